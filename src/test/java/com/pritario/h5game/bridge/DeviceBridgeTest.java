/*
 * Checks the device-facing calls of the JSDK bridge. Each check sets state on Robolectric's
 * shadows of the system services and the display, then reads it back through the bridge. It covers
 * battery, SIM, permissions, toasts, links, reload, signal, preferences, notch, rotation and
 * device info.
 */
package com.pritario.h5game.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Insets;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Surface;

import com.pritario.h5game.LaunchedApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The page's calls on the device, through the JSDK bridge of a started MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceBridgeTest extends LaunchedApp {

    @Test
    public void batteryLevelIsCapacity() {
        BatteryManager battery = (BatteryManager) activity.getApplicationContext().getSystemService(Context.BATTERY_SERVICE);
        // The bridge reports the battery capacity property unchanged: 57 in, 57 out.
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 57);
        assertEquals(57, bridge().getBatteryLevel());
    }

    @Test
    public void simCardAbsentOrPresent() {
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertFalse(bridge().hasSimCard());
        // A SIM that is waiting for its PIN still counts as present.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_PIN_REQUIRED);
        assertTrue(bridge().hasSimCard());
    }

    @Test
    public void checkPermissionGrantedOrDenied() {
        // Only CAMERA is granted, so RECORD_AUDIO reads as denied.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(bridge().checkPermission(Manifest.permission.CAMERA));
        assertFalse(bridge().checkPermission(Manifest.permission.RECORD_AUDIO));
    }

    @Test
    public void showTipShowsToast() {
        bridge().showTip("领取成功");
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openUrlOpensOnlyWebLinks() {
        // A market link starts no activity, while an https link starts a browsable ACTION_VIEW
        // intent for exactly that URI.
        bridge().openUrl("market://details?id=x");
        assertNull(shadowOf(activity).getNextStartedActivity());

        bridge().openUrl("https://forum.game.example/");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://forum.game.example/"), intent.getData());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void refreshGameReloadsGameServerOnMainThread() throws InterruptedException {
        BaseJsObject bridge = bridge();
        // The page's calls arrive on the WebView's bridge thread, not the main thread.
        Thread bridgeThread = new Thread(() -> bridge.refreshGame("ignored"));
        // Calling from another thread shows that the reload is posted: after join nothing has
        // loaded, and only draining the main looper loads the game server's login page, whatever
        // argument was passed.
        bridgeThread.start();
        bridgeThread.join();
        assertNotEquals("https://game-server.example/login/login", shadowOf(webView()).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://game-server.example/login/login", shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void signalLevelOffWifiIsMobileLevel() {
        // With no Wi-Fi connection set up, the mobile signal level is read, which is 0 here.
        assertEquals(0, bridge().getSignalLevel());
    }

    @Test
    public void savedDataReadsBackAndUnsavedKeyIsZero() {
        bridge().saveData("server", "s12");
        assertEquals("s12", bridge().getData("server"));
        // A key that was never saved reads as 0.
        assertEquals("0", bridge().getData("never_saved"));
    }

    @Test
    public void notchSizeIsCutoutTopInset() {
        // The result is 0 with no cutout. After a cutout with an 80-pixel top inset is set on the
        // display, the bridge returns 80, read through NotchScreenUtil's Q-and-later path, which
        // asks the display for its cutout.
        assertEquals(0, bridge().getNotchSize());
        Display display = activity.getWindowManager().getDefaultDisplay();
        shadowOf(display).setDisplayCutout(new DisplayCutout(Insets.of(0, 80, 0, 0), null, null, null, null));
        assertEquals(80, bridge().getNotchSize());
    }

    @Test
    public void screenRotationFollowsDisplay() {
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        // The rotation comes back as the Surface constant, not as degrees.
        assertEquals(Surface.ROTATION_90, bridge().getScreenRotation());
    }

    @Test
    public void initDevInfoLogsDevice() {
        bridge().initDevInfo();
        // Model and brand come from Build, so the expected text is built from the same constants.
        assertTrue(logged("JSDK", "model: " + Build.MODEL + ", brand: " + Build.BRAND));
    }
}
