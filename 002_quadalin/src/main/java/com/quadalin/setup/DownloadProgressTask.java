/*
 * Feeds a download's progress into a ProgressStatus on each timer tick, as a description made of
 * megabytes done, speed, remaining time and attempt count. The downloading code pushes state
 * through setCurrentBytes, setDownloadActive and nextAttempt, and run reads that state on the
 * timer's thread. The two volatile fields carry the values written between ticks to that thread.
 * The constructor sets the status range to 0..totalBytes and starts the speed clock.
 */
package com.quadalin.setup;

import com.quadalin.commonresources.Messages;
import com.quadalin.task.ProgressStatus;
import com.quadalin.utils.Utilities;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

class DownloadProgressTask extends TimerTask {

	/**
	 * Megabyte figures use binary units, so 5242880 bytes displays as 5.00 in the locale's number
	 * format.
	 */
	private static final int BYTES_PER_MB = 1024 * 1024;
	private long totalBytes;          // bytes to download
	private volatile long currentBytes; // bytes downloaded
	private long startTime;           // time when downloading began
	private ProgressStatus status;
	private String description;
	private int attempts;             // how many times we are downloading current file
	private String totalSizeText;     // total file size - used for the display
	private NumberFormat numberFormat;
	private volatile boolean downloadActive;

	public DownloadProgressTask(ProgressStatus status, String description, long totalBytes) {
		this.status = status;
		this.description = description;
		this.totalBytes = totalBytes;
		this.attempts = 1;
		this.downloadActive = true;

		this.status.setMax(this.totalBytes);
		this.status.setMin(0);

		resetStartTime();

		this.numberFormat = NumberFormat.getInstance();
		this.numberFormat.setMinimumFractionDigits(2);
		this.numberFormat.setMaximumFractionDigits(2);

		// A total of zero or less means the size is unknown, so "?" is shown instead of a number.
		this.totalSizeText = totalBytes > 0 ? numberFormat.format((double) this.totalBytes / BYTES_PER_MB) : "?";
	}

	@Override
	public void run() {
		// create the message
		List parts = new ArrayList(4);

		String currentText = numberFormat.format((double) this.currentBytes / BYTES_PER_MB);
		parts.add(Messages.getStringFor("MB_OF_MB", new String[]{currentText, totalSizeText}));

		if (this.downloadActive) {
			// An unknown size switches the bar to spinning mode, and the flag is only written when
			// it differs from the current setting.
			boolean indeterminate = this.totalBytes < 1; // if we have no idea about total size then spinning progress bar

			if (this.status.isIndeterminate() != indeterminate) {
				this.status.setIndeterminate(indeterminate);
			}

			this.status.setCurrent(this.currentBytes);

			addProgressMessages(parts, this.startTime, this.currentBytes, this.totalBytes, this.attempts);
		} else {
			// While the download is inactive, the bar spins and a retrying note replaces the
			// speed, time and attempt parts.
			this.status.setIndeterminate(true);
			parts.add(Messages.getString("RETRYING_PROGRESS"));
		}

		this.status.setDescription(Messages.getStringFor("DOWNLOADING_", new String[]{this.description, Utilities.implode(parts, "; ")}));
	}

	//
	// public control methods
	//

	public void setCurrentBytes(long currentBytes) {
		this.currentBytes = currentBytes;
	}

	public void nextAttempt() {
		resetStartTime(); // so we do not calculate speed over several attempts
		this.attempts++;
	}

	public void setDownloadActive(boolean active) {
		this.downloadActive = active;
	}

	//
	// progress calculations
	//

	private void resetStartTime() {
		this.startTime = System.currentTimeMillis();
	}

	private static void addProgressMessages(List parts, long startTime, long currentBytes, long totalBytes, int attempts) {
		// compute speed and add msg
		long speed = 0;
		long now = System.currentTimeMillis();
		// Whole seconds only, so during the first second no speed is shown; speed then stays 0, so
		// no remaining time is shown either.
		long secondsRunning = (now - startTime) / 1000;

		if (secondsRunning > 0) {
			// Average bytes per second since the current attempt began, displayed divided by 1000:
			// 3000000 bytes after 10 s gives 300000, shown as 300.
			speed = currentBytes / secondsRunning;
			parts.add(Messages.getStringFor("SPEED_KBPS", new String[]{Long.toString(speed / 1000)}));
		}

		// compute ETA
		if (totalBytes > 0 && speed > 0) {
			long bytesLeft = totalBytes - currentBytes;
			long secs = bytesLeft / speed;

			// compute values to display
			long mins = secs / 60;
			// Splits seconds into hours, minutes and seconds: 3725 s becomes 62 min 5 s, then 1 h
			// 2 min 5 s.
			secs -= mins * 60;

			long hours = mins / 60;
			mins -= hours * 60;

			// create to human readable string
			String estimated;
			if (hours > 0) {
				estimated = Messages.getStringFor("TIME_H_M_S", new String[]{Long.toString(hours), Long.toString(mins), Long.toString(secs)});
			} else if (mins > 0) {
				estimated = Messages.getStringFor("TIME_M_S", new String[]{Long.toString(mins), Long.toString(secs)});
			} else {
				estimated = Messages.getStringFor("TIME_S", new String[]{Long.toString(secs)});
			}

			parts.add(Messages.getStringFor("REMAINING_", new String[]{estimated}));
		}

		// show how many attempts so far
		if (attempts > 1) {
			parts.add(Messages.getStringFor("ATTEMPTS_", new String[]{Integer.toString(attempts)}));
		}
	}

}
