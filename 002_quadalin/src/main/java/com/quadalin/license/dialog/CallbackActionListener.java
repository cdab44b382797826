/*
 * Action listener that forwards any action from its source to the key entry panel's openKeyPage
 * method, ignoring the event's contents.
 */
package com.quadalin.license.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CallbackActionListener implements ActionListener
{
    final AbstractKeyEntryPanel owner;

    CallbackActionListener(AbstractKeyEntryPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e)
    {
        owner.openKeyPage();
    }
}
