package com.calvevia.sdk.callback;

/**
 * Result of the channel's real-name check.
 */
public interface RealNameCallBack {

    void onResult(int code, String msg);
}
