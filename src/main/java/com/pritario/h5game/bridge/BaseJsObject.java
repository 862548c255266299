/*
 * Exposes methods to the game page's JavaScript through a WebView bridge and turns each call into
 * native work. Most calls go straight to the LoginXJ singleton, showRecharge goes to the
 * PurchaseXJ singleton, and a few read device state such as battery, notch, rotation, SIM and
 * permissions and return it to the page. Methods that take a JSON payload first parse it into a
 * JSONObject and call the SDK only when parsing succeeds. Malformed text is logged through
 * logJsonError and the call is dropped. The constructor hands the WebView to the login singleton
 * and creates the Handler that refreshGame later uses to reload the page.
 */
package com.pritario.h5game.bridge;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.pritario.h5game.MainAplication;
import com.pritario.h5game.activity.MainActivity;
import com.pritario.h5game.sdk.DevInfo;
import com.pritario.h5game.sdk.LoginXJ;
import com.pritario.h5game.sdk.PurchaseXJ;
import com.pritario.h5game.utils.NotchScreenUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseJsObject {
    private static final String TAG = "BaseJsObject";
    
    private Context mContext;
    private Handler mHandler;
    private WebView webView;

    // SDK单例实例
    private LoginXJ login = LoginXJ.getInstance();
    /**
     * Both fields capture the shared instances returned by getInstance when the bridge is built,
     * so each bridge shares login and purchase state with the rest of the app.
     */
    private PurchaseXJ purchase = PurchaseXJ.getInstance();

    public BaseJsObject(Context context, WebView webView) {
        this.mContext = context;
        // The no-argument Handler binds to the looper of the constructing thread, so the bridge
        // must be built on a looper thread, normally the UI thread, and refreshGame's reload runs
        // on that thread.
        this.mHandler = new Handler();
        this.webView = webView;
        // Done in the constructor so the login singleton already has the WebView before the page
        // can call any bridge method.
        login.setWebView(webView);
    }

    /**
     * 登录SDK
     */
    @JavascriptInterface
    public void loginSDK() {
        login.jsToLoginSDK();
    }

    /**
     * 开启注销账号功能
     * @param openCancellationDatas 账号注销相关参数
     */
    @JavascriptInterface
    public void openCancellation(String openCancellationDatas) {
        try {
            // Text that is not a valid JSON object throws JSONException here, so
            // jsToOpenCancellation is skipped and only a warning is logged. verifyUserInfo,
            // subUserInfo, showRecharge, startChatWeb, channelRegister and openForum follow the
            // same parse-then-forward pattern.
            JSONObject jsonObject = new JSONObject(openCancellationDatas);
            login.jsToOpenCancellation(jsonObject);
        } catch (JSONException e) {
            logJsonError("openCancellation", openCancellationDatas, e);
        }
    }

    /**
     * 查询当前登录渠道是否支持切换账号功能
     */
    @JavascriptInterface
    public void isSupportAccountSwitch() {
        login.jsToIsSupportAccountSwitch();
    }

    /**
     * 退出隐私
     */
    @JavascriptInterface
    public void cancelPrivacy() {
        login.jsToCancelPrivacy();
    }

    /**
     * 用户信息验证
     */
    @JavascriptInterface
    public void verifyUserInfo(String userInfo) {
        try {
            JSONObject jsonObject = new JSONObject(userInfo);
            login.jsToVerifyUserInfo(jsonObject);
        } catch (JSONException e) {
            logJsonError("verifyUserInfo", userInfo, e);
        }
    }

    /**
     * 提交用户信息
     */
    @JavascriptInterface
    public void subUserInfo(String userInfo) {
        try {
            JSONObject jsonObject = new JSONObject(userInfo);
            login.jsToSubUserInfo(jsonObject);
        } catch (JSONException e) {
            logJsonError("subUserInfo", userInfo, e);
        }
    }

    /**
     * 注销登录
     */
    @JavascriptInterface
    public void logout() {
        login.jsToLogout();
    }

    /**
     * 触发游戏退出
     */
    @JavascriptInterface
    public void exitGame(int exitType) {
        login.jsToExitGame(exitType);
    }

    /**
     * 游戏是否要SDK接管退出
     */
    @JavascriptInterface
    public boolean isChannelExit() {
        // The boolean goes back to the page's JavaScript synchronously, so the page can decide on
        // the spot whether to leave exit handling to the SDK.
        return login.jsToIsChannelExit();
    }

    /**
     * 触发账号切换
     */
    @JavascriptInterface
    public void switchAccount() {
        login.jsToAccountSwitch();
    }

    /**
     * 触发角色切换
     */
    @JavascriptInterface
    public void switchRoles() {
        login.jsToSwitchRoles();
    }

    /**
     * 从账号中心返回入口之前
     */
    @JavascriptInterface
    public void backGameEntranceBefore() {
        login.jsToBackGameEntranceBefore();
    }

    /**
     * 支付
     */
    @JavascriptInterface
    public void showRecharge(String gameInsideOrderId) {
        try {
            // The whole argument must be JSON object text whatever the parameter is called; a bare
            // string like abc123 fails parsing and no recharge is shown.
            JSONObject jsonObject = new JSONObject(gameInsideOrderId);
            purchase.jsToShowRecharge(jsonObject);
        } catch (JSONException e) {
            logJsonError("showRecharge", gameInsideOrderId, e);
        }
    }

    @JavascriptInterface
    public void saveData(String key, String value) {
        login.jsToSaveData(key, value);
    }

    @JavascriptInterface
    public String getData(String key) {
        return login.jsToGetData(key);
    }

    @JavascriptInterface
    public void startGameCenter() {
    }

    /**
     * 初始化设备信息
     */
    @JavascriptInterface
    public void initDevInfo() {
        DevInfo.getInstance().initDevInfo(mContext);
    }

    /**
     * 获取用户简化协议
     */
    @JavascriptInterface
    public String getAgreement() {
        return login.jsToGetAgreement();
    }

    /**
     * 获取渠道名
     */
    @JavascriptInterface
    public String getChannelName() {
        return login.jsToGetChannelName();
    }

    /**
     * 设备id
     */
    @JavascriptInterface
    public String getDeviceId() {
        return "";
    }

    /**
     * 获取当前剩余电量
     */
    @JavascriptInterface
    public int getBatteryLevel() {
        // Reads through the application context from MainAplication rather than mContext.
        // BATTERY_PROPERTY_CAPACITY gives the remaining charge as an integer percent, for example
        // 57 for 57%.
        BatteryManager batteryManager = (BatteryManager) MainAplication.getContextObject().getSystemService(Context.BATTERY_SERVICE);
        return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    /**
     * 刘海屏高度
     */
    @JavascriptInterface
    public int getNotchSize() {
        try {
            // Uses the static MainActivity.instance, not mContext. Catching Error rather than
            // Exception covers failures such as linkage errors thrown from the notch helper. That
            // case and a screen without a notch both return 0, so the page cannot tell them apart.
            if (!NotchScreenUtil.hasNotchInScreen(MainActivity.instance)) {
                return 0;
            }
            return NotchScreenUtil.getNotchSize(MainActivity.instance);
        } catch (Error e) {
            Log.e(TAG, "getNotchSize error: ", e);
            return 0;
        }
    }

    /**
     * 屏幕旋转
     */
    @JavascriptInterface
    public int getScreenRotation() {
        try {
            return NotchScreenUtil.getScreenRotation();
        } catch (Error e) {
            Log.e(TAG, "getScreenRotation error: ", e);
            return 0;
        }
    }

    /**
     * 是否存在sim卡
     */
    @JavascriptInterface
    public boolean hasSimCard() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = tm.getSimState();
        // Any state other than absent or unknown counts as a card being present, so a SIM locked
        // behind a PIN still returns true.
        return simState != TelephonyManager.SIM_STATE_ABSENT &&
               simState != TelephonyManager.SIM_STATE_UNKNOWN;
    }

    /**
     * wifi/蜂窝网络
     */
    @JavascriptInterface
    public boolean isWifi() {
        return false;
    }

    /**
     * 移动网络信号强度百分比
     */
    private int mobileNetworkSignal = 0;

    @JavascriptInterface
    public int getMobileDbmLevel() {
        return mobileNetworkSignal;
    }

    /**
     * 获取wifi信号强度百分比
     */
    @JavascriptInterface
    public int getWifiLevel() {
        return 0;
    }

    /**
     * 获取当前信号强度百分比
     */
    @JavascriptInterface
    public int getSignalLevel() {
        // Returns getWifiLevel when isWifi reports true, otherwise the stored mobileNetworkSignal
        // value through getMobileDbmLevel.
        if (isWifi()) {
            return getWifiLevel();
        } else {
            return getMobileDbmLevel();
        }
    }

    /**
     * 是否有相应权限
     */
    @JavascriptInterface
    public boolean checkPermission(String permission) {
        // Takes a full permission name such as android.permission.CAMERA and only reports whether
        // it is already granted; it never prompts the user.
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 显示提示
     */
    @JavascriptInterface
    public void showTip(String openCode) {
        login.jsToShowTip(openCode);
    }

    /**
     * 打开网页
     */
    @JavascriptInterface
    public void openUrl(String url) {
        if (url == null) {
            return;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            Log.w(TAG, "openUrl unsupported scheme: " + scheme);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // BROWSABLE limits the target to activities that accept links from a browser, and NEW_TASK
        // lets the launch work when mContext is not an Activity.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * 页面刷新
     */
    @JavascriptInterface
    public void refreshGame(String url) {
        // Page calls arrive on the bridge thread; WebView.loadUrl must run on the UI thread.
        mHandler.post(() -> webView.loadUrl("https://game-server.example/login/login"));
    }

    /**
     * 联系客服接口
     */
    @JavascriptInterface
    public void startChatWeb(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            login.jsToStartChatWeb(jsonObject);
        } catch (JSONException e) {
            logJsonError("startChatWeb", data, e);
        }
    }

    /**
     * 渠道角色信息注册接口
     */
    @JavascriptInterface
    public void channelRegister(String roleInfo) {
        try {
            JSONObject jsonObject = new JSONObject(roleInfo);
            login.jsToChannelRegister(jsonObject);
        } catch (JSONException e) {
            logJsonError("channelRegister", roleInfo, e);
        }
    }

    /**
     * 从H5关闭悬浮球
     */
    @JavascriptInterface
    public void dismissFloatView() {
        login.jsToDismissFloatView();
    }

    /**
     * 显示sdk的vip弹框
     */
    @JavascriptInterface
    public void showVipWindow() {
        login.jsToShowVipWindow();
    }

    /**
     * SDK其他接口回调
     */
    @JavascriptInterface
    public void channelCallback(int type) {
        login.jsToChannelCallback(type);
    }

    @JavascriptInterface
    public void deleteAccount() {
    }

    @JavascriptInterface
    public void extraChanged(int status, String json, Bundle extras) {
    }

    @JavascriptInterface
    public void openForum(String forumParams) {
        try {
            JSONObject jsonObject = new JSONObject(forumParams);
            login.jsToOpenForum(jsonObject);
        } catch (JSONException e) {
            logJsonError("openForum", forumParams, e);
        }
    }

    @JavascriptInterface
    public void setAntiAddictTimeLimited(long trigTimer, int actionType) {
        login.jsToSetAntiAddictTimeLimited(trigTimer, actionType);
    }

    @JavascriptInterface
    public void showAgreementDialog() {
    }

    @JavascriptInterface
    public void submitGiftCode(String giftCode) {
    }
    
    /**
     * 记录JSON解析错误
     * @param method 方法名
     * @param jsonString 原始JSON字符串
     * @param e 异常
     */
    private void logJsonError(String method, String jsonString, JSONException e) {
        // Logs at warning level with the raw payload and the stack trace, so a bad call from the
        // page shows in the log but the exception is not thrown back across the bridge.
        Log.w(TAG, method + " JSON参数解析失败: " + jsonString, e);
    }
}
