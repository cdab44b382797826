package com.quadalin.ui;

import java.awt.Window;

import javax.swing.JDialog;

/**
 * The base of the library's dialogs: packed when shown without a size, centred on its owner.
 */
public class Dialog extends JDialog
{
    public Dialog(Window owner, String title, boolean modal)
    {
        super(owner, title, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
    }

    /**
     * A host application shows its dialogs in its own way unless this is true; this library
     * has no other way than the plain one.
     */
    protected boolean useSimpleShowing()
    {
        return false;
    }

    /**
     * @return false to leave the dialog hidden when it is asked to show
     */
    protected boolean checkVisibility()
    {
        return true;
    }

    /**
     * Shows the dialog (blocking while a modal one is open), or hides it.
     */
    public void setVisible(boolean visible)
    {
        if (visible)
        {
            if (!checkVisibility())
            {
                return;
            }
            if (getWidth() == 0 || getHeight() == 0)
            {
                pack();
            }
            setLocationRelativeTo(getOwner());
        }
        super.setVisible(visible);
    }
}
