/*
 * Shows a VersionInfoPanel in a top-level window titled with the localized version info caption
 * for the product. The frame passes itself as the panel's lock, so anything waiting on the frame
 * is notified when the panel closes.
 */
package com.quadalin.license.ui;

import com.quadalin.runtime.RuntimeUIConstants;
import com.quadalin.ui.PresentableFrame;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class VersionInfoFrame extends JFrame implements PresentableFrame {

  private VersionInfoPanel panel;
  
  public VersionInfoFrame(String productName, final Map infoData, boolean scrollable) {
    // Convenience form with no extra component below the version details.
    this(productName, infoData, null, scrollable);
  }

  public VersionInfoFrame(String productName, final Map infoData, JComponent component, boolean scrollable) {
    super(com.quadalin.commonresources.Messages.getStringFor("APPLICATION_VERSION_INFO", new String[] {productName}));

    panel = new VersionInfoPanel(infoData, component, this, scrollable);

    // Window closing is handled only by the listener below, which cancels the panel so the result
    // becomes 0.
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
	  
	  // Raising the frame is deferred until its native peer exists.
	  SwingUtilities.invokeLater( new Runnable() {
		public void run() {
			toFront();
		} } );
  }

  public int getResult() {
    return panel.getResult();
  }

  /**
   * Finished once OK or Cancel has moved the result away from -1.
   */
  public boolean isPresentationFinished() {
    return getResult() != -1;
  }
}
