package com.calvevia;

import android.app.Activity;
import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the channel's game services (stubs/), not the channel's code: it logs what the
 * game hands it.
 */
public class GameFunction {
    private static final String TAG = "ChannelSdk";

    public static final GameFunction INSTANCE = new GameFunction();

    public void channelRegister(JSONObject registerData) {
        Log.i(TAG, "channelRegister " + registerData);
    }

    public void openForum(Activity activity, String appName, String roleId, String roleName, String serverName) {
        Log.i(TAG, "openForum " + appName + " " + roleId + " " + roleName + " " + serverName);
    }
}
