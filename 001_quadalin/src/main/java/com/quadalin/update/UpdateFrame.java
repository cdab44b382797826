/*
 * Builds the update window: a progress panel in an etched border, a Cancel and Details button row,
 * and a read-only log that can be shown or hidden, stacked in grid rows 0, 1 and 2. Other code
 * drives it through getProgressPanel, appendLog, showCompleted and setCancelEnabled, and hands
 * over the running task with setCallback, which also starts that task. The Cancel button, closing
 * the window and closeFrame each call cancel on that task when one is set. Closing the window also
 * ends the JVM, while the button only disposes the frame.
 */
package com.quadalin.update;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

/**
 * The main window for the update
 */
public class UpdateFrame extends JFrame {

	private ProgressPanel progressPanel;

	private JButton cancelButton;

	JButton detailsButton;

	private JTextArea logArea;

	private JScrollPane logScroll;

	/**
	 * Task given to setCallback; it stays null until then, so each handler checks it before
	 * calling cancel.
	 */
	UpdateTask callback;

	private static final String CANCEL_LABEL = "Cancel";

	private static final String CLOSE_LABEL = "Close";

	private static final String DETAILS_LABEL = "Details >>";

	private static final String HIDE_DETAILS_LABEL = "<< Details";

	public UpdateFrame() {
		super("MagicDraw Updater");

		// loadIcon returns null both when the resource is absent and when reading it fails, so the
		// window icon is set only on success.
		ImageIcon icon = loadIcon(getClass(), "/com/quadalin/magicdraw/icons/windowicon.gif");
		if (icon != null)
			setIconImage(icon.getImage());

		Container contentPanel = getContentPane();
		GridBagLayout gridBag = new GridBagLayout();
		contentPanel.setLayout(gridBag);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(5, 5, 5, 5);

		progressPanel = new ProgressPanel();
		progressPanel.setMessage("Starting update...");
		// setProgress also makes the bar visible, which the panel hides when it is built; against
		// JProgressBar's default maximum of 100 this shows ten percent.
		progressPanel.setProgress(10);
		JPanel progressBorder = new JPanel();

		progressBorder.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		progressBorder.add(progressPanel);
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.CENTER;

		// GridBagLayout stores a copy of the constraints, so the same object can be changed and
		// reused for the next row.
		gridBag.setConstraints(progressBorder, constraints);

		cancelButton = new JButton(CANCEL_LABEL);
		detailsButton = new JButton(DETAILS_LABEL);
		detailsButton.setActionCommand(DETAILS_LABEL);
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(cancelButton);
		buttonPanel.add(detailsButton);
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.CENTER;

		gridBag.setConstraints(buttonPanel, constraints);

		logArea = new JTextArea("", 10, 25);
		logArea.setEditable(false);
		logScroll = new JScrollPane(logArea);
		logScroll.setAutoscrolls(true);
		constraints.gridx = 0;
		constraints.gridy = 2;
		// A weight of 2 against 1 for the other rows gives the log the larger share of any extra
		// space.
		constraints.weightx = 2;
		constraints.weighty = 2;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.CENTER;
		gridBag.setConstraints(logScroll, constraints);

		contentPanel.add(progressBorder);
		contentPanel.add(buttonPanel);
		contentPanel.add(logScroll);

		attachListeners();

		// The frame is packed with the log visible. The log starts visible, so the next call
		// passes its early return, hides the log and packs again to the smaller size.
		this.pack();
		setDetailsVisible(false);
		setLocationRelativeTo(null);
	}

	private void attachListeners() {
		addWindowListener(new WindowAdapter() {
			// Handle window closing
			@Override
			public void windowClosing(WindowEvent e) {
				if (callback != null)
					callback.cancel();
				System.exit(0);
			}
		});

		cancelButton.addActionListener(new ActionListener() {
			// Handle press on Cancel button
			public void actionPerformed(ActionEvent e) {
				if (callback != null)
					callback.cancel();
				closeFrame();
			}
		});
		detailsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The action command, not the button text, selects the branch; setDetailsVisible
				// keeps the two in step.
				if (DETAILS_LABEL.equals(detailsButton
						.getActionCommand())) {
					setDetailsVisible(true);
				} else
					if (HIDE_DETAILS_LABEL.equals(detailsButton
							.getActionCommand())) {
						setDetailsVisible(false);
					}
			}
		});
	}

	public void setDetailsVisible(boolean detailsVisible) {
		// Skips the label change and the repack when the log is already in the requested state.
		if (logScroll.isVisible() == detailsVisible) {
			return; // no need for operation
		}

		String label;
		if (detailsVisible) {
			label = HIDE_DETAILS_LABEL;
		}
		else {
			label = DETAILS_LABEL;
		}
		detailsButton.setText(label);
		detailsButton.setActionCommand(label);

		logScroll.setVisible(detailsVisible);
		// Repacking makes the frame grow or shrink with the log area.
		this.pack();
	}

	/**
	 * Get the progress bar
	 */
	public ProgressPanel getProgressPanel() {
		return progressPanel;
	}

	/**
	 * Register the new check on which this window will keep track
	 */
	public void setCallback(UpdateTask task) {
		this.callback = task;
		// The task starts as soon as it is registered.
		callback.start();
	}

	/**
	 * Shows that check has completed
	 */
	public void showCompleted() {
		// change the cancel button to close button but don't stop thread
		cancelButton.setText(CLOSE_LABEL);
		// Only the label changes, so pressing Close still runs the cancel listener, which calls
		// cancel and closes the frame.
		progressPanel.reset();
	}

	/**
	 * Appends message to log
	 */
	public void appendLog(String message) {
		logArea.append(message + "\n");
		// Moving the caret to the end scrolls the log to the newest line.
		logArea.setCaretPosition(logArea.getDocument().getLength());
	}

	/**
	 * Closes frame 
	 */
	public void closeFrame() {
		// Off the event thread, the close is posted to the event thread and this call returns;
		// there the method runs again and takes the direct path.
		if (!SwingUtilities.isEventDispatchThread()) {
			// Cancel/Close may be disposing the frame on the event thread right now
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					closeFrame();
				}
			});
			return;
		}
		hide();
		dispose();
		if (callback != null)
			callback.cancel();
	}

	/**
	 * Loads icons using given class
	 */
	private ImageIcon loadIcon(Class resourceClass, String url) {
		ImageIcon ico = null;
		try (InputStream stream = resourceClass.getResourceAsStream(url)) {
			if (stream == null) {
				return null;
			}
			// Reads 200-byte chunks into the Vector until read returns -1. For example, a 450-byte
			// file is read as 200, 200, 50 and then -1, giving 450 elements.
			byte b[] = new byte[200];
			Vector vecIcon = new Vector();
			int nRead = 0;
			do {
				nRead = stream.read(b);
				for (int i = 0; i < nRead; i++) {
					vecIcon.addElement(new Byte(b[i]));
				}
			}
			while (nRead > -1);
			byte[] imageBuff = new byte[vecIcon.size()];

			for (int i = 0; i < vecIcon.size(); i++) {
				imageBuff[i] = ((Byte) vecIcon.elementAt(i)).byteValue();
			}
			ico = new ImageIcon(imageBuff);
		}
		catch (Exception e) {
			// Any failure while reading or decoding yields no icon, the same result as a missing
			// resource.
			ico = null;
		}
		return ico;
	}

	/**
	 * Allow to disable cancel button (after completed update)
	 * @param enable
	 */
	public void setCancelEnabled(boolean enable) {
		cancelButton.setEnabled(enable);
	}
}
