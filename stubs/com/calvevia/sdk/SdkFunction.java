/*
 * State is shared across calls. login stores the account that getLoginData returns, and
 * getLoginData gives an empty object after logout. uploadRole keeps the level that channelCallback
 * hands back with code 0. exit takes its dialog's activity from ChannelSdk.initMainActivity, and
 * getChannelName reads its application from ChannelSdk.initApplication, so both need those calls
 * first.
 */
package com.calvevia.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.pm.PackageManager;
import android.util.Log;

import com.calvevia.sdk.callback.ExitListener;
import com.calvevia.sdk.callback.OnChannelCallBack;

import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the channel's sign-in, pay and account service (stubs/), not the channel's code.
 * It signs in a made-up account, answers every payment unpaid, and reports each result through
 * the listener given to ChannelSdkContext.init.
 */
public class SdkFunction {
    private static final String TAG = "ChannelSdk";

    /** uid and token of the signed-in account; null when signed out. */
    private static JSONObject loginData;
    /** Level of the last role uploaded. */
    private static String roleLevel = "";

    public static void login(Activity activity) {
        JSONObject data = new JSONObject();
        try {
            // The uid is the first 8 characters of a random UUID, so it changes on each login.
            data.put("uid", UUID.randomUUID().toString().substring(0, 8));
            data.put("token", UUID.randomUUID().toString());
        } catch (JSONException e) {
            Log.e(TAG, "login data", e);
        }
        loginData = data;
        ChannelSdkContext.report(0, "login ok", data);
    }

    public static JSONObject getLoginData() {
        return loginData != null ? loginData : new JSONObject();
    }

    public static void logout() {
        loginData = null;
        ChannelSdkContext.report(7, "logged out", null);
    }

    public static boolean isSupportAccountSwitch() {
        return true;
    }

    public static boolean isChannelExit() {
        return false;
    }

    public static String getChannelName() {
        Application app = ChannelSdk.getInstance().getMyApplication();
        try {
            return app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("CHANNEL_NAME");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void exit(ExitListener listener) {
        new AlertDialog.Builder(ChannelSdk.getInstance().getMainActivity())
                .setTitle("Channel exit")
                .setMessage("Leave the game?")
                .setPositiveButton("Exit", (dialog, which) -> listener.onConfirm())
                .setNegativeButton("Cancel", (dialog, which) -> listener.onCancel())
                .show();
    }

    /**
     * Nothing is charged: every order comes back unpaid (code 4).
     */
    public static void pay(Map<String, String> params) {
        Log.i(TAG, "pay " + params);
        ChannelSdkContext.report(4, "unpaid order " + params.get("order"), null);
    }

    public static void uploadRole(Map<String, String> role) {
        int roleId = Integer.parseInt(role.get("role_id"));
        roleLevel = role.get("level");
        Log.i(TAG, "uploadRole " + roleId + " level " + roleLevel);
    }

    public static void channelCallback(OnChannelCallBack callBack) {
        JSONObject result = new JSONObject();
        try {
            result.put("level", roleLevel);
        } catch (JSONException e) {
            Log.e(TAG, "channelCallback", e);
        }
        callBack.onResult(0, result);
    }

    public static void startChatWeb(Activity activity, String info, String uid, String roleName) {
        Log.i(TAG, "startChatWeb " + info + " uid " + uid + " role " + roleName);
    }

    public static void openCancellation(Activity activity, JSONObject roleInfo) {
        new AlertDialog.Builder(activity)
                .setTitle("Delete account")
                .setMessage("Delete account " + roleInfo.optString("uid") + "?")
                .setPositiveButton("Delete", (dialog, which) -> ChannelSdkContext.report(997, "account deleted", roleInfo))
                .setNegativeButton("Cancel", null)
                .show();
    }
}
