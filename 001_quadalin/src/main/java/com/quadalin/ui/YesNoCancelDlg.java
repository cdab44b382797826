/*
 * Builds a question dialog by choosing, from the withCancel flag, either the three-label list with
 * its answer map or the two-label Yes/No pair, and passing that choice with a question icon path
 * to the base message dialog.
 */
package com.quadalin.ui;

import java.awt.Window;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

/**
 * A question with the buttons Yes (2) and No (3), and Cancel (0) if asked for.
 */
public class YesNoCancelDlg extends BaseMessageDialog
{
    private static final List YES_NO_CANCEL_LABELS = Arrays.asList(new String[] { "YES", "NO", "CANCEL" });
    /**
     * The code array is given in the same order as the label list above, so both must be changed
     * together.
     */
    private static final Hashtable YES_NO_CANCEL_ARMAP = codes(YES_NO_CANCEL_LABELS, new int[] { YES, NO, CANCEL });

    public YesNoCancelDlg(Window owner, String title, boolean modal, String message, boolean withCancel)
    {
        super(owner, title, modal, withCancel ? YES_NO_CANCEL_LABELS : YES_NO_LABELS,
                withCancel ? YES_NO_CANCEL_ARMAP : YES_NO_ARMAP, null, message, 0, "/com/quadalin/ui/icons/question.gif");
    }
}
