package com.quadalin.task;

/**
 * How a task runs under a progress monitor. Every configuration runs the task in a new thread
 * while a modal progress dialog is shown; they differ in whether the dialog has a Cancel button.
 */
public class TaskConfig
{
    public static final TaskConfig MODAL_NEW_THREAD = new TaskConfig(false);
    public static final TaskConfig MODAL_CANCEL_NEW_THREAD = new TaskConfig(true);

    private final boolean cancelable;

    private TaskConfig(boolean cancelable)
    {
        this.cancelable = cancelable;
    }

    public boolean isCancelable()
    {
        return cancelable;
    }
}
