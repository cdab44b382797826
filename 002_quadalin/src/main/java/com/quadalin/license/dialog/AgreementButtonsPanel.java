/*
 * Extends the OK/Cancel bar with a Print button and relabels OK and Cancel with the localized
 * agree and do-not-agree strings. Each button's text, action command and component name are set to
 * the same string, so listeners and lookups can match on any of them.
 */
package com.quadalin.license.dialog;

import com.quadalin.commonresources.Messages;
import com.quadalin.ui.OKCancelButtonsPanel;

import javax.swing.JButton;

class AgreementButtonsPanel extends OKCancelButtonsPanel
{
  private JButton printButton;
  final LicenseAgreementPanel panel;

  public AgreementButtonsPanel(LicenseAgreementPanel agreementpanel)
  {
    panel = agreementpanel;
    addButtonWithString(Messages.getString("PRINT"));
    configureButton(getOKButton(), Messages.getString("I_AGREE"));
    configureButton(getCancelButton(), Messages.getString("I_DO_NOT_AGREE"));
    // The Print button is read back by position 3 of the base panel instead of being taken from
    // the add call.
    printButton = getButton(3);
  }

  private void configureButton(JButton button, String label)
  {
    button.setActionCommand(label);
    button.setText(label);
    button.setName(label);
  }

  public JButton getPrintButton()
  {
    return printButton;
  }
}
