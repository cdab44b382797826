/*
 * Hosts a KeyFileSelectionPanel in a top-level window, passing itself as the panel's lock so that
 * anything waiting on the frame is notified when the panel closes. The frame's result and chosen
 * files come straight from the panel.
 */
package com.quadalin.license.ui;

import com.quadalin.license.LicenseKeyType;
import com.quadalin.runtime.RuntimeUIConstants;
import com.quadalin.ui.PresentableFrame;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Collection;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class LicenseKeyFrame extends JFrame implements PresentableFrame {

  private KeyFileSelectionPanel panel;
  
  public LicenseKeyFrame(String productName, String installDir, LicenseKeyType licenseInfo) {
    super(productName + " " + licenseInfo.getKeyName());

    panel = new KeyFileSelectionPanel(licenseInfo, productName, installDir, this);

    // Closing from the title bar does nothing by itself; the listener below routes it to
    // panel.cancel, which sets the result to 0 and disposes the frame.
    setDefaultCloseOperation( JFrame.DO_NOTHING_ON_CLOSE );
    setIconImage( RuntimeUIConstants.WINDOWICON.getImage());

    Container container = getContentPane();
    container.setLayout(new BorderLayout());
    container.add(panel, BorderLayout.CENTER);
    pack();

    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        panel.cancel();
      }
    });

    getRootPane().setDefaultButton(panel.getButtonsPanel().getOKButton());

    setLocationRelativeTo(null);
  }
  
  public void addNotify() {
	  super.addNotify();
	  
	  // Deferred to the event queue so the frame is raised after its native peer exists.
	  SwingUtilities.invokeLater( new Runnable() {
		public void run() {
			toFront();
		} } );
  }

  public int getResult() {
    return panel.getResult();
  }

  public Collection<File> getSelectedFiles() {
    return panel.getSelectedFiles();
  }

  /**
   * True once the panel has been accepted or cancelled, that is once the result has left -1.
   */
  public boolean isPresentationFinished() {
    return getResult() != -1;
  }
}
