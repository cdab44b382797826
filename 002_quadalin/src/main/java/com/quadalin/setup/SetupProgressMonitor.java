/*
 * Progress monitor that SwingUI.runWithDialog places over its parent frame. It adds no window
 * listener for deactivation checks and reports that silent mode is off.
 */
package com.quadalin.setup;

import com.quadalin.task.Task;
import com.quadalin.task.TaskConfig;
import com.quadalin.ui.BaseProgressMonitor;

import java.awt.Frame;

import javax.swing.JDialog;

class SetupProgressMonitor extends BaseProgressMonitor
{
    final SwingUI owner;

    SetupProgressMonitor(SwingUI owner, Frame frm, Task aTask, TaskConfig aTaskConfig)
    {
        super(frm, aTask, aTaskConfig);
        this.owner = owner;
    }

    public void addWindowListenerForDeactivatingCheck(JDialog jDialog)
    {
    }

    public boolean isSilentMode()
    {
        return false;
    }
}
