package com.quadalin.autoupdate;

import com.quadalin.commonresources.Messages;
import com.quadalin.task.ProgressStatus;
import com.quadalin.utils.Utilities;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/**
 * Class that formats ProgressStatus for downloads including speed, ETA, etc.
 */
class ProgressTimer extends TimerTask
{
    private ProgressStatus status; /**< Status object used for display. */
    private String label; /**< Label of the download. */
    private long startTime; /**< Start time of download attempt. */
    private long bytesDone; /**< Bytes reported done by receiver. */
    private long totalBytes; /**< Total bytes that need to be downloaded. */
    private int attempts; /**< Attempt number. */
    private boolean progressing; /**< True while the download is progressing, false while retrying. */
    private NumberFormat format;
    private String totalSizeText;

    private static int BYTES_PER_MB = 1024 * 1024;

    /**
     * Create a new timer for given properties.
     *
     * @param s Status object used for display.
     * @param s_ Label of the download.
     * @param total_ Total bytes that need to be downloaded.
     */
    public ProgressTimer(ProgressStatus s, String s_, long total_)
    {
        status = s;
        label = s_;
        totalBytes = total_;
        attempts = 1;
        progressing = true;

        status.setMax(totalBytes);
        status.setMin(0);
        resetStartTime();

        format = NumberFormat.getInstance();
        format.setMinimumFractionDigits(2);
        format.setMaximumFractionDigits(2);
        totalSizeText = (totalBytes > 0) ? format.format(((double)totalBytes)/BYTES_PER_MB) : "?";
    }

    /**
     * Timer entry point that periodically updates ProgressStatus.
     */
    public void run()
    {
        List parts = new ArrayList(4);
        String sizes = format.format(((double)bytesDone)/BYTES_PER_MB);
        parts.add(Messages.getStringFor("MB_OF_MB", new String[]
        {
            sizes, totalSizeText
        }));
        if (progressing)
        {
            boolean indet = (totalBytes < 1);
            if (status.isIndeterminate() != indet)
            {
                status.setIndeterminate(indet);
            }
            status.setCurrent(bytesDone);
            appendStatus(parts, startTime, bytesDone, totalBytes, attempts);
        }
        else
        {
            status.setIndeterminate(true);
            parts.add(Messages.getString("RETRYING_PROGRESS"));
        }
        status.setDescription(Messages.getStringFor("DOWNLOADING_",
                new String[]{label, Utilities.implode(parts, "; ") }));
    }

    /**
     * Set how many bytes have been downloaded so far.
     *
     * @param b Bytes downloaded.
     */
    public void setBytesDone(long b)
    {
        bytesDone = b;
    }

    /**
     * Increase attempt count and reset start time.
     */
    public void nextAttempt()
    {
        resetStartTime();
        attempts++;
    }

    /**
     * Change state to progressing or not. When not progressing an indeterminate
     * progress bar and a retrying message are shown.
     */
    public void setProgressing(boolean progressing_)
    {
        progressing = progressing_;
    }

    /**
     * Set current time as start time.
     */
    private void resetStartTime()
    {
        startTime = System.currentTimeMillis();
    }

    /** Append additional progress/statistics parts. */
    private static void appendStatus(List parts, long start, long cur, long total, int attempts)
    {
        long spb = 0;
        long delta = (System.currentTimeMillis() - start) / 1000;
        if (delta > 0)
        {
            spb = cur / delta;
            parts.add(Messages.getStringFor("SPEED_KBPS", new String[]
            {
                Long.toString(spb / 1000)
            }));
        }

        if (total > 0 && spb > 0)
        {
            long seconds = (total - cur) / spb;
            long minutes = seconds / 60;
            seconds -= 60 * minutes;
            long hours = minutes / 60;
            minutes -= 60 * hours;

            String timeString;
            if (hours > 0)
            {
                timeString = Messages.getStringFor("TIME_H_M_S", new String[]
                {
                    Long.toString(hours), Long.toString(minutes), Long.toString(seconds)
                });
            }
            else if (minutes > 0)
            {
                timeString = Messages.getStringFor("TIME_M_S", new String[]
                {
                    Long.toString(minutes), Long.toString(seconds)
                });
            }
            else
            {
                timeString = Messages.getStringFor("TIME_S", new String[]
                {
                    Long.toString(seconds)
                });
            }
            parts.add(Messages.getStringFor("REMAINING_", new String[]
            {
                timeString
            }));
        }

        if (attempts > 1)
        {
            parts.add(Messages.getStringFor("ATTEMPTS_", new String[]
            {
                Integer.toString(attempts)
            }));
        }
    }
}
