package com.pritario.h5game.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.pritario.h5game.MainAplication;

/**
 * Notch (display cutout) and rotation of the screen, for the page's layout.
 */
public class NotchScreenUtil {

    public static boolean hasNotchInScreen(Activity activity) {
        return getCutout(activity) != null;
    }

    /**
     * The cutout's top safe inset in pixels, 0 when there is none.
     */
    public static int getNotchSize(Activity activity) {
        DisplayCutout cutout = getCutout(activity);
        return cutout != null ? cutout.getSafeInsetTop() : 0;
    }

    public static int getScreenRotation() {
        WindowManager windowManager = (WindowManager) MainAplication.getContextObject()
                .getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getRotation();
    }

    /**
     * Null below API 28, and while the window has no insets yet.
     */
    private static DisplayCutout getCutout(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return activity.getWindowManager().getDefaultDisplay().getCutout();
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null ? insets.getDisplayCutout() : null;
    }
}
