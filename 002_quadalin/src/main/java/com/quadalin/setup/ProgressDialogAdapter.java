/*
 * Overrides the progress dialog's showMessage so that each message goes to the UpdateManager's
 * handleProgressMessage instead.
 */
package com.quadalin.setup;

import com.quadalin.setup.dialogs.ProgressDialog;

import java.awt.Frame;

import javax.swing.JButton;

class ProgressDialogAdapter extends ProgressDialog {
	final UpdateManager handler;

	/**
	 * Dialog settings pass unchanged to ProgressDialog; only the handler is kept here.
	 */
	ProgressDialogAdapter(UpdateManager handler, Frame owner, String title, boolean isModal, boolean needCancel, boolean destroyOnWorkerDone, JButton toFocus) {
		super(owner, title, isModal, needCancel, destroyOnWorkerDone, toFocus);
		this.handler = handler;
	}

	@Override
	public void showMessage(String message) {
		handler.handleProgressMessage(message);
	}


}
