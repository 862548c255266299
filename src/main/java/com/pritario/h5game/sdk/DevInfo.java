/*
 * Lazily creates one shared DevInfo. When initDevInfo is called, it fills the object from the
 * Build constants and the secure ANDROID_ID setting, then writes all four values to the log under
 * the JSDK tag.
 */
package com.pritario.h5game.sdk;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

/**
 * The device's model, brand, Android version and ANDROID_ID, read once for the page.
 */
public class DevInfo {
    private static final String TAG = "JSDK";
    private static DevInfo ins;

    private String model;
    private String brand;
    private String osVersion;
    private String androidId;

    public static DevInfo getInstance() {
        if (ins == null) {
            ins = new DevInfo();
        }
        return ins;
    }

    public void initDevInfo(Context context) {
        model = Build.MODEL;
        brand = Build.BRAND;
        osVersion = Build.VERSION.RELEASE;
        // The Context is needed only for its ContentResolver; the other three values are static
        // Build fields.
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.i(TAG, "[DevInfo] model: " + model + ", brand: " + brand + ", android: " + osVersion
                + ", androidId: " + androidId);
    }
}
