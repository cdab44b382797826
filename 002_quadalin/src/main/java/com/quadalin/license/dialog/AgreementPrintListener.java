/*
 * Prints the agreement text when its button is pressed by handing the panel's text area document
 * to a DocumentPrinter.
 */
package com.quadalin.license.dialog;

import com.quadalin.utils.DocumentPrinter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.text.PlainDocument;

class AgreementPrintListener implements ActionListener
{
  final LicenseAgreementPanel agreementPanel;

  AgreementPrintListener(LicenseAgreementPanel agreementpanel)
  {
    agreementPanel = agreementpanel;
  }

  /**
   * The cast needs the text area to hold a PlainDocument, which is what a plain JTextArea creates
   * by default.
   */
  public void actionPerformed(ActionEvent actionevent)
  {
    (new DocumentPrinter()).print((PlainDocument)LicenseAgreementPanel.getTextArea(agreementPanel).getDocument());
  }
}
