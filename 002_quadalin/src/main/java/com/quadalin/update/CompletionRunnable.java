/*
 * Adapts a task's onCompleted handler to Runnable so an event queue or thread can invoke it.
 */
package com.quadalin.update;

/**
 * Task for completing (event thread)
 */
class CompletionRunnable implements Runnable
{
    final BackgroundTask task;

    CompletionRunnable(BackgroundTask task)
    {
        this.task = task;
    }

    public void run()
    {
        task.onCompleted();
    }
}
