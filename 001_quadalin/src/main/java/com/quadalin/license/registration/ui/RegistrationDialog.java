/*
 * Shows a modal dialog that reports a registration problem and tells the user how to register by
 * hand, listing both keys. The static factory picks button labels and action map from the server
 * flag and returns an anonymous subclass whose useSimpleShowing returns that flag. The constructor
 * builds a read-only text area holding the error message and formats the instruction text from
 * message strings and the two keys. populateContents then stacks three rows in a GridBagLayout,
 * relabels two buttons, adds listeners and packs.
 */
package com.quadalin.license.registration.ui;

import com.quadalin.commonresources.Messages;
import com.quadalin.runtime.RuntimeUIConstants;
import com.quadalin.ui.BaseMessageDialog;
import com.quadalin.ui.SimpleBaseDialog;
import com.quadalin.ui.SwingImageIcon;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class RegistrationDialog extends SimpleBaseDialog
{
	private JTextArea messageArea;

	/**
	 * Creates a RegistrationDialog.
	 *
	 * @param parent parent Frame
	 * @param errorMessage the message to display, describing the problem with registration
	 * @param md_key_id the registration key to display
	 * @param key_id the unlock registration key to display
	 * @param server true to use simple showing and omit the help button
	 * @return a new RegistrationDialog
	 */
	public static RegistrationDialog create(Frame parent, String errorMessage, String md_key_id, String key_id, final boolean server)
	{
		// Labels and action map are chosen by the same flag, so the server variant gets both of
		// its sets together and the help button is left out of both.
		List buttonLabels = server ? OK_CANCEL_LABELS : OK_CANCEL_HELP_LABELS;
		Hashtable actionMap = server ? OK_CANCEL_ARMAP : OK_CANCEL_HELP_ARMAP;
		// The anonymous subclass captures the final server parameter, which is why the parameter
		// is declared final.
		return new RegistrationDialog(parent, errorMessage, md_key_id, key_id, buttonLabels, actionMap)
		{
			protected boolean useSimpleShowing()
			{
				return server;
			}
		};
	}

	RegistrationDialog(Frame parent, String errorMessage, String md_key_id, String key_id, List buttonsLabels, Hashtable actionMap)
	{
		super(parent,
			  Messages.getString("REGISTRATION_MSG"),
			  true,
			  buttonsLabels, actionMap, "registration_message");

		// The window icon is set only when the parent has none, so an icon the frame already has
		// is kept.
		if(parent != null && parent.getIconImage() == null)
		{
			parent.setIconImage(SwingImageIcon.createImageIcon(this, RuntimeUIConstants.WINDOWICON).getImage());
		}

		// Ten rows and zero columns leave the width to the layout; the area must exist before
		// populateContents, which wraps it in a scroll pane.
		messageArea = new JTextArea(errorMessage, 10, 0);
		messageArea.setEditable(false);
		// The six arguments fill the template's placeholders in order: prompt, label and value for
		// the registration key, then the same three for the unlock key.
		String registrationInfo = Messages.getStringFor("MANUAL_REGISTRATION_INSTRUCTIONS",
			new String[] {
				Messages.getString("ENTER_REGISTRATION_KEY"),
				Messages.getString("REGISTRATION_KEY"),
				md_key_id,
				Messages.getString("ENTER_UNLOCK_REGISTRATION_KEY"),
				Messages.getString("UNLOCK_REGISTRATION_KEY"),
				key_id
			});
		populateContents(registrationInfo);
	}

	private void populateContents(String registrationInfo)
	{
		JPanel contents = getContents();
		GridBagLayout layout = new GridBagLayout();
		contents.setLayout(layout);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;

		JPanel instruction = BaseMessageDialog.createMessagePanel(Messages.getStringFor("SEND_REGISTRATION_DATA",
			new String[]
			{"register@vendor.example"}),
			0);

		// One GridBagConstraints object is reused for every row, so each row resets weights, fill
		// and insets rather than inheriting the previous row's values.
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = GridBagConstraints.REMAINDER; //end row
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(10, 10, 0, 5);
		layout.setConstraints(instruction, gbc);
		contents.add(instruction, gbc);

		JScrollPane sp = new JScrollPane(messageArea);
		// Only the scroll pane has nonzero weights and BOTH fill, so it takes up any extra space
		// when the dialog is resized while the two text panels keep their preferred size.
		gbc.weightx = 2.0;
		gbc.weighty = 2.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER; //end row
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(5, 5, 5, 5);
		contents.add(sp, gbc);

		JPanel registrationLabel = BaseMessageDialog.createMessagePanel(registrationInfo, 0);

		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = GridBagConstraints.REMAINDER; //end row
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(10, 10, 30, 5);
		layout.setConstraints(registrationLabel, gbc);
		contents.add(registrationLabel, gbc);

		// Buttons are relabelled by position, so this depends on the order of the chosen label
		// list.
		getControls().getButton(1).setText(Messages.getString("CLOSE"));
		getControls().getButton(2).setText(Messages.getString("ENTER_REGISTRATION_KEY"));
		addListeners();
		// pack runs last so the preferred size includes every added row and the new button texts.
		pack();
	}
}
