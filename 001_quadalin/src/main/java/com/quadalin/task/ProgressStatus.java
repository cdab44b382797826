package com.quadalin.task;

/**
 * Progress of a task: a description and a position between min and max, or indeterminate.
 * The task sets it from its own thread; the monitor polls it.
 */
public class ProgressStatus
{
    private String description = "";
    private long min;
    private long max = 100;
    private long current;
    private boolean indeterminate;

    public synchronized void reset()
    {
        description = "";
        min = 0;
        max = 100;
        current = 0;
        indeterminate = false;
    }

    public synchronized void setDescription(String description)
    {
        this.description = description;
    }

    public synchronized String getDescription()
    {
        return description;
    }

    public synchronized void setMin(long min)
    {
        this.min = min;
    }

    public synchronized long getMin()
    {
        return min;
    }

    public synchronized void setMax(long max)
    {
        this.max = max;
    }

    public synchronized long getMax()
    {
        return max;
    }

    public synchronized void setCurrent(long current)
    {
        this.current = current;
    }

    public synchronized long getCurrent()
    {
        return current;
    }

    public synchronized void setIndeterminate(boolean indeterminate)
    {
        this.indeterminate = indeterminate;
    }

    public synchronized boolean isIndeterminate()
    {
        return indeterminate;
    }
}
