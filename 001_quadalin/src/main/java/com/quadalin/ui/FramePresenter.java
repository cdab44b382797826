package com.quadalin.ui;

import java.awt.Window;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Shows a frame from a thread other than the event thread and waits until the user has finished with it.
 */
public class FramePresenter
{
    public void present(final PresentableFrame frame)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                ((Window) frame).setVisible(true);
            }
        });
        try
        {
            synchronized (frame)
            {
                while (!frame.isPresentationFinished())
                {
                    frame.wait(200);
                }
            }
            // the panels notify before they dispose the frame: let the event thread get that done
            SwingUtilities.invokeAndWait(new Runnable()
            {
                public void run()
                {
                    // nothing: it only runs after what the event thread had queued before
                }
            });
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
        catch (InvocationTargetException e)
        {
            throw new RuntimeException(e.getCause());
        }
    }
}
