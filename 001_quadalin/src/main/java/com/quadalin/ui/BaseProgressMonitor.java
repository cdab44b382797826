package com.quadalin.ui;

import com.quadalin.task.ProgressStatus;
import com.quadalin.task.Task;
import com.quadalin.task.TaskConfig;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.CountDownLatch;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

/**
 * Runs a task in a new thread and shows its progress in a modal dialog: the description,
 * a bar and, if the configuration asks for it, a Cancel button that interrupts the task.
 */
public class BaseProgressMonitor
{
    private final Frame parent;
    private final Task task;
    private final TaskConfig config;
    private final CountDownLatch ended = new CountDownLatch(1);
    private int millisToDecideToPopup = 500;
    private int updateFrequency = 500;
    private boolean indeterminate;
    private JDialog dialog;
    private JLabel descriptionLabel;
    private JProgressBar progressBar;
    private Timer timer;

    public BaseProgressMonitor(Frame parent, Task task, TaskConfig cfg)
    {
        this.parent = parent;
        this.task = task;
        this.config = cfg;
    }

    /**
     * @param millis how long the task may run before the dialog is shown
     */
    public void setMillisToDecideToPopup(int millis)
    {
        millisToDecideToPopup = millis;
    }

    /**
     * @param millis how often the dialog shows the task's progress status
     */
    public void setUpdateFrequency(int millis)
    {
        updateFrequency = millis;
    }

    /**
     * @param indeterminate show an indeterminate bar whatever the task's status says
     */
    public void setIndeterminate(boolean indeterminate)
    {
        this.indeterminate = indeterminate;
    }

    /**
     * Called when the dialog is built.
     */
    public void addWindowListenerForDeactivatingCheck(JDialog dialog)
    {
    }

    /**
     * @return true to run the task without showing a dialog
     */
    public boolean isSilentMode()
    {
        return false;
    }

    /**
     * Starts the task in a new thread and shows the dialog when it runs longer than the popup delay.
     *
     * @param wait return only when the task has ended or has been stopped by Cancel
     */
    public void start(boolean wait)
    {
        Thread worker = new Thread(task.getName())
        {
            public void run()
            {
                task.run();
                end();
            }
        };
        worker.start();
        try
        {
            worker.join(Math.max(millisToDecideToPopup, 1));
        }
        catch (InterruptedException e)
        {
            // show the dialog now
        }
        if (ended.getCount() > 0 && !isSilentMode())
        {
            if (SwingUtilities.isEventDispatchThread())
            {
                showDialog();
            }
            else
            {
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        showDialog();
                    }
                });
            }
        }
        while (wait && ended.getCount() > 0)
        {
            try
            {
                ended.await();
            }
            catch (InterruptedException e)
            {
                // keep waiting for the task
            }
        }
    }

    /**
     * Lets {@link #start} return and closes the dialog; called on the event thread when the dialog exists.
     */
    private void end()
    {
        ended.countDown();
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                if (dialog != null)
                {
                    timer.stop();
                    dialog.dispose();
                }
            }
        });
    }

    /**
     * Shows the modal dialog, unless the task has ended meanwhile; returns when it is closed.
     */
    private void showDialog()
    {
        if (ended.getCount() == 0)
        {
            return;
        }
        dialog = new JDialog(parent, task.getName(), true);
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        JPanel content = new JPanel(new BorderLayout(5, 5));
        content.setBorder(new EmptyBorder(10, 10, 10, 10));
        descriptionLabel = new JLabel(" ");
        progressBar = new JProgressBar(0, 100);
        progressBar.setPreferredSize(new Dimension(400, progressBar.getPreferredSize().height));
        content.add(descriptionLabel, BorderLayout.NORTH);
        content.add(progressBar, BorderLayout.CENTER);
        if (config.isCancelable())
        {
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
            final JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
            cancel.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    cancel.setEnabled(false);
                    task.interrupt();
                    if (task.isStopped())
                    {
                        end();
                    }
                }
            });
            buttons.add(cancel);
            content.add(buttons, BorderLayout.SOUTH);
        }
        dialog.getContentPane().add(content);
        addWindowListenerForDeactivatingCheck(dialog);
        update();
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
        timer = new Timer(updateFrequency, new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                update();
            }
        });
        timer.start();
        dialog.setVisible(true);
    }

    /**
     * Shows the task's progress status in the dialog.
     */
    private void update()
    {
        ProgressStatus status = task.getStatus();
        descriptionLabel.setText(status.getDescription());
        progressBar.setIndeterminate(indeterminate || status.isIndeterminate());
        long range = status.getMax() - status.getMin();
        progressBar.setValue(range > 0 ? (int) ((status.getCurrent() - status.getMin()) * 100 / range) : 0);
    }
}
