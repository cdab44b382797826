/*
 * Top-level window that shows a license agreement panel and reports the user's choice. The frame
 * passes itself to the panel as the lock, so a thread waiting on the frame is notified when OK or
 * Cancel closes it. getResult and isPresentationFinished both read the panel's result, where -1
 * means no choice has been made yet.
 */
package com.quadalin.license.dialog;

import com.quadalin.commonresources.Messages;
import com.quadalin.runtime.RuntimeUIConstants;
import com.quadalin.ui.PresentableFrame;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JFrame;

public class LicenseAgreementFrame extends JFrame implements PresentableFrame
{
  private LicenseAgreementPanel agreementPanel;

  public LicenseAgreementFrame(String title, String agreementText)
  {
    super(Messages.getStringFor("LICENSE_AGREEMENT", new String[] {title}));
    setIconImage(RuntimeUIConstants.WINDOWICON.getImage());
    agreementPanel = new LicenseAgreementPanel(agreementText, this);
    addWindowListener(new PresenterCloseListener(this));
    Container contentPane = getContentPane();
    contentPane.setLayout(new BorderLayout());
    contentPane.add(agreementPanel, BorderLayout.CENTER);
    pack();
    setLocationRelativeTo(null);
    pack();
    // Pressing Enter anywhere in the frame triggers OK.
    getRootPane().setDefaultButton(agreementPanel.getButtonsPanel().getOKButton());
  }

  public int getResult()
  {
    return agreementPanel.getResult();
  }

  public boolean isPresentationFinished()
  {
    return getResult() != -1;
  }

  /**
   * Package-level static accessor for the frame's panel.
   */
  static LicenseAgreementPanel getAgreementPanel(LicenseAgreementFrame frame)
  {
    return frame.agreementPanel;
  }
}
