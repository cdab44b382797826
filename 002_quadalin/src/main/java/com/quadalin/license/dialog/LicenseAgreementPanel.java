/*
 * Shows read-only, word-wrapped agreement text above OK, Cancel and Print buttons and stores which
 * choice was made. The result starts at -1; ok sets it to 1 and cancel sets it to 0. Both then
 * notify every thread waiting on the shared lock object and dispose the enclosing window.
 */
package com.quadalin.license.dialog;

import com.quadalin.ui.ExtendedPanel;
import com.quadalin.ui.OKCancelButtonsPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Window;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

public class LicenseAgreementPanel extends ExtendedPanel
{
  private JTextArea textArea;
  private AgreementButtonsPanel buttonsPanel;
  private int result;
  /**
   * Monitor supplied by the caller; threads waiting on it are woken when the panel closes.
   */
  private final Object lock;

  public LicenseAgreementPanel(String licenseAgreement, Object lockObj)
  {
    lock = lockObj;
    setLayout(new BorderLayout());
    result = -1;
    textArea = new JTextArea(licenseAgreement, 22, 64);
    Font textFont = textArea.getFont();
    textFont = textFont.deriveFont(11f);
    textArea.setFont(textFont);
    textArea.setWrapStyleWord(true);
    textArea.setLineWrap(true);
    textArea.setEditable(false);
    add(new JScrollPane(textArea), BorderLayout.CENTER);
    buttonsPanel = new AgreementButtonsPanel(this);
    buttonsPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    add(buttonsPanel, BorderLayout.SOUTH);
    buttonsPanel.getOKButton().addActionListener(new OkActionListener(this));
    buttonsPanel.getCancelButton().addActionListener(new AgreementCancelListener(this));
    buttonsPanel.getPrintButton().addActionListener(new AgreementPrintListener(this));
    // Puts the caret on the first character so the view opens at the top of the agreement.
    textArea.setCaretPosition(0);
  }

  public Component getDefaultFocusable()
  {
    return buttonsPanel.getOKButton();
  }

  public void ok()
  {
    result = 1;
    closeWindow();
  }

  public void cancel()
  {
    result = 0;
    closeWindow();
  }

  private void closeWindow()
  {
    // The result is set before this block, so a waiter woken through this monitor reads the final
    // choice from getResult.
    synchronized (lock)
    {
      lock.notifyAll();
    }
    ((Window)getTopLevelAncestor()).dispose();
  }

  public int getResult()
  {
    return result;
  }


  static JTextArea getTextArea(LicenseAgreementPanel panel)
  {
    return panel.textArea;
  }

  public OKCancelButtonsPanel getButtonsPanel()
  {
    return buttonsPanel;
  }
}
