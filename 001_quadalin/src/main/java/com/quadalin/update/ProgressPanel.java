package com.quadalin.update;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 *
 * Panel which allows to show message about task and progress of it
 *
 */
public class ProgressPanel extends JPanel {

	private int repaintStep;

	private JProgressBar progressBar;

	private JLabel messageLabel = new JLabel(" ");

	private long lastPaintedValue;

	private long markedValue;

	/**
	 * Creates panel to display progress
	 */
	public ProgressPanel() {

		// message label init
		messageLabel.setBorder(null);
		messageLabel.setDoubleBuffered(false);

		// progress bar init
		progressBar = new JProgressBar();
		progressBar.setDoubleBuffered(false);
		progressBar.setBorderPainted(true);
		progressBar.setStringPainted(true);

		fixSize();
		setLayout(new BorderLayout());
		add(messageLabel, BorderLayout.CENTER);
		add(progressBar, BorderLayout.SOUTH);
		hideBar();
	}

	/**
	 * Fixes the size of panel to what it is now
	 */
	private void fixSize() {
		final Dimension messageDim = messageLabel.getPreferredSize();
		final int progressHeight = progressBar.getPreferredSize().height;
		final int messageWidth = 400;

		progressBar.setPreferredSize(new Dimension(messageWidth, progressHeight));
		progressBar.setSize(new Dimension(messageWidth, progressHeight));
		messageLabel.setPreferredSize(new Dimension(messageWidth, messageDim.height));
		messageLabel.setSize(new Dimension(messageWidth, messageDim.height));
		setPreferredSize(new Dimension(messageWidth, progressHeight + messageDim.height));
	}

	/**
	 * Utility method, starts new task
	 * @param description brief description of new task
	 * @param totalBytes total number bytes to process
	 */
	public void startTask(String description, long totalBytes) {
		setMessage(description);

		setMarkedValue(0);
		setProgress(0);
		setTotal(totalBytes);
		lastPaintedValue = 0;
		showBar();
	}

	/**
	 * Utility method, starts new task with blank description to start with
	 * @param totalBytes total number bytes to process
	 */
	public void startTaskUnnamed(long totalBytes) {
		startTask(" ", totalBytes);
	}

	/**
	 * Utility method, starts new task
	 * @param description brief description of new task
	 */
	public void startTaskNamed(String description) {
		startTask(description, 0);
	}

	/**
	 * Sets the value of running task: copied bytes, processed files etc. etc.
	 * @param value amount of copied data 
	 */
	public void setProgress(long value) {
		showBar();
		progressBar.setValue((int) value);
		if (value > 0)
			progressBar.setBorderPainted(true);

		//paint info only when filled at least a bit (1 percent) of what it possible to show
		if (((value - lastPaintedValue) / (float) progressBar.getMaximum()) > 0.01) {
			lastPaintedValue = value;
			if (repaintStep != 0 && (value % repaintStep == 0)) {
				this.paintImmediately(0, 0, getSize().width, getSize().height);
			}
		}

	}

	/**
	 * Sets the maximal possible value for progress bar
	 * @param value value of progressbar maximum constant
	 */
	public void setTotal(long value) {
		repaintStep = (int) ((value / 100f) * 5);
		progressBar.setMaximum((int) value);
	}

	/**
	 * Gets the maximal possible value for progress
	 * @return max value corresponding to 100 percent
	 */
	public long getTotal() {
		return progressBar.getMaximum();
	}

	/**
	 * increments current progress for progress bar by 1 step
	 */
	public void increment() {
		setProgress(getProgress() + 1);

	}

	/**
	 * Resets progress bar for new task
	 */
	public void reset() {
		markedValue = 0;
		progressBar.setValue(0);
		setTotal(0);
		progressBar.setMinimum(0);
		progressBar.setBorderPainted(false);
		setMessage("");
		hideBar();
	}

	/**
	 * Stores some progress value, return to it later.
	 */
	public void setMarkedValue(long markedValue) {
		this.markedValue = markedValue;
	}

	/**
	 * Retrieves value stored for later usage
	 * @return value given for setMarkedValue
	 */
	public long getMarkedValue() {
		return markedValue;
	}

	/**
	 * Sets the message of task
	 * @param message
	 */
	public void setMessage(String message) {
		if (message != null)
			message = message.equals("") ? null : message;
		messageLabel.setText(message);
		this.revalidate();
		this.paintImmediately(0, 0, getSize().width, getSize().height);
	}

	/**
	 * getter for progress in work units (bytes, files, etc. etc.)
	 * @return long showing progress
	 */
	public long getProgress() {
		return progressBar.getValue();
	}

	/**
	 * See JProgressBar.setIndeterminate
	 * @param indeterminate
	 */
	public void setIndeterminate(boolean indeterminate) {
		progressBar.setIndeterminate(indeterminate);
	}

	private void showBar() {
		if (!progressBar.isVisible()) {
			fixSize();
			progressBar.setVisible(true);
			this.validate();
		}
	}

	private void hideBar() {
		if (progressBar.isVisible()) {
			progressBar.setVisible(false);
			this.validate();
		}
	}

}
