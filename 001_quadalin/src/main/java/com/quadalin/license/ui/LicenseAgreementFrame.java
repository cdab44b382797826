/*
 * Wraps a license agreement panel in a titled window with an icon and passes the frame to the
 * panel, so callers can poll the panel's result to learn whether the user has answered.
 */
package com.quadalin.license.ui;

import com.quadalin.runtime.RuntimeUIConstants;
import com.quadalin.ui.PresentableFrame;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

public class LicenseAgreementFrame extends JFrame implements PresentableFrame {

  private LicenseAgreementPanel innerPanel;

  public LicenseAgreementFrame(String productName, String agreementText) {
    // The title comes from the message key with the product name as its only argument.
    super(com.quadalin.commonresources.Messages.getStringFor( "LICENSE_AGREEMENT", new String[] {productName} ));
    
    setIconImage( RuntimeUIConstants.WINDOWICON.getImage());
    
    innerPanel = new LicenseAgreementPanel(agreementText, this);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        // Closing the window goes through the panel's cancel path.
        innerPanel.cancel();
      }
    });

    Container container = getContentPane();
    container.setLayout(new BorderLayout());
    container.add(innerPanel, BorderLayout.CENTER);
    pack();
    
    setLocationRelativeTo(null);   
    pack();
    getRootPane().setDefaultButton(innerPanel.getButtons().getOKButton());
  }

  public int getResult() {
    return innerPanel.getResult();
  }

  public boolean isPresentationFinished() {
    // A result of -1 means no answer yet; any other value counts as finished.
    return getResult() != -1;
  }
}
