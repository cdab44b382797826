package com.quadalin.license.ui;

import com.quadalin.commonresources.Messages;
import com.quadalin.ui.Dialog;
import com.quadalin.ui.DialogParentProvider;
import com.quadalin.ui.FakeFrame;
import com.quadalin.ui.FramePresenter;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

/**
 * A dialog for showing license agreement.
 * 
 */
public class LicenseAgreementDialog extends Dialog
{
	private LicenseAgreementPanel panel;
	
	public LicenseAgreementDialog(Frame owner, String productName, String text)
	{
		super(owner, Messages.getStringFor( "LICENSE_AGREEMENT",
			new String[]{ productName }), true );
		
		panel = new LicenseAgreementPanel(text, this);
		
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e) {
				panel.cancel();
			}
		});
		
		//now layout
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(panel, BorderLayout.CENTER);
		
		//set the default button
		getRootPane().setDefaultButton(panel.getButtons().getOKButton());
	}

	public int getResultCode()
	{
		return panel.getResult();
	}
	
	/**
	 * Show dialog, on a temporary frame if the parent is <code>null</code>.
	 * @return the dialog result code
	 */
	public static int showAgreementDialog(final Frame parent, 
			final String productName, final String licenseAgreement)
	{
		FakeFrame fakeFrame = null;
        Frame dialogParent = parent;
		if ( dialogParent == null )
		{
			dialogParent = fakeFrame = new FakeFrame();
		}
		
    	LicenseAgreementDialog dialog = new LicenseAgreementDialog(dialogParent, productName, licenseAgreement);
    	
    	dialog.setVisible(true);
    	
    	if ( fakeFrame != null )
    	{
    		fakeFrame.setVisible(false);
    	}
		return dialog.getResultCode();
	}

    /**
     * Show the license agreement dialog.
     *
     * @param dialogParentProvider provides a dialog parent to show the dialog on
     * @param productName the product name
     * @param licenseAgreement the agreement text
     * @return <code>true</code> if the agreement was accepted
     */
    public static boolean showAgreement(DialogParentProvider dialogParentProvider, final String productName, final String licenseAgreement)
    {
        final boolean isEventDispatcherThread = SwingUtilities.isEventDispatchThread();

        int resultCode = -1;
        if ( isEventDispatcherThread )
        {
            Frame parent = dialogParentProvider != null ? dialogParentProvider.getDialogParent() : null;
            resultCode = LicenseAgreementDialog.showAgreementDialog(parent, productName, licenseAgreement);
        }
        else
        {
            LicenseAgreementFrame agreementFrame = new LicenseAgreementFrame(productName, licenseAgreement);
            new FramePresenter().present(agreementFrame);
            resultCode = agreementFrame.getResult();

            agreementFrame.dispose();
        }

        return resultCode == 1;
    }
}
