/*
 * Provides a license message panel with a single row whose button opens a file chooser for a key
 * file. Approving a file accepts the panel, which records the result and closes its window. The
 * chosen file is then read through getSelectedFiles.
 */
package com.quadalin.license.ui;

import com.quadalin.license.LicenseKeyType;
import com.quadalin.license.registration.keyfile.KeyFileChooser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;

public class KeyFileSelectionPanel extends LicenseMessagePanel {

  private File selectedFile;
  
  public KeyFileSelectionPanel(LicenseKeyType licenseInfo, String productName, String installDir, Object lock) {
    super(licenseInfo, productName, lock);

    buildContent(installDir);
  }
  
  /**
   * Called from buildContent in the superclass; installDir is final so the button listener can
   * hand it to KeyFileChooser when clicked.
   */
  protected List createRows(final String installDir) {
    List rows = new ArrayList(1);
    String selection = com.quadalin.commonresources.Messages.getStringFor( "SELECT_KEY", new String[] { getLicenseInfo().getKeyName() });
    
    String selectMessage = com.quadalin.commonresources.Messages.getStringFor( "SELECT_KEY_FILE_DESCR", new String[]{getTitle(), selection} );
    
    JButton button = new JButton(selection);
    button.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        chooseFile(installDir);
      }
    });
    
    rows.add(0, new MessageRow(button, selectMessage ));
    
    return rows;
  }

  final void chooseFile(String installDir) {
    // Cleared first, so a cancelled chooser leaves no file selected and the panel stays open.
    selectedFile = null;
      JFileChooser keyFileChooser = KeyFileChooser.createKeyFileChooser(installDir);

      keyFileChooser.setMultiSelectionEnabled( false );

      if( keyFileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION ) {
        selectedFile = keyFileChooser.getSelectedFile();
      	accept();
      }
  }

  public Collection<File> getSelectedFiles() {
    // Returns null when nothing was chosen, a one-element collection when the chosen file exists,
    // and an empty list when it does not exist or the check throws.
    if( selectedFile == null ) return null;
    try {
      if(selectedFile.exists()) {
        Collection<File> result = new ArrayList<File>(1);
        result.add(selectedFile);
  
        return result;
      }
    } catch(Exception t1) {
      t1.printStackTrace();
    }
    
    return Collections.EMPTY_LIST;
  }
  
}
