/*
 * Base for the Robolectric suites. Each test gets a freshly set-up MainActivity with the main
 * looper drained. Helpers reach its current WebView, its JSDK bridge, the last JSDKCallback loaded
 * into the page, and the captured log.
 */
package com.pritario.h5game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pritario.h5game.activity.MainActivity;
import com.pritario.h5game.bridge.BaseJsObject;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts MainActivity as Android would, and reads what the app hands the page.
 */
public abstract class LaunchedApp {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Draining the looper runs work that was posted to the main thread during setup.
        idle();
    }

    @After
    public void close() {
        // Walking the lifecycle down to onDestroy unregisters the activity from the default
        // EventBus before the next test starts.
        controller.pause().stop().destroy();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected WebView webView() {
        // The first child of the content view is the WebView that MainActivity set, which is the
        // current one after any rebuild.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The object the page calls as JSDK. */
    protected BaseJsObject bridge() {
        return (BaseJsObject) shadowOf(webView()).getJavascriptInterface("JSDK");
    }

    /** The last JSDKCallback the page got, as {"type": ..., "data": ...}. */
    protected JSONObject lastCallback() throws JSONException {
        String url = shadowOf(webView()).getLastLoadedUrl();
        String prefix = "javascript:JSDKCallback('";
        if (!url.startsWith(prefix)) {
            throw new AssertionError("no JSDKCallback: " + url);
        }
        // Cuts off the prefix and the closing quote and parenthesis, then undoes backslash
        // escapes: backslash n becomes a newline and any other escaped character is kept as
        // itself, so \' reads as a quote and \\ as one backslash.
        String literal = url.substring(prefix.length(), url.length() - 2);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < literal.length(); i++) {
            char c = literal.charAt(i);
            if (c == '\\') {
                c = literal.charAt(++i);
                text.append(c == 'n' ? '\n' : c);
            } else {
                text.append(c);
            }
        }
        return new JSONObject(text.toString());
    }

    protected static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Matches a substring of any message logged under the tag.
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
