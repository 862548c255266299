package com.calvevia.sdk.callback;

/**
 * Told when the channel's splash has finished.
 */
public interface OnSplashFinishListener {

    void onAction();
}
