/*
 * Implements the license user interface with Swing: each method builds a modal dialog owned by the
 * parent frame, shows it, and turns its integer result into a boolean, a value or null. Key entry,
 * agreement and version approval choose between a dialog on the event dispatch thread and a
 * standalone frame shown through FramePresenter when called from another thread. Subclasses supply
 * the product version and may add an extra component to the version approval dialog. The parent
 * frame is shared state, read on each dialog and replaceable through setParentFrame.
 */
package com.quadalin.license.ui;

import com.quadalin.commonresources.Messages;
import com.quadalin.license.LicenseKeyType;
import com.quadalin.license.LicenseUserInterface;
import com.quadalin.license.UserLicense;
import com.quadalin.license.registration.ui.RegisterLaterDialog;
import com.quadalin.license.registration.ui.RegistrationDialog;
import com.quadalin.runtime.RuntimeUIConstants;
import com.quadalin.ui.BaseMessageDialog;
import com.quadalin.ui.FramePresenter;
import com.quadalin.ui.SimpleBaseDialog;
import com.quadalin.ui.YesNoCancelDlg;
import com.quadalin.utils.Utilities;
import com.quadalin.utils.http.ProxyServer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Collection;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * Swing standard user interface for license handling.
 *
 */
public abstract class SwingLicenseDialogs implements LicenseUserInterface
{
	/**
	 * May be null; read through getParentFrame for every dialog and directly by
	 * showVersionApproval to choose between a dialog and a frame.
	 */
	private Frame parentFrame;

	/**
	 * Create new Swing user interface.
	 * @param parent parent frame used for dialogs
	 */
	public SwingLicenseDialogs(Frame parent)
	{
		parentFrame = parent;
	}

	/**
	 * Show action agreement for purchasing a license key.
	 */
	public boolean showLicenseAgreement( final String productName,
		final String agreement)
	{
		// With a null provider the agreement gets no parent: on the event thread it is shown on a
		// temporary frame, elsewhere in its own frame.
		return LicenseAgreementDialog.showAgreement(null, productName, agreement);
	}

	/**
	 * Show the key entry panel.
	 * @return a list of the entered key text files
	 */
	public Collection<File> enterKey(String productName, LicenseKeyType keyType)
	{
		Collection resultKeys = null;
		int resultCode = 0;

		String productVersion = getProductVersion();
		// The modal dialog is shown directly only on the event dispatch thread; from any other
		// thread a frame is shown through FramePresenter, and its result and files are read once
		// present returns.
		boolean isEventDispatcherThread = SwingUtilities.isEventDispatchThread();
		if ( isEventDispatcherThread )
		{
			// The anonymous subclass answers true to the useSimpleShowing hook; several dialogs
			// below repeat this override.
			KeyEntryDialog keyDialog = new KeyEntryDialog( getParentFrame(), productName, productVersion, keyType )
			{
				@Override
				protected boolean useSimpleShowing() {
					return true;
				}
			};

			keyDialog.setVisible( true );

			resultCode = keyDialog.getResultCode();
			resultKeys = keyDialog.getSelectedFiles();
		}
		else
		{
			LicenseKeyFrame keyFrame = new LicenseKeyFrame( productName, productVersion, keyType );
			new FramePresenter().present(keyFrame);
			resultCode = keyFrame.getResult();

			resultKeys = keyFrame.getSelectedFiles();
		}

		// Only result code 1 counts as confirmation; any other code discards the collected files
		// and returns null, so callers must handle null.
		if ( resultCode == 1 )
		{
			return resultKeys;
		}
		//canceled
		return null;
	}

	/**
	 * Presents an error message using an alert.
	 * @param error the error message
	 */
	public void showError(String error)
	{
		BaseMessageDialog dlg = new BaseMessageDialog(getParentFrame(), Messages.getString( "ERROR" ),
				true,
				error,
                JOptionPane.ERROR_MESSAGE,
				"/com/quadalin/ui/icons/error.gif" )
		{
			@Override
			protected boolean useSimpleShowing() {
				return true;
			}
		};
		dlg.setVisible(true);
	}

	public void log(String message)
	{
		System.out.println(message);
	}

	public boolean isReenterKey(int errorNumber, String errorMessage)
	{
		// A null or empty message is replaced by a localized text built from the error number and
		// a contact string, so the dialog never shows a blank message.
		if (errorMessage == null || errorMessage.length() == 0)
			errorMessage = Messages.getStringFor("INVALID_SERVER_KEY_ERR",
				new String[] {
					Integer.toString(errorNumber),
					"support@licensing.example"});

		InvalidKeyDialog dialog = new InvalidKeyDialog( getParentFrame(), errorMessage )
		{
			@Override
			protected boolean useSimpleShowing() {
				return true;
			}
		};
		dialog.setVisible(true);
		// Only result 1 returns true; any other result returns false.
		return dialog.getResult() == 1;
	}

