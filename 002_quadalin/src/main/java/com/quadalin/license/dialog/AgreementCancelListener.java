/*
 * Forwards a button press to the agreement panel's cancel, which records result 0, wakes waiters
 * and disposes the window.
 */
package com.quadalin.license.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AgreementCancelListener implements ActionListener
{
  final LicenseAgreementPanel agreementPanel;

  AgreementCancelListener(LicenseAgreementPanel agreementpanel)
  {
    agreementPanel = agreementpanel;
  }

  public void actionPerformed(ActionEvent actionevent)
  {
    agreementPanel.cancel();
  }
}
