package com.quadalin.utils;

/**
 * Shows the progress of a job on the console: the description, then a dot at every interval while the job runs.
 */
public class ConsoleProgressStatus
{
    private final String description;
    private final long interval;

    /**
     * @param description what the job does
     * @param intervalMs time between two dots, in milliseconds
     */
    public ConsoleProgressStatus(String description, long intervalMs)
    {
        this.description = description;
        this.interval = intervalMs;
    }

    /**
     * Runs the job in a new thread, printing a dot at every interval; returns when the job has ended.
     */
    public void startWithProgress(Runnable runnable)
    {
        Thread worker = new Thread(runnable, description);
        System.out.print(description);
        worker.start();
        while (worker.isAlive())
        {
            try
            {
                worker.join(interval);
            }
            catch (InterruptedException e)
            {
                // keep waiting for the job
            }
            if (worker.isAlive())
            {
                System.out.print(".");
            }
        }
        System.out.println();
    }
}
