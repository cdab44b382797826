/*
 * Builds the common body of a license key entry panel: a bordered info area with an icon and a
 * column of description-and-button rows that the subclass supplies through createRows, plus a
 * button bar that shows only Cancel. When the license is an unlock key but not a registration key,
 * an extra row is added for getting a key. The panel keeps an outcome in result: -1 while open, 1
 * after accept and 0 after cancel. Each close first calls notifyAll on the caller's lock and then
 * disposes the enclosing window, so a thread waiting on that lock can wake and read getResult.
 */
package com.quadalin.license.dialog;

import com.quadalin.commonresources.Messages;
import com.quadalin.license.LicenseKeyType;
import com.quadalin.ui.OKCancelButtonsPanel;
import com.quadalin.ui.SwingImageIcon;
import com.quadalin.utils.NativeBrowserLauncher;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.net.URL;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

public abstract class AbstractKeyEntryPanel extends JPanel
{
  private static final String keysUrl = "http://www.vendor.example/get_keys.php";
  /**
   * Starts at -1 and changes only through accept (1) or cancel (0).
   */
  private int result;
  private OKCancelButtonsPanel buttonsPanel;
  private LicenseKeyType license;
  private String text;
  /**
   * Monitor owned by the caller; it is notified on every close but never waited on here.
   */
  private final Object lock;

  public AbstractKeyEntryPanel(LicenseKeyType productLicense, String text, Object lock)
  {
    this.text = text;
    this.lock = lock;
    setLayout(new BorderLayout());
    result = -1;
    license = productLicense;
  }

  /**
   * Must run before getButtonsPanel returns anything but null. Rows are added in the order
   * createRows returns them, and each element must be a ButtonEntry or the cast below throws
   * ClassCastException.
   */
  public void layoutContent(String installDir)
  {
    JPanel infoPanel = new JPanel(new BorderLayout());
    infoPanel.setBorder(
        BorderFactory.createCompoundBorder(
            BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), BorderFactory.createEtchedBorder()),
            BorderFactory.createEmptyBorder(5, 5, 5, 5)
    ));
    JLabel icon = new JLabel(new SwingImageIcon(getClass(), "/com/quadalin/ui/icons/md_side.gif"));

    JPanel rowsPanel = new JPanel(new GridBagLayout());
    Font labelFont = icon.getFont();
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.insets = new Insets(5, 5, 5, 5);

    // createRows is called from here, so any subclass state it reads must be set before
    // layoutContent runs.
    List rows = createRows(installDir);
    for (int i = 0; i < rows.size(); ++i)
    {
      ButtonEntry buttonEntry = (ButtonEntry)rows.get(i);
      addRow(buttonEntry, labelFont, rowsPanel, constraints);
    }

    // For example, a license that is an unlock key and also a registration key gets no get-key
    // row.
    if (license.isUnlockKey() && !license.isRegistrationKey())
    {
      String keyLabel = Messages.getString("GET_KEY");
      String keyDescription = Messages.getStringFor("GET_KEY_DESCR", new String[] {"http://www.vendor.example", keyLabel});
      JButton btnGetKey = new JButton(keyLabel);
      btnGetKey.addActionListener(new CallbackActionListener(this));
      // The top inset of 50 sets the get-key row apart from the rows above it. It is set on the
      // shared constraints, so it applies only because this is the last row added.
      constraints.insets = new Insets(50, 5, 5, 5);
      addRow(new ButtonEntry(this, btnGetKey, keyDescription), labelFont, rowsPanel, constraints);
    }

    infoPanel.add(icon, BorderLayout.WEST);
    infoPanel.add(rowsPanel);
    setLayout(new BorderLayout());
    add(infoPanel, BorderLayout.CENTER);

    buttonsPanel = new OKCancelButtonsPanel();
    // With OK hidden, the only way to accept is a row action that calls accept, as
    // KeyFileEntryPanel does after a file is chosen.
    buttonsPanel.getOKButton().setVisible(false);
    buttonsPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    add(buttonsPanel, BorderLayout.SOUTH);

    KeyEntryCancelAction cancelAction = new KeyEntryCancelAction(this);
    buttonsPanel.getCancelButton().addActionListener(cancelAction);
    // WHEN_IN_FOCUSED_WINDOW lets Escape cancel whichever component in the window has focus.
    rowsPanel.registerKeyboardAction(
        cancelAction, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW
    );
  }

  protected String getText()
  {
    return text;
  }

  protected LicenseKeyType getLicense()
  {
    return license;
  }

  /**
   * Lays out one grid row. The description takes RELATIVE width, which fills up to the last cell,
   * and the button takes REMAINDER, which ends the row. The text area is 30 columns wide, wraps at
   * words, and is transparent and read-only so it reads like a label. The method changes
   * gridwidth, fill and weightx on the shared constraints, so later rows inherit those values
   * along with whatever insets the caller set.
   */
  private static void addRow(ButtonEntry buttonEntry, Font labelFont, JPanel panel, GridBagConstraints constraints)
  {
    constraints.gridwidth = GridBagConstraints.RELATIVE;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.weightx = 1.0D;
    JTextArea text = new JTextArea(buttonEntry.label, 0, 30);
    text.setFont(labelFont);
    text.setLineWrap(true);
    text.setWrapStyleWord(true);
    text.setOpaque(false);
    text.setEditable(false);
    panel.add(text, constraints);

    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    panel.add(buttonEntry.button, constraints);
  }

  protected abstract List createRows(String installDir);

  public abstract Collection getKeys();

  /**
   * Waiters are woken before the window is disposed. The panel must sit inside a Window, or the
   * cast fails.
   */
  private void closeDialog()
  {
    notifyWaiters();
    ((Window)getTopLevelAncestor()).dispose();
  }

  protected void accept()
  {
    result = 1;
    closeDialog();
  }

  public void cancel()
  {
    result = 0;
    closeDialog();
  }

  /**
   * A malformed URL or a failed browser launch both raise IOException, which leaves the panel as
   * it was.
   */
  protected void openKeyPage()
  {
    try
    {
      NativeBrowserLauncher.openURL(new URL(keysUrl).toExternalForm());
    }
    catch (IOException e)
    {
      // Ignored
    }
  }

  public OKCancelButtonsPanel getButtonsPanel()
  {
    return buttonsPanel;
  }

  public int getResult()
  {
    return result;
  }

  /**
   * notifyAll must be called while holding the lock's monitor, or it throws
   * IllegalMonitorStateException.
   */
  private void notifyWaiters()
  {
    synchronized (lock)
    {
      lock.notifyAll();
    }
  }

}
