/*
 * Shows a license agreement text in a modal dialog and reports whether the user accepted it. The
 * constructor puts the agreement panel in the content pane and ties the window close to the
 * panel's cancel, so closing the window also records an outcome. getResult reads the panel's
 * stored outcome once the show call has returned. confirmAgreement chooses a path by thread: on
 * the event dispatch thread it shows this dialog directly, and on any other thread it hands a
 * separate agreement frame to a presenter and reads the result from that frame.
 */
package com.quadalin.license.dialog;

import com.quadalin.commonresources.Messages;
import com.quadalin.ui.Dialog;
import com.quadalin.ui.DialogParentProvider;
import com.quadalin.ui.FakeFrame;
import com.quadalin.ui.FramePresenter;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.SwingUtilities;

public class LicenseAgreementDialog extends Dialog
{
    private LicenseAgreementPanel agreementPanel;

    public LicenseAgreementDialog(Frame parent, String productName, String agreement)
    {
        super(parent, Messages.getStringFor("LICENSE_AGREEMENT", new String[]{productName}), true);

        agreementPanel = new LicenseAgreementPanel(agreement, this);
        addWindowListener(new AgreementCloseListener(this));
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(agreementPanel, BorderLayout.CENTER);

        // Pressing Enter in the dialog fires the panel's OK button.
        getRootPane().setDefaultButton(agreementPanel.getButtonsPanel().getOKButton());
    }

    public int getResult()
    {
        return agreementPanel.getResult();
    }

    public static int showAgreement(Frame aParent, String productName, String agreement)
    {
        Frame parent;
        FakeFrame _fakeParent = null;
        // With no parent given, a new FakeFrame owns the dialog so it can still be built; that
        // frame is hidden again once the dialog returns.
        if(aParent == null)
        {
            _fakeParent = new FakeFrame();
            parent = _fakeParent;
        }
        else
        {
            parent = aParent;
        }
        LicenseAgreementDialog dialog = new LicenseAgreementDialog(parent, productName, agreement);
        // getResult is read right after setVisible returns, which relies on setVisible blocking
        // until the user has answered.
        dialog.setVisible(true);
        if(_fakeParent != null)
        {
            _fakeParent.setVisible(false);
        }
        return dialog.getResult();
    }

    /**
     * Shows the license agreement text to user and asks to accept it.
     *
     * @param parent - parent dialog provider
     * @param productName - title of the product
     * @param agreement - a license agreement text
     *
     * @return true if the user accepted the agreement.
     */
    public static boolean confirmAgreement(DialogParentProvider parent, String productName, String agreement)
    {
        int result;
        if(SwingUtilities.isEventDispatchThread())
        {
            result = showAgreement(parent != null ? parent.getDialogParent() : null, productName, agreement);
        }
        else
        {
            // Off the event dispatch thread the agreement goes into a LicenseAgreementFrame shown
            // through FramePresenter; its result is read after present returns, and the frame is
            // disposed afterwards.
            final LicenseAgreementFrame frameProvider = new LicenseAgreementFrame(productName, agreement);
            FramePresenter presenter = new FramePresenter();
            presenter.present(frameProvider);
            result = frameProvider.getResult();
            frameProvider.dispose();
        }
        // Only a result of exactly 1 counts as acceptance; every other value returns false.
        return result == 1;
    }

    /**
     * Static accessor that lets AgreementCloseListener reach the private panel field.
     */
    static LicenseAgreementPanel getPanel(LicenseAgreementDialog owner) {
        return owner.agreementPanel;
    }
}
