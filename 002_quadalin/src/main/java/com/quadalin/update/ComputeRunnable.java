/*
 * Runs the task's compute in the background thread, stores its result, then posts the callback to
 * the event dispatch thread.
 */
package com.quadalin.update;

import javax.swing.SwingUtilities;

/**
 * Task for computing (separate thread)
 */
class ComputeRunnable implements Runnable
{
    final BackgroundTask task;
    final Runnable callback;

    ComputeRunnable(BackgroundTask task, Runnable callback)
    {
        this.task = task;
        this.callback = callback;
    }

    public void run()
    {
        try {
        	BackgroundTask.storeResult(task, task.compute());
        }
        catch (RuntimeException e)
        {
          e.printStackTrace();
        }
        finally
        {
          // Clearing here ends any awaitResult join loop and makes cancel find no thread to
          // interrupt.
          BackgroundTask.getThreadHolder(task).clear();
        }
        SwingUtilities.invokeLater(callback);
    }
}