	public boolean showRegistrationSuggestion(String productName,
		int daysLeft)
	{
		RegisterLaterDialog dialog = new RegisterLaterDialog( getParentFrame(), productName, daysLeft )
		{
			@Override
			protected boolean useSimpleShowing() {
				return true;
			}
		};

		dialog.setVisible(true);

		return dialog.getResult() == 1;
	}

	public boolean showUnregistrationQuestion(String message)
	{
		SimpleBaseDialog dialog = new YesNoCancelDlg( getParentFrame(),
				Messages.getString( "QUESTION"), true, message, false )
		{
			@Override
			protected boolean useSimpleShowing() {
				return true;
			}
		};

		dialog.setVisible(true);

		// This dialog is tested against result 2, unlike the checks against 1 elsewhere in this
		// class; only that value returns true.
		return dialog.getResult() == 2;
	}

	/**
	 * Show a manual registration dialog.
	 * @param productName the name of the product
	 * @param manualAddress the manual webpage
	 */
	public boolean showManualRegistration(
		String productName, String manualAddress)
	{
		// The manual address is passed for two parameters of create.
		RegistrationDialog dialog = RegistrationDialog.create(
			getParentFrame(),
			productName, manualAddress, manualAddress, /*modal=*/true );

		dialog.setVisible( true );

		// Success here is result 0, not 1 as for most other dialogs in this class.
		return dialog.getResult() == 0;
	}

	/**
	 * Show a version approval dialog.
	 * @return <code>true</code> if the user approved the version
	 */
	public boolean showVersionApproval(
		String productName,
		final UserLicense license,
		Map versionInfo)
	{
		JComponent extraComponent = createVersionComponent(license);

		int resultCode = 0;
		// The standalone frame is used only off the event thread with no showing parent; if a
		// showing parent exists, the modal dialog is used even from another thread.
		if ( !SwingUtilities.isEventDispatchThread()
				&& ((parentFrame == null) || !parentFrame.isShowing() ) )
		{
			VersionInfoFrame dlg = new VersionInfoFrame(productName, versionInfo, extraComponent, false );
			new FramePresenter().present(dlg);
			resultCode = dlg.getResult();
		}
		else
		{
			VersionInfoDialog dlg = new VersionInfoDialog( getParentFrame(),
				productName, versionInfo, extraComponent, false )
			{
				@Override
				protected boolean useSimpleShowing() {
					return true;
				}
			};
			dlg.setVisible(true);
			resultCode = dlg.getResultCode();
		}
		return resultCode == 1;
	}

	/**
	 * Shows a product alert.
	 * @param alert the alert text
	 */
	public void showMessage(String alert)
	{
		BaseMessageDialog dlg = new BaseMessageDialog(
			getParentFrame(),
			Messages.getString( "MESSAGE" ),
			true, // modal
			alert,
			0,
			"/com/quadalin/ui/icons/message.gif" )
		{
			@Override
			protected boolean useSimpleShowing() {
				return true;
			}
		};
		dlg.setVisible( true );
	}

	//overriding methods

	protected abstract String getProductVersion();

	/**
	 * Default adds no extra component; subclasses may override it to supply one built from the
	 * license.
	 */
	protected JComponent createVersionComponent(UserLicense license)
	{
		return null;
	}

	public int showQuestionOnEventDispatcher( final String question, boolean canCancel )
	{
		// The one-element array lets the anonymous runnable hand back the result;
		// invokeAndWaitOnDispatcher is relied on to finish the runnable before the value is read.
		final int[] answer = new int[1];

		Utilities.invokeAndWaitOnDispatcher(new Runnable(){
			public void run() {
				BaseMessageDialog dialog =
					new BaseMessageDialog(getParentFrame(),
                                Messages.getString( "QUESTION" ),
						true,
                                BaseMessageDialog.YES_NO_LABELS,
                                BaseMessageDialog.YES_NO_ARMAP,
						null,
						question,
                                0,
						"/com/quadalin/ui/icons/question.gif"){

						protected boolean useSimpleShowing() {
							return true;
				}
			};

			dialog.setVisible(true);
			answer[0] = dialog.getResult();
			}
		});

		// Returns the raw dialog result rather than a boolean, so the caller interprets the yes
		// and no codes.
		return answer[0];
	}

