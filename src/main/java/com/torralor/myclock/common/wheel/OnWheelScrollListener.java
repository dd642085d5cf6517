package com.torralor.myclock.common.wheel;

/**
 * Wheel scrolled listener interface.
 * <p>It uses for notifying when scrolling is finished.
 * Scrolling can be started programmatically or using touch gestures.
 * That is why there can be two appropriate methods in this listener.
 * You can choose one or use both as you want.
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
