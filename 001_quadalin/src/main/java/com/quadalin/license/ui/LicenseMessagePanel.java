/*
 * Serves as the base panel for license prompts: buildContent asks the subclass for rows of text
 * plus button and stacks them beside a side image. It can add a row that opens a key request page
 * in the browser, and it puts a button bar with only Cancel visible underneath. Closing through
 * accept or cancel stores the result, wakes any thread waiting on the shared lock object and
 * disposes the enclosing window. Subclasses must call buildContent after construction, since the
 * buttons panel and all content are created there.
 */
package com.quadalin.license.ui;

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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

public abstract class LicenseMessagePanel extends JPanel {

  private static final String GET_KEY_URL = "http://www.vendor.example/get_keys.php";

  // -1 while open, 1 when accepted, 0 when cancelled
  private int result;
  
  private OKCancelButtonsPanel buttonsPanel;
  
  private LicenseKeyType licenseInfo;

  private String title;
  
  /**
   * Woken with notifyAll whenever the panel closes; the frames pass themselves here.
   */
  private final Object lock;
  
  public LicenseMessagePanel(LicenseKeyType licenseInfo, String title, Object lock) {
    
    this.title = title;

    this.lock = lock;

    setLayout(new BorderLayout());
    
    result = -1;
    
    this.licenseInfo = licenseInfo;
  }

  /**
   * Until this runs, getButtonsPanel returns null.
   */
  public void buildContent(String installDir) {
    JPanel innerPanel = new JPanel( new BorderLayout() );
    innerPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), BorderFactory.createEtchedBorder()), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
    
    JLabel sidePicture = new JLabel(new SwingImageIcon(getClass(), "/com/quadalin/ui/icons/md_side.gif"));

    JPanel messagePanel = new JPanel( new GridBagLayout() );

    Font messageFont = sidePicture.getFont();
    
    GridBagConstraints c = new GridBagConstraints();
    c.anchor   = GridBagConstraints.NORTHWEST;
    c.insets   = new Insets(5, 5, 5, 5);

    List rows = createRows(installDir);
    for( int i = 0; i < rows.size(); i++ ) {
      addRow((MessageRow)rows.get(i), messageFont, messagePanel, c);
    }

    // Only unlock keys that are not also registration keys get this extra row; its top inset of 50
    // leaves a visible gap below the subclass rows.
    if( licenseInfo.isUnlockKey() && !licenseInfo.isRegistrationKey() ) {
      String get_key = com.quadalin.commonresources.Messages.getString( "GET_KEY" );
      String message = com.quadalin.commonresources.Messages.getStringFor( "GET_KEY_DESCR", new String[]{ "http://www.vendor.example", get_key });
      
      JButton button = new JButton(get_key);
      button.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e) {
          openGetKeyPage();
        }
      });
      
      c.insets   = new Insets(50, 5, 5, 5);
      addRow(new MessageRow(button, message), messageFont, messagePanel, c);
    }
    
    innerPanel.add(sidePicture, BorderLayout.WEST);
    innerPanel.add(messagePanel);

    setLayout(new BorderLayout());
    add(innerPanel, BorderLayout.CENTER);

    buttonsPanel = new OKCancelButtonsPanel();
    // The panel can then be left only through Cancel, Escape or a subclass calling accept.
    buttonsPanel.getOKButton().setVisible( false );

    buttonsPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    add(buttonsPanel, BorderLayout.SOUTH);

    AbstractAction action = new AbstractAction(){
      public void actionPerformed(ActionEvent e) {
        cancel();
      }
    };

    buttonsPanel.getCancelButton().addActionListener( action );
    
    // WHEN_IN_FOCUSED_WINDOW makes Escape cancel whichever component in the window has focus.
    messagePanel.registerKeyboardAction(action, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
  }

  protected String getTitle() {
    return title;
  }

  protected LicenseKeyType getLicenseInfo() {
    return licenseInfo;
  }
  
  protected abstract List createRows(String installDir);

  /**
   * Each row is a wrapping, read-only, transparent text area of 30 columns with RELATIVE width and
   * BOTH fill, followed by its button with REMAINDER width ending the row.
   */
  private static void addRow(MessageRow row, Font font, JPanel messagePanel, GridBagConstraints c) {
    c.gridwidth = GridBagConstraints.RELATIVE;
    c.fill     = GridBagConstraints.BOTH;
    c.weightx  = 1.0;

    JTextArea message = new JTextArea(row.text, 0, 30);
    message.setFont(font);
    message.setLineWrap(true);
    message.setWrapStyleWord(true);
    message.setOpaque(false);
    message.setEditable(false);

    messagePanel.add(message, c);
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.fill     = GridBagConstraints.HORIZONTAL;
    messagePanel.add(row.button, c);
  }
  
  /**
   * The panel must sit inside a Window, since the top-level ancestor is cast to one; waiters are
   * woken before the window is disposed.
   */
  private void closeDialog() {
    notifyLock();
    ((Window)getTopLevelAncestor()).dispose();
  }
  
  protected void accept() {
    result = 1;
    closeDialog();
  }

  public void cancel() {
    result = 0;
    closeDialog();
  }

  protected void openGetKeyPage() {
		try {
			// MalformedURLException is a subclass of IOException, so a bad URL and a failed launch
			// end in the same catch.
			NativeBrowserLauncher.openURL(new URL(GET_KEY_URL).toExternalForm());
		} catch (IOException e) {
		}
  }
	
  public OKCancelButtonsPanel getButtonsPanel() {
    return buttonsPanel;
  }
  
  public int getResult() {
    return result;
  }

  public abstract Collection<File> getSelectedFiles();
  
  private void notifyLock() {
    synchronized (lock) {
      lock.notifyAll();
    }
  }
  

  protected class MessageRow {
    
    protected JButton button;
    
    protected String text;
    
    public MessageRow(JButton button, String text) {
      this.button = button;
      this.text   = text;
    }
    
  }
  
}
