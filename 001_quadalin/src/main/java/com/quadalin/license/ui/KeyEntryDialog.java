/*
 * Wraps a key file selection panel in a modal dialog titled with the product name and key name,
 * and exposes the panel's result code and chosen files once the modal dialog has returned. Closing
 * the window goes through the panel's cancel step instead of simply hiding the dialog.
 */
package com.quadalin.license.ui;

import com.quadalin.license.LicenseKeyType;
import com.quadalin.ui.Dialog;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Collection;

/**
 * Dialog for entering license keys.
 * 
 */
public class KeyEntryDialog extends Dialog
{
	private KeyFileSelectionPanel panel;

	public KeyEntryDialog(Frame parent,
		String productName, String installDir, LicenseKeyType keyType)
	{
		super(parent, productName + ' ' + keyType.getKeyName(),
			true);

		panel = new KeyFileSelectionPanel(keyType, productName, installDir, this);

		// The close button does nothing by itself; the listener below routes it to the panel's
		// cancel, so the result code reflects a cancel.
		setDefaultCloseOperation( DO_NOTHING_ON_CLOSE );
		Container content = getContentPane();
		content.setLayout(new BorderLayout());

		content.add(panel, BorderLayout.CENTER);

		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				panel.cancel();
			}
		});

		//set the default button
		getRootPane().setDefaultButton( panel.getButtonsPanel().getOKButton());
	}

	/**
	 * Always show the dialog.
	 */
	@Override
	protected boolean checkVisibility()
	{
		return true;
	}

	public int getResultCode()
	{
		return panel.getResult();
	}

	public Collection<File> getSelectedFiles()
	{
		return panel.getSelectedFiles();
	}
}
