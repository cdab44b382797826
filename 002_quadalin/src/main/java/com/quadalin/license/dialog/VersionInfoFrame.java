/*
 * Standalone window that shows the version information when the caller is off the event thread and
 * has no visible parent frame. It hosts a VersionInfoPanel that uses this frame as its lock, so
 * the panel's accept or cancel calls notifyAll on the frame and then disposes it.
 * isPresentationFinished reports true once the panel's result has left -1.
 */
package com.quadalin.license.dialog;

import com.quadalin.commonresources.Messages;
import com.quadalin.runtime.RuntimeUIConstants;
import com.quadalin.ui.PresentableFrame;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class VersionInfoFrame extends JFrame implements PresentableFrame
{
  private VersionInfoPanel detailsPanel;

  public VersionInfoFrame(String productName, Map items, boolean scrollable)
  {
    this(productName, items, null, scrollable);
  }

  public VersionInfoFrame(String productName, Map items, JComponent licensingDetails, boolean scrollable)
  {
    super(Messages.getStringFor("APPLICATION_VERSION_INFO", new String[] {productName}));
    detailsPanel = new VersionInfoPanel(items, licensingDetails, this, scrollable);
    // Because Swing takes no action on close, the title-bar close is left to the
    // DialogCloseListener added below instead of disposing the window with the result still -1.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    setIconImage(RuntimeUIConstants.WINDOWICON.getImage());
    Container contentPane = getContentPane();
    contentPane.setLayout(new BorderLayout());
    contentPane.add(detailsPanel, BorderLayout.CENTER);

    // pack runs before setLocationRelativeTo so that centering uses the final size.
    pack();
    addWindowListener(new DialogCloseListener(this));
    getRootPane().setDefaultButton(detailsPanel.getButtonsPanel().getOKButton());
    setLocationRelativeTo(null);
  }

  public void addNotify()
  {
    super.addNotify();
    // Runs after the native window exists, queued on the event thread so it happens once the
    // current event finishes.
    SwingUtilities.invokeLater(new BringToFrontRunnable(this));
  }

  public int getResult()
  {
    return detailsPanel.getResult();
  }

  public boolean isPresentationFinished()
  {
    return getResult() != -1;
  }

  /**
   * Package-level access to the private panel for helpers outside this class.
   */
  static VersionInfoPanel getDetailsPanel(VersionInfoFrame frame)
  {
    return frame.detailsPanel;
  }
}
