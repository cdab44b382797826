package com.quadalin.utils.edt;

import java.lang.reflect.InvocationTargetException;

/**
 * Interface for classes seeking way to run some {@link Runnable} on
 * event dispatch thread.
 * Instance of this interface should be set using {@link EdtRunnerHolder}
 *
 * @see EdtRunnerHolder
 */
public interface EdtRunner {

    /**
     * Method pushes an invocation of {@link Runnable#run()} to the event dispatch
     * thread and waiting for its completion.
     * Should not be called from an event handler as this can cause a deadlock
     *
     * @param runnable code to run on the event dispatch thread
     * @throws InterruptedException if interrupted while waiting
     * @throws InvocationTargetException if the runnable throws an exception
     */
    public void runOnEventThread(Runnable runnable) throws InterruptedException, InvocationTargetException;
}
