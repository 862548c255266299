/*
 * Hosts the game in a single WebView and links it with the channel SDK and the JSDK page bridge.
 * onCreate builds the WebView, starts SdkInitializer, registers for EventBus events and schedules
 * the game load. After that, each lifecycle, result, permission and focus callback goes to
 * SdkInitializer once the framework's own handling has run. When the WebView's render process
 * dies, the view is rebuilt and the game reloaded up to a fixed count, and the back key leads
 * either to the channel's own exit or to a default exit dialog.
 */
package com.pritario.h5game.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belretix.mobile.fgcq.BuildConfig;
import com.pritario.h5game.bridge.BaseJsObject;
import com.pritario.h5game.common.EventParam;
import com.pritario.h5game.config.AppConfig;
import com.pritario.h5game.manager.RenderProcessRecoveryListener;
import com.pritario.h5game.manager.SdkInitializer;
import com.pritario.h5game.manager.TaskManager;
import com.pritario.h5game.sdk.LoginXJ;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The one screen: a WebView that loads the game page and carries the JSDK bridge. Every
 * EventParam posted on EventBus reaches the page as a JSDKCallback call.
 */
public class MainActivity extends Activity implements RenderProcessRecoveryListener {
    private static final String TAG = "JSDK";

    /**
     * Static handle to the most recently created activity; each onCreate overwrites it.
     */
    public static MainActivity instance;

    private WebView webView;
    private SdkInitializer sdkInitializer;
    /**
     * Counts rebuilds since this activity was created and is never reset, so the limit covers the
     * activity's whole life.
     */
    private int renderProcessRecoveries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // createWebView has to run first because loadGame reads the webView field it sets.
        createWebView();
        sdkInitializer = new SdkInitializer(this);
        sdkInitializer.initialize();
        EventBus.getDefault().register(this);
        loadGame();
    }

    /**
     * Builds a WebView with the bridge and shows it in place of the one before.
     */
    private void createWebView() {
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(AppConfig.ENABLE_FILE_ACCESS);
        settings.setAllowContentAccess(AppConfig.ENABLE_CONTENT_ACCESS);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                // Hands off to the activity so the recovery logic and its counter live in one
                // place, and the returned value tells WebView whether the app handled the loss.
                return MainActivity.this.onRenderProcessGone(detail.didCrash());
            }
        });
        webView.addJavascriptInterface(new BaseJsObject(this, webView), "JSDK");
        // Setting the content view replaces whatever view was shown before, which is how a rebuilt
        // WebView takes the place of a dead one.
        setContentView(webView);
    }

    private void loadGame() {
        // Captures the current WebView, so the delayed task loads into the view that existed when
        // the task was scheduled.
        WebView target = webView;
        TaskManager.executeMainThreadDelayed(() -> target.loadUrl(BuildConfig.URL), AppConfig.GAME_LOAD_DELAY_MS);
    }

    /**
     * A new WebView replaces the dead one and reloads the game, at most
     * AppConfig.MAX_RENDER_PROCESS_RECOVERIES times.
     */
    @Override
    public boolean onRenderProcessGone(boolean didCrash) {
        if (renderProcessRecoveries >= AppConfig.MAX_RENDER_PROCESS_RECOVERIES) {
            Log.e(TAG, "[MainActivity] 渲染进程恢复次数已用完, crash: " + didCrash);
            // Returning false leaves the render loss unhandled, and WebView answers that by ending
            // the app's process.
            return false;
        }
        renderProcessRecoveries++;
        Log.w(TAG, "[MainActivity] 渲染进程已结束, crash: " + didCrash + ", 恢复第 " + renderProcessRecoveries + " 次");
        WebView dead = webView;
        createWebView();
        // The replacement is built and shown first, so the dead view is already detached when it
        // is destroyed.
        dead.destroy();
        loadGame();
        return true;
    }

    /**
     * Hands each event to the page as JSDKCallback('{"type": ..., "data": ...}').
     */
    @Subscribe
    public void onEvent(EventParam event) {
        JSONObject para = new JSONObject();
        try {
            para.put("type", event.getType());
            para.put("data", event.getArgs());
        } catch (JSONException e) {
            Log.e(TAG, "[MainActivity] Failed to build event JSON: " + event.getType(), e);
            return;
        }
        LoginXJ.getInstance().commonToCallJS("JSDKCallback", para.toString());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == AppConfig.KEY_CODE_BACK) {
            LoginXJ login = LoginXJ.getInstance();
            // When the channel runs its own exit flow, the game exits directly; otherwise the
            // default dialog lets the player confirm. Returning true consumes the key, so the
            // default back handling does not finish the activity.
            if (login.jsToIsChannelExit()) {
                login.jsToExitGame(AppConfig.EXIT_TYPE_DIRECT);
            } else {
                login.showDefaultExitDialog(this);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdkInitializer.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdkInitializer.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdkInitializer.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdkInitializer.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdkInitializer.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdkInitializer.onDestroy();
        // Unregistering keeps later posts on the default bus from reaching this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        LoginXJ.getInstance().cleanup();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        sdkInitializer.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sdkInitializer.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdkInitializer.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdkInitializer.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdkInitializer.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        sdkInitializer.onWindowFocusChanged(hasFocus);
    }
}
