/*
 * Checks MainActivity as launched by LaunchedApp. It covers the first load and the bridge, the
 * manifest values UrlConfig exposes, login events reaching the page as JSDKCallback calls, the
 * default exit dialog on the back key, and the limit on render-process recovery.
 */
package com.pritario.h5game.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belretix.mobile.fgcq.BuildConfig;
import com.calvevia.sdk.c.UrlConfig;
import com.pritario.h5game.LaunchedApp;
import com.pritario.h5game.config.AppConfig;
import com.pritario.h5game.sdk.LoginXJ;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends LaunchedApp {

    @Test
    public void startLoadsGameWithBridge() {
        assertEquals(BuildConfig.URL, shadowOf(webView()).getLastLoadedUrl());
        assertTrue(webView().getSettings().getJavaScriptEnabled());
        assertSame(activity, MainActivity.instance);
        assertNotNull(bridge());
    }

    @Test
    public void urlConfigReadsManifestMetaData() {
        // Passing depends on the application having handed itself to the channel SDK before
        // UrlConfig is read, as MainAplication does in onCreate.
        assertEquals("https://userapi.sdk.example/", UrlConfig.LOGIN_URL_BASE);
        assertEquals("https://payapi.sdk.example/", UrlConfig.PAY_URL_BASE);
    }

    @Test
    public void loginEventsReachPageAsCallbacks() throws Exception {
        bridge().loginSDK();
        JSONObject callback = lastCallback();
        // 10001 is login success: result 1, the logged-in user's id and a non-empty token.
        assertEquals(10001, callback.getInt("type"));
        JSONObject data = callback.getJSONObject("data");
        assertEquals(1, data.getInt("result"));
        assertEquals(LoginXJ.getInstance().getUserInfo().getUserId(), data.getString("userId"));
        assertFalse(data.getString("token").isEmpty());

        LoginXJ.getInstance().loginFail();
        callback = lastCallback();
        // 10002 is login failure, with result 0.
        assertEquals(10002, callback.getInt("type"));
        assertEquals(0, callback.getJSONObject("data").getInt("result"));
    }

    @Test
    public void backKeyShowsDefaultExitDialog() {
        // Returning true shows the key was consumed, and the default dialog appears because the
        // channel reports no exit flow of its own.
        assertTrue(activity.onKeyDown(AppConfig.KEY_CODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("退出游戏", dialog.getTitle().toString());
    }

    @Test
    public void renderProcessRecoveredUpToLimit() {
        // A new activity starts its counter at zero, so exactly MAX_RENDER_PROCESS_RECOVERIES
        // rebuilds succeed, each with a fresh WebView, a reloaded game and a bridge, and the next
        // loss returns false.
        for (int i = 0; i < AppConfig.MAX_RENDER_PROCESS_RECOVERIES; i++) {
            WebView dead = webView();
            assertTrue(renderGone(dead));
            // The reload is scheduled on the main looper, so the looper has to be drained before
            // the URL is checked.
            idle();
            assertNotSame(dead, webView());
            assertEquals(BuildConfig.URL, shadowOf(webView()).getLastLoadedUrl());
            assertNotNull(bridge());
        }
        assertFalse(renderGone(webView()));
    }

    private static boolean renderGone(WebView webView) {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Passes an anonymous RenderProcessGoneDetail that reports a crash to the client that
        // createWebView installed.
        return client.onRenderProcessGone(webView, new RenderProcessGoneDetail() {
            @Override
            public boolean didCrash() {
                return true;
            }

            @Override
            public int rendererPriorityAtExit() {
                return 0;
            }
        });
    }
}
