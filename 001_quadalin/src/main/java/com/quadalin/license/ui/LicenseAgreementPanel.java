/*
 * Shows license text read-only in a scrolling, word-wrapped area with agree, do-not-agree and
 * print buttons, and hands the choice to a waiting thread. Agree and decline store 1 or 0 in
 * result, notify every thread waiting on the shared lock, then dispose the enclosing window. The
 * woken thread then reads getResult, which stays -1 until a button is pressed.
 */
package com.quadalin.license.ui;

import com.quadalin.commonresources.Messages;
import com.quadalin.ui.ExtendedPanel;
import com.quadalin.ui.OKCancelButtonsPanel;
import com.quadalin.utils.DocumentPrinter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;
import javax.swing.text.PlainDocument;

public class LicenseAgreementPanel extends ExtendedPanel
{
	private JTextArea textArea;
	private AgreementButtonsPanel buttons;
	private int result;
	/**
	 * Monitor supplied by the caller; closeDialog notifies it so that a thread blocked in wait on
	 * the same object can resume.
	 */
	private final Object lock;

	public LicenseAgreementPanel(String text, Object lock)
	{
		this.lock = lock;
		setLayout(new BorderLayout());
		// -1 until the user agrees (1) or declines (0)
		result = -1;
		textArea = new JTextArea(text, 22, 64);

		Font f = textArea.getFont();
		textArea.setFont(f.deriveFont(11.0F));

		textArea.setWrapStyleWord(true);
		textArea.setLineWrap(true);
		textArea.setEditable(false);
		add(new JScrollPane(textArea), BorderLayout.CENTER);
		buttons = new AgreementButtonsPanel();
		buttons.setBorder(new EmptyBorder(5, 5, 5, 5));
		add(buttons, BorderLayout.SOUTH);
		buttons.getOKButton().addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					ok();
				}
			}
		);
		buttons.getCancelButton().addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					cancel();
				}
			}
		);
		buttons.getPrintButton().addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					DocumentPrinter printer = new DocumentPrinter();
					// The cast holds because a JTextArea created with a text string uses a
					// PlainDocument by default.
					printer.print((PlainDocument)textArea.getDocument());
				}
			}
		);
		// Moves the caret to the start so the scroll pane opens at the top of the agreement.
		textArea.setCaretPosition(0);
	}

	public Component getDefaultFocusable()
	{
		return buttons.getOKButton();
	}

	public void ok()
	{
		result = 1;
		closeDialog();
	}

	public void cancel()
	{
		result = 0;
		closeDialog();
	}

	private void closeDialog()
	{
		// result is assigned before this notify, so a waiter that wakes sees the final value.
		synchronized(lock)
		{
			lock.notifyAll();
		}
		// The panel must sit inside a Window when a button is pressed, or the cast or dispose
		// fails.
		Window window = (Window)getTopLevelAncestor();
		window.dispose();
	}

	public int getResult()
	{
		return result;
	}

	public OKCancelButtonsPanel getButtons()
	{
		return buttons;
	}

	private class AgreementButtonsPanel extends OKCancelButtonsPanel
	{
		private JButton printButton;

		public AgreementButtonsPanel()
		{
			addButtonWithString(Messages.getString("PRINT"));
			configureButton(getOKButton(), Messages.getString("I_AGREE"));
			configureButton(getCancelButton(), Messages.getString("I_DO_NOT_AGREE"));
			// The print button added above is looked up by index 3 in the inherited button list.
			printButton= getButton(3);
		}

		private void configureButton(JButton button,
									 String actionString)
		{
			button.setActionCommand(actionString);
			button.setText(actionString);
			button.setName(actionString);
		}

		public JButton getPrintButton()
		{
			return printButton;
		}
	}
}
