/*
 * Implements the license user-interface callbacks with Swing windows. Each window is owned by
 * getFrame, and the caller reads the outcome from its integer result. enterKey switches to a
 * standalone frame driven by FramePresenter when it is called off the event dispatch thread.
 * showVersionApproval does the same only when, in addition, no parent frame is showing.
 * runWithProgressStatus runs a task on a ProgressThread while a progress dialog is up. Subclasses
 * supply the product name and may supply a licensing-details component for the version view.
 */
package com.quadalin.license.dialog;

import com.quadalin.commonresources.Messages;
import com.quadalin.license.LicenseKeyType;
import com.quadalin.license.LicenseUserInterface;
import com.quadalin.license.UserLicense;
import com.quadalin.license.registration.ui.RegisterLaterDialog;
import com.quadalin.license.registration.ui.RegistrationDialog;
import com.quadalin.runtime.RuntimeUIConstants;
import com.quadalin.ui.FramePresenter;
import com.quadalin.ui.SimpleBaseDialog;
import com.quadalin.utils.Utilities;
import com.quadalin.utils.http.ProxyServer;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collection;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public abstract class LicenseUiPresenter implements LicenseUserInterface
{
  /**
   * Parent for the dialogs. It may be null, in which case getFrame supplies a new owner on each
   * call.
   */
  private Frame frame;

  public LicenseUiPresenter(Frame f)
  {
    frame = f;
  }

  public boolean showLicenseAgreement(String productName, String agreement)
  {
    return LicenseAgreementDialog.confirmAgreement(null, productName, agreement);
  }

  /**
   * Returns the keys only when the window's result is 1 (accepted). A result of 0 or -1 yields
   * null.
   */
  public Collection enterKey(String title, LicenseKeyType licenseInfo)
  {
    String productName = getProductName();
    int result;
    Collection keys;
    if (SwingUtilities.isEventDispatchThread())
    {
      LicenseDialog dialog = new SimpleLicenseDialog(this, getFrame(), title, productName, licenseInfo);
      dialog.setVisible(true);
      result = dialog.getResult();
      keys = dialog.getItems();
    }
    else
    {
      // This local shadows the field frame within this branch.
      LicenseFrame frame = new LicenseFrame(title, productName, licenseInfo);
      FramePresenter presenter = new FramePresenter();
      presenter.present(frame);
      result = frame.getResult();
      keys = frame.getItems();
    }
    return result == 1 ? keys : null;
  }

  public void showError(String message)
  {
    (new SimpleMessageDialog(this, getFrame(), Messages.getString("ERROR"), true, message, JOptionPane.ERROR_MESSAGE, "/com/quadalin/ui/icons/error.gif")).setVisible(true);
  }

  public void log(String s)
  {
    System.out.println(s);
  }

  /**
   * A null or empty message is replaced by a localized text built from the numeric error code and
   * a support contact. The method returns true only for result 1.
   */
  public boolean isReenterKey(int error, String message)
  {
    String errorMessage = message;
    if (errorMessage == null || errorMessage.length() == 0)
    {
      errorMessage = Messages.getStringFor("INVALID_SERVER_KEY_ERR", new String[] {Integer.toString(error), "support@vendor.example"});
    }
    ErrorDialog dialog = new SimpleErrorDialog(this, getFrame(), errorMessage);
    dialog.setVisible(true);
    return dialog.getResult() == 1;
  }

  public boolean showRegistrationSuggestion(String text, int days)
  {
    RegisterLaterDialog dialog = new SimpleCustomDialog(this, getFrame(), text, days);
    dialog.setVisible(true);
    return dialog.getResult() == 1;
  }

  /**
   * Only result 2 from the yes/no/cancel dialog counts as true here.
   */
  public boolean showUnregistrationQuestion(String text)
  {
    SimpleBaseDialog dialog = new SimpleYesNoCancelDialog(this, getFrame(), Messages.getString("QUESTION"), true, text, false);
    dialog.setVisible(true);
    return dialog.getResult() == 2;
  }

  public boolean showManualRegistration(String productName, String key)
  {
    RegistrationDialog dialog = RegistrationDialog.create(getFrame(), productName, key, key, true);
    dialog.setVisible(true);
    // This dialog signals success with result 0, unlike the others here, which use 1.
    return dialog.getResult() == 0;
  }

  public boolean showVersionApproval(String productName, UserLicense features, Map items)
  {
    JComponent component = createComponent(features);
    int result;
    // A separate frame is only used off the event thread when no parent frame is visible
    if (SwingUtilities.isEventDispatchThread() || frame != null && frame.isShowing())
    {
      VersionInfoDialog dialog = new SimpleVersionInfoDialog(this, getFrame(), productName, items, component, false);
      dialog.setVisible(true);
      result = dialog.getResult();
    }
    else
    {
      VersionInfoFrame frame = new VersionInfoFrame(productName, items, component, false);
      FramePresenter presenter = new FramePresenter();
      presenter.present(frame);
      result = frame.getResult();
    }
    return result == 1;
  }

  public void showMessage(String message)
  {
    (new SimpleAlertDialog(this, getFrame(), Messages.getString("MESSAGE"), true, message, 0, "/com/quadalin/ui/icons/message.gif")).setVisible(true);
  }

  /**
   * The one-element array lets the runnable store its answer. invokeAndWaitOnDispatcher returns
   * only after the runnable has run, so result[0] is written before it is read.
   */
  public int showQuestionOnEventDispatcher(String question, boolean yesOnly)
  {
    int[] result = new int[1];
    Utilities.invokeAndWaitOnDispatcher(new QuestionDialogRunnable(this, question, result));
    return result[0];
  }

  public ProxyServer enterProxyServerData(ProxyServer proxySettings)
  {
    ProxySettingsDialog dialog = ProxySettingsDialog.create(getFrame(), proxySettings, true);
    dialog.setVisible(true);
    // Returns null unless the dialog ended with result 1.
    return dialog.getResult() == 1 ? dialog.getSettings() : null;
  }

  /**
   * When no frame is set, a new Frame carrying the window icon is created on every call and is not
   * stored, so separate dialogs get separate owners.
   */
  public Frame getFrame()
  {
    Frame theFrame = frame;
    if (theFrame == null)
    {
      theFrame = new Frame();
      theFrame.setIconImage(RuntimeUIConstants.WINDOWICON.getImage());
    }
    return theFrame;
  }

  public void setFrame(Frame newFrame)
  {
    frame = newFrame;
  }

  protected abstract String getProductName();

  /**
   * The default of null makes VersionInfoPanel add no licensing section.
   */
  protected JComponent createComponent(UserLicense features)
  {
    return null;
  }

  public void runWithProgressStatus(String title, String message, Runnable runnable)
  {
    ProgressDialog dialog = new ProgressDialog(this, getFrame(), title, message);
    // ProgressThread queues HideProgressRunnable on the event thread once the task returns or
    // throws.
    Thread thread = new ProgressThread(this, runnable, dialog);
    // start the task once the dialog is up, and show it on the event thread, where its modal loop runs
    // before any event: else a quick task hides it before it shows, and it stays up
    dialog.addWindowListener(new WindowAdapter()
    {
      public void windowOpened(WindowEvent e)
      {
        thread.start();
      }
    });
    Utilities.invokeAndWaitOnDispatcher(new Runnable()
    {
      public void run()
      {
        dialog.setVisible(true);
      }
    });
  }
}
