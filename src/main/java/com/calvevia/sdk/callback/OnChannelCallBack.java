package com.calvevia.sdk.callback;

import org.json.JSONObject;

/**
 * Result of a channel check; LoginXJ finds this type by name and reads the result JSON.
 */
public interface OnChannelCallBack {

    void onResult(int code, JSONObject result);
}
