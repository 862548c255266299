package com.calvevia.sdk.c;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.calvevia.sdk.ChannelSdk;

public final class UrlConfig {

    /**
     * Both values are computed once, when the class is first loaded, so ChannelSdk must already
     * hold its application before any code touches UrlConfig.
     */
    public static final String LOGIN_URL_BASE = loadLoginUrlBase();
    public static final String PAY_URL_BASE = loadPayUrlBase();

    // Reads the login base URL from the application's meta-data, with a fallback when the package is not found
    private static String loadLoginUrlBase() {
        String key = "LOGIN_URL_BASE";
        // This default is returned only when the package lookup throws; otherwise the meta-data
        // value replaces it.
        String urlBase = "https://userapi.sdk.example/";
        try {
            ApplicationInfo appInfo = ChannelSdk.getInstance().getMyApplication().getPackageManager()
                    .getApplicationInfo(ChannelSdk.getInstance().getMyApplication().getPackageName(), PackageManager.GET_META_DATA);
            urlBase = appInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
        }

        return urlBase;
    }

    // Reads the pay base URL from the application's meta-data, with a fallback when the package is not found
    private static String loadPayUrlBase() {
        String key = "PAY_URL_BASE";
        // This default is returned only when the package lookup throws; otherwise the meta-data
        // value replaces it.
        String urlBase = "https://payapi.sdk.example/";
        try {
            ApplicationInfo appInfo = ChannelSdk.getInstance().getMyApplication().getPackageManager()
                    .getApplicationInfo(ChannelSdk.getInstance().getMyApplication().getPackageName(), PackageManager.GET_META_DATA);
            urlBase = appInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
        }

        return urlBase;
    }
}
