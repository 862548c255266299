package com.pritario.h5game.utils;

import android.content.Context;

import com.pritario.h5game.config.AppConfig;

/**
 * Strings the page keeps, in the preferences named AppConfig.PREF_NAME.
 */
public class Utils {

    public static void saveData(Context context, String key, String value) {
        context.getSharedPreferences(AppConfig.PREF_NAME, Context.MODE_PRIVATE)
                .edit().putString(key, value).apply();
    }

    /**
     * A key never saved reads as "0", the value of a withdrawn privacy consent.
     */
    public static String getData(Context context, String key) {
        return context.getSharedPreferences(AppConfig.PREF_NAME, Context.MODE_PRIVATE)
                .getString(key, AppConfig.VALUE_PROTECTION_DISABLED);
    }
}
