/*
 * Lists version details grouped into titled sections, optionally followed by a caller-supplied
 * component and optionally wrapped in a scroll pane, with OK and Cancel buttons below. OK calls
 * accept, while Cancel or Escape calls cancel. Both store the result, wake threads waiting on the
 * shared lock object and dispose the enclosing window.
 */
package com.quadalin.license.ui;

import com.quadalin.ui.OKCancelButtonsPanel;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class VersionInfoPanel extends JPanel {

  // -1 while open, 1 when accepted, 0 when cancelled
  private int result;

  private OKCancelButtonsPanel buttonsPanel;
  
  private final Object lock;

  /**
   * infoData maps a section name to a Map of property names to values; for example {"License" ->
   * {"Type" -> "Trial"}} yields a bold "License:" heading followed by a row "Type:" | "Trial".
   */
  public VersionInfoPanel(final Map infoData, JComponent userComponent, Object lock, boolean scrollable) {
    this.lock = lock;
          
    result = -1;

    Font font = UIManager.getDefaults().getFont("Label.font");
    Font plainFont = font.deriveFont( Font.PLAIN );
    Font boldFont  = font.deriveFont( Font.BOLD );
    
    JPanel messagePanel = new JPanel( new GridBagLayout() );
    
    JComponent outerPanel;
    
    if( scrollable ) {
    	outerPanel = new JScrollPane(messagePanel);
    } else {
    	outerPanel = messagePanel;
    }
            
    // With scrollable true the border goes on the scroll pane, otherwise on the message panel
    // itself.
    outerPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), BorderFactory.createEtchedBorder()), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
    
    JPanel versionDetailsPanel = createInfoPanel( infoData, boldFont, plainFont );
    
    GridBagConstraints c = new GridBagConstraints();
    c.anchor   = GridBagConstraints.CENTER;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.weightx   = 1.0;
    c.fill     = GridBagConstraints.HORIZONTAL;
    // The details keep weighty 0 while a user component gets weighty 1 and BOTH fill, so any extra
    // height goes to that component.
    c.weighty   = 0;
    messagePanel.add( versionDetailsPanel, c );
    
    if( userComponent != null ) {    
        c.fill      = GridBagConstraints.BOTH;
	    c.weighty   = 1.0;
	    messagePanel.add( userComponent, c );
    }
    
    setLayout(new BorderLayout());
    add(outerPanel, BorderLayout.CENTER);

    buttonsPanel = new OKCancelButtonsPanel();
    buttonsPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    add(buttonsPanel, BorderLayout.SOUTH);

    AbstractAction action = new AbstractAction(){
      public void actionPerformed(ActionEvent e) {
        cancel();
      }
    };
    
    buttonsPanel.getOKButton().addActionListener( new ActionListener() {
    	public void actionPerformed( ActionEvent e ) {
    		accept();
    	}
    });
    
    buttonsPanel.getCancelButton().addActionListener( action );
    
    
    // WHEN_IN_FOCUSED_WINDOW lets Escape cancel whichever component of the window has focus.
    versionDetailsPanel.registerKeyboardAction(action, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
  }
  
  /**
   * Rows appear in the maps' iteration order; each value is shown through its toString.
   */
  private JPanel createInfoPanel( Map infoData, Font boldFont, Font plainFont )
  {
	    JPanel infoPanel = new JPanel( new GridBagLayout() );

	    GridBagConstraints c = new GridBagConstraints();
	    c.fill     = GridBagConstraints.HORIZONTAL;
		c.anchor   = GridBagConstraints.NORTHWEST;
	    	    
	    JLabel ownerLabel; 
	    JLabel ownerData;
	    
	    for( Iterator iterator = infoData.entrySet().iterator(); iterator.hasNext(); ) {
	      Entry entry = (Entry) iterator.next();
	      ownerLabel = new JLabel( entry.getKey() + ":", JLabel.CENTER);
	      ownerLabel.setFont( boldFont );
	      // A section heading spans the full row, with 10 pixels above and 5 below to separate
	      // sections.
	      c.gridwidth = GridBagConstraints.REMAINDER;
	      c.insets = new Insets(10, 0, 5, 0);
	      infoPanel.add(ownerLabel, c);
	        
	      Map data = (Map) entry.getValue();
	      
	      for( Iterator iterator2 = data.entrySet().iterator(); iterator2.hasNext(); ) {
	        Entry propertyEntry = (Entry) iterator2.next();
	        
	        ownerLabel = new JLabel( propertyEntry.getKey() + ":", JLabel.LEFT);
	        ownerLabel.setFont( boldFont );
	        // Each property is a bold name label with RELATIVE width and a plain value label with
	        // REMAINDER width, forming one row indented by 10 on both sides.
	        c.insets = new Insets(0, 10, 0, 10);
	        c.gridwidth = GridBagConstraints.RELATIVE;
	        infoPanel.add(ownerLabel, c);

	        ownerData = new JLabel( propertyEntry.getValue().toString() , JLabel.LEFT);
	        ownerData.setFont( plainFont );
	        c.gridwidth = GridBagConstraints.REMAINDER;
	        infoPanel.add(ownerData, c);
	      }
	    }
	    
	    return infoPanel;
  }
  
  /**
   * Requires the panel to be inside a Window; the lock is notified before the window is disposed.
   */
  private void closeDialog() {
    notifyLock();
    
    ((Window) getTopLevelAncestor()).dispose();
  }
  
  protected void accept() {
    result = 1;
    closeDialog();
  }

  protected void cancel() {
    result = 0;
    closeDialog();
  }

  public OKCancelButtonsPanel getButtonsPanel() {
    return buttonsPanel;
  }
  
  public int getResult() {
    return result;
  }

  private void notifyLock() {
    synchronized (lock) {
      lock.notifyAll();
    }
  }
}
