package com.pritario.h5game;

import android.app.Application;
import android.content.Context;

import com.calvevia.sdk.ChannelSdk;

/**
 * The application: hands itself to the channel SDK before anything reads UrlConfig.
 */
public class MainAplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        ChannelSdk.getInstance().initApplication(this);
    }

    public static Context getContextObject() {
        return context;
    }
}
