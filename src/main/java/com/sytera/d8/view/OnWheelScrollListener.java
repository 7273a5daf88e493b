package com.sytera.d8.view;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() method is called when wheel view changes its state from idle to scrolling.
 * <p>The onScrollingFinished() method is called when wheel view changes its state from scrolling to idle.
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
