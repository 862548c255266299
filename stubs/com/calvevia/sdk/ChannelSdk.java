package com.calvevia.sdk;

import android.app.Activity;
import android.app.Application;

/**
 * Stand-in for the channel SDK's entry object (stubs/), not the channel's code: it keeps the
 * application and the main activity that the stand-in's dialogs show on.
 */
public class ChannelSdk {
    private static ChannelSdk ins;

    private Application application;
    private Activity mainActivity;

    public static synchronized ChannelSdk getInstance() {
        if (ins == null) {
            ins = new ChannelSdk();
        }
        return ins;
    }

    public void initApplication(Application application) {
        this.application = application;
    }

    public Application getMyApplication() {
        return application;
    }

    public void initMainActivity(Activity activity) {
        mainActivity = activity;
    }

    Activity getMainActivity() {
        return mainActivity;
    }
}
