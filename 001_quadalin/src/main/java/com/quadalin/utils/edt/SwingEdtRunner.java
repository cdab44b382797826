/*
 * Runs a task on the Swing event dispatch thread and blocks the caller until it finishes.
 */
package com.quadalin.utils.edt;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

class SwingEdtRunner implements EdtRunner {

    private SwingEdtRunner() {
    }

    @Override
    public void runOnEventThread(Runnable runnable) throws InterruptedException, InvocationTargetException {
        // Calling this from the event dispatch thread itself makes invokeAndWait throw an Error;
        // task exceptions arrive wrapped in InvocationTargetException.
        SwingUtilities.invokeAndWait(runnable);
    }

    /**
     * The no-argument constructor is private, so construction requires an AccessToken.
     */
    SwingEdtRunner(AccessToken token) {
        this();
    }
}
