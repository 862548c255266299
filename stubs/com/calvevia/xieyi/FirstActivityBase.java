package com.calvevia.xieyi;

import android.app.Activity;
import android.content.Context;

import com.pritario.h5game.config.AppConfig;

/**
 * Stand-in for the channel's privacy-consent screen (stubs/), not the channel's code: it only
 * withdraws the stored consent.
 */
public class FirstActivityBase {

    public static void cancelPrivacy(Activity activity) {
        activity.getSharedPreferences(AppConfig.PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString(AppConfig.KEY_PROTECTION_AGREEMENT, AppConfig.VALUE_PROTECTION_DISABLED).apply();
    }
}
