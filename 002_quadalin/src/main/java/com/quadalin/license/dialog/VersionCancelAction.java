/*
 * Swing action that calls cancel on a version info panel and can serve buttons or key bindings.
 */
package com.quadalin.license.dialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class VersionCancelAction extends AbstractAction
{
  final VersionInfoPanel panel;

  VersionCancelAction(VersionInfoPanel panel)
  {
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent actionEvent)
  {
    panel.cancel();
  }
}
