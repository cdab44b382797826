/*
 * Modal registration prompt that shows a message beside a question icon, with one button to
 * register now and a second button that offers to register later or to exit, depending on the days
 * left.
 */
package com.quadalin.license.registration.ui;

import com.quadalin.commonresources.Messages;
import com.quadalin.ui.BaseMessageDialog;
import com.quadalin.ui.SimpleBaseDialog;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class RegisterLaterDialog extends SimpleBaseDialog
{
	private JPanel contentPanel = new JPanel(new BorderLayout(10, 10));

	public RegisterLaterDialog(Frame parent, String message, int daysLeft)
	{
		super(parent, Messages.getString("REGISTRATION_MSG"), true, OK_CANCEL_LABELS, OK_CANCEL_ARMAP);
		contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		contentPanel.add(BaseMessageDialog.createMessagePanel(message, 0), BorderLayout.CENTER);
		JLabel image = new JLabel();
		image.setIcon(new ImageIcon(getClass().getResource("/com/quadalin/ui/icons/question.gif")));
		contentPanel.add(image, BorderLayout.WEST);

		getControls().getButton(1).setText(Messages.getString("REGISTER_NOW"));
		// A negative daysLeft, for example -1, labels the second button Exit instead of Register
		// Later; zero still offers later.
		getControls().getButton(2).setText(daysLeft < 0 ? Messages.getString("EXIT") : Messages.getString("REGISTER_LATER"));
		getContents().setLayout(new BorderLayout());
		getContents().add(contentPanel, BorderLayout.CENTER);
		// Listeners are attached and the dialog is packed only after all content is added, so pack
		// sizes it to the finished layout.
		addListeners();
		pack();
	}

	@Override
	public boolean onOK()
	{
		return super.onOK();
	}
}
