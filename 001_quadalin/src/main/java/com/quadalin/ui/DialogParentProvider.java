package com.quadalin.ui;

import java.awt.Frame;

/**
 * Gives the frame a dialog is shown on.
 */
public interface DialogParentProvider
{
    /**
     * The returned frame is what dialogs use as their owner.
     */
    Frame getDialogParent();
}
