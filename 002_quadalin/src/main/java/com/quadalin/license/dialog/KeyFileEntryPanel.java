/*
 * Key entry panel that obtains the license key as a file. Its single row holds a button that leads
 * to a file chooser built by KeyFileLoader for the install directory. Approving a file records it
 * and accepts the panel, which wakes the lock waiters. getKeys then returns the choice as a
 * one-element list of File, returns null when nothing was chosen, and returns an empty list when
 * the chosen file does not exist or the check throws.
 */
package com.quadalin.license.dialog;

import com.quadalin.commonresources.Messages;
import com.quadalin.license.LicenseKeyType;
import com.quadalin.license.keyfile.KeyFileLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;

public class KeyFileEntryPanel extends AbstractKeyEntryPanel
{
  private File selectedFile;

  /**
   * layoutContent runs only after super has stored the license and text, because createRows reads
   * both.
   */
  public KeyFileEntryPanel(LicenseKeyType productLicense, String title, String installDir, Object lock)
  {
    super(productLicense, title, lock);
    layoutContent(installDir);
  }

  protected List createRows(String installDir)
  {
    List rows = new ArrayList(1);
    String selectLabel = Messages.getStringFor("SELECT_KEY", new String[] {getLicense().getKeyName()});
    String selectDescription = Messages.getStringFor("SELECT_KEY_FILE_DESCR", new String[] {getText(), selectLabel});
    JButton btnSelect = new JButton(selectLabel);
    btnSelect.addActionListener(new StringActionListener(this, installDir));
    rows.add(0, new ButtonEntry(this, btnSelect, selectDescription));
    return rows;
  }

  /**
   * selectedFile is cleared first, so cancelling the chooser makes getKeys return null. The panel
   * stays open in that case, because accept runs only on APPROVE_OPTION.
   */
  private void chooseFile(String installDir)
  {
    selectedFile = null;
    JFileChooser keyFileChooser = KeyFileLoader.createKeyFileChooser(installDir);
    keyFileChooser.setMultiSelectionEnabled(false);
    if (keyFileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
    {
      selectedFile = keyFileChooser.getSelectedFile();
      accept();
    }
  }

  public Collection getKeys()
  {
    if (selectedFile == null)
    {
      return null;
    }
    try
    {
      if (selectedFile.exists())
      {
        ArrayList files = new ArrayList(1);
        files.add(selectedFile);
        return files;
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    return Collections.EMPTY_LIST;
  }

  /**
   * Package-level entry point to the private chooseFile, for callers outside this class.
   */
  static void showFileChooser(KeyFileEntryPanel entryPanel, String installDir)
  {
    entryPanel.chooseFile(installDir);
  }
}
