/*
 * report drops a result while init has not been called, because the listener is still null. Each
 * init replaces the listener, so only the latest one hears later results.
 */
package com.calvevia.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the channel SDK's context (stubs/), not the channel's code. Every result of the
 * stand-in goes to the listener given to init. The lifecycle hooks only log the call; the start
 * methods launch the intent on the given activity.
 */
public class ChannelSdkContext {
    private static final String TAG = "ChannelSdk";

    private static SdkListener listener;

    /**
     * Told each result: 0 / 1 / 2 login ok / failed / cancelled, 3 / 4 / 5 pay ok / failed /
     * cancelled, 7 logged out, 10 account switched, 997 account deleted.
     */
    public interface SdkListener {
        void onResult(int code, String msg, JSONObject data);
    }

    public static void init(Context context, SdkListener sdkListener) {
        Log.i(TAG, "init " + context);
        listener = sdkListener;
    }

    static void report(int code, String msg, JSONObject data) {
        if (listener != null) {
            listener.onResult(code, msg, data);
        }
    }

    private static void hook(String name, Activity activity) {
        Log.d(TAG, name + " " + activity);
    }

    public static void onSaveInstanceState(Activity activity, Bundle outState) {
        hook("onSaveInstanceState", activity);
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        hook("onConfigurationChanged", activity);
    }

    public static void onStart(Activity activity) {
        hook("onStart", activity);
    }

    public static void onRestart(Activity activity) {
        hook("onRestart", activity);
    }

    public static void onResume(Activity activity) {
        hook("onResume", activity);
    }

    public static void onPause(Activity activity) {
        hook("onPause", activity);
    }

    public static void onStop(Activity activity) {
        hook("onStop", activity);
    }

    public static void onDestroy(Activity activity) {
        hook("onDestroy", activity);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        hook("onActivityResult", activity);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        hook("onNewIntent", activity);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        hook("onRequestPermissionsResult", activity);
    }

    public static void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        hook("onWindowFocusChanged", activity);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, Bundle options) {
        activity.startActivityForResult(intent, requestCode, options);
    }

    public static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    public static void startActivity(Activity activity, Intent intent, Bundle options) {
        activity.startActivity(intent, options);
    }
}
