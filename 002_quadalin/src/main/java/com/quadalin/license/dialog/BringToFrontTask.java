/*
 * Runnable that raises the given license frame above other windows when it runs.
 */
package com.quadalin.license.dialog;

class BringToFrontTask implements Runnable
{
    final LicenseFrame owner;

    BringToFrontTask(LicenseFrame owner) {
        this.owner = owner;
    }

    public void run()
    {
        owner.toFront();
    }
}
