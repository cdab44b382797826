package com.quadalin.update;

/**
 * Holds reference to background thread and is able to release background thread
 * if compute is complete. Dereferences Thread object when it is not needed anymore.
 */
class ThreadHolder
{
    private Thread thread;

    ThreadHolder(Thread thread)
    {
        this.thread = thread;
    }

    /**
     * @return background thread or null if already completed
     */
    synchronized Thread get()
    {
        return thread;
    }

    synchronized void clear()
    {
        thread = null;
    }
}
