/*
 * Swing action that cancels a key entry panel; as an AbstractAction it can serve buttons and key
 * bindings alike.
 */
package com.quadalin.license.dialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class KeyEntryCancelAction extends AbstractAction
{
  final AbstractKeyEntryPanel panel;

  KeyEntryCancelAction(AbstractKeyEntryPanel abstractkeyentrypanel)
  {
    panel = abstractkeyentrypanel;
  }

  public void actionPerformed(ActionEvent actionevent)
  {
    panel.cancel();
  }
}
