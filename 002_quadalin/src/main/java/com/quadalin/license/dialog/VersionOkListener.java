/*
 * Button listener that calls accept on the version info panel whenever the button is pressed.
 */
package com.quadalin.license.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VersionOkListener implements ActionListener
{
  final VersionInfoPanel panel;

  VersionOkListener(VersionInfoPanel panel)
  {
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent actionEvent)
  {
    panel.accept();
  }
}
