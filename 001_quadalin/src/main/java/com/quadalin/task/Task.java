package com.quadalin.task;

/**
 * A job that runs in its own thread under a {@link com.quadalin.ui.BaseProgressMonitor}.
 * Subclasses do the work in {@link #execute()} and report it through {@link #getStatus()}.
 */
public abstract class Task implements Runnable
{
    private final String name;
    private final ProgressStatus status = new ProgressStatus();
    private volatile Thread thread;
    private volatile boolean stopped;
    private volatile Throwable exception;

    public Task(String name)
    {
        this.name = name;
    }

    public abstract void execute() throws Exception;

    /**
     * Runs {@link #execute()} in the calling thread and keeps whatever it throws.
     */
    public void run()
    {
        thread = Thread.currentThread();
        try
        {
            if (!stopped)
            {
                execute();
            }
        }
        catch (Throwable e)
        {
            exception = e;
        }
    }

    /**
     * Called when the user cancels the task.
     */
    public void interrupt()
    {
        interruptAndStop();
    }

    /**
     * Marks the task as stopped and interrupts the thread running it;
     * the monitor then closes without waiting for the task to end.
     */
    protected void interruptAndStop()
    {
        stopped = true;
        Thread t = thread;
        if (t != null)
        {
            t.interrupt();
        }
    }

    public boolean isStopped()
    {
        return stopped;
    }

    public String getName()
    {
        return name;
    }

    public ProgressStatus getStatus()
    {
        return status;
    }

    public Throwable getException()
    {
        return exception;
    }

    public boolean isException()
    {
        return exception != null;
    }
}