	/**
	 * Opens a dialog to enter proxy data, if requested.
	 */
	public ProxyServer enterProxyServerData(ProxyServer previous)
	{
		//open HTTP proxy setting dialog
		HttpProxyDialog proxyDialog =
			HttpProxyDialog.create( getParentFrame(), previous, true );

		proxyDialog.setVisible(true);

		//get proxy entered data
		if ( proxyDialog.getResult() == 1 )
		{
			return proxyDialog.getProxySettings();
		}

		return null;
	}

	/**
	 * Can return a fake parent frame, if none is set. Never returns a null.
	 * @return the parent frame for the dialogs
	 */
	public java.awt.Frame getParentFrame()
	{
		Frame parent = parentFrame;
		if (parent == null)
		{
			// A new frame is made on every call while no parent is set; it is not stored, so
			// successive dialogs get different owners.
			parent = new java.awt.Frame();
			parent.setIconImage(RuntimeUIConstants.WINDOWICON.getImage());
		}
		return parent;
	}

	/**
	 * Set the parent frame of this UI. If <code>null</code>,
	 * {@link #getParentFrame()} creates a new frame.
	 * @param parent the parent frame
	 */
	public void setParentFrame(java.awt.Frame parent)
	{
		parentFrame = parent;
	}

	@Override
	public void runWithProgressStatus( String title, String text, Runnable runnable )
	{
        //just show progress dialog
        final ProgressDialog progressDlg = new ProgressDialog( getParentFrame(), title, text );
        // The worker wraps the runnable so the dialog is hidden in a finally block even when the
        // task throws; hiding is queued with invokeLater because the worker is not the event
        // thread.
        Thread thread = new Thread( runnable ) {

            @Override
            public void run()
            {
                try {
                    super.run();
                } finally {
                    SwingUtilities.invokeLater(new Runnable(){
                        public void run() {
                            progressDlg.setVisible( false );
                        }
                    });
                }
            }
        };
        // start the task once the dialog is up, and show it on the event thread, where its modal loop runs
        // before any event: else a quick task hides it before it shows, and it stays up
        progressDlg.addWindowListener( new WindowAdapter() {
            @Override
            public void windowOpened( WindowEvent e ) {
                thread.start();
            }
        } );
        // Showing a modal dialog blocks until it is hidden, and invokeAndWait waits for that, so
        // this method returns only after the runnable has finished and the worker has hidden the
        // dialog.
        Utilities.invokeAndWaitOnDispatcher( new Runnable() {
            public void run() {
                progressDlg.setVisible( true );
            }
        } );
	}

    /**
     * Modal window with a message above an indeterminate bar; it has no buttons and ignores the
     * close button, so only a call to setVisible(false) dismisses it.
     */
    private class ProgressDialog extends JDialog
    {
        private JProgressBar progressBar;
        private JLabel messageLabel;

        public ProgressDialog( Frame parent, String title, String message )
        {
            super( parent, title,  true );
            setDefaultCloseOperation( DO_NOTHING_ON_CLOSE );

            // Create GUI

            JPanel contentPanel = new JPanel( new BorderLayout() );
            Insets insets = new Insets( 5, 5, 5, 5 );
            contentPanel.setBorder( BorderFactory.createCompoundBorder(
                BorderFactory.createCompoundBorder(
                    new EmptyBorder(  insets ), new EtchedBorder( EtchedBorder.LOWERED ) ),
                new EmptyBorder( insets ) ) );
            setContentPane( contentPanel );

            messageLabel = new JLabel( message );
            progressBar = new JProgressBar();
            progressBar.setBorderPainted( true );
            progressBar.setIndeterminate( true );

            // Sizing runs before the components are added; pack later lays out from the preferred
            // sizes set there.
            sizeComponents();

            contentPanel.setLayout( new BorderLayout(0, 2) );
            contentPanel.add( messageLabel, BorderLayout.CENTER );
            contentPanel.add( progressBar, BorderLayout.SOUTH );

            pack();
            setLocationRelativeTo( parent );
        }

        private void sizeComponents()
        {
            Dimension messagePrefSize = messageLabel.getPreferredSize();
            Dimension progressPrefSize = progressBar.getPreferredSize();

            // Both components get a fixed preferred width of 400 and keep their own preferred
            // heights; for example a 16 pixel label over a 14 pixel bar gives a 400 by 30 content
            // area before borders.
            int width = 400;
            Dimension progressDim = new Dimension( width, progressPrefSize.height );
            progressBar.setPreferredSize( progressDim );
            progressBar.setSize( progressDim );

            messageLabel.setPreferredSize( new Dimension( width, messagePrefSize.height ) );
            messageLabel.setSize( new Dimension( width, messagePrefSize.height ) );

            // This size is replaced when the constructor calls pack.
            setSize( new Dimension( width, progressDim.height + messagePrefSize.height ) );
        }
    }
}
