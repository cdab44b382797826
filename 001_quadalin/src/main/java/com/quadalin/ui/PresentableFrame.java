package com.quadalin.ui;

/**
 * A frame that {@link FramePresenter} shows until the user has finished with it.
 * The frame is the lock its panel notifies when it is finished.
 */
public interface PresentableFrame
{
    boolean isPresentationFinished();
}
