/*
 * Bridges the H5 game running in a WebView and the channel SDK (SdkFunction, GameFunction,
 * FirstActivityBase). Requests from the page arrive through the jsTo methods and are forwarded to
 * the SDK, usually after a hop to the main thread through TaskManager.executeMainThread. Results
 * go back to the page in one of two ways: as EventParam events posted on the default EventBus
 * (login success, login failure, logout, channel callback, account-switch support), or directly as
 * javascript: URLs loaded into the WebView. A single shared instance keeps one UserInfo, which
 * loginSucc fills and noticeGameLogout, quitApp and cleanup clear. It also keeps weak references
 * to the activity and WebView, which setActivity and setWebView must supply; methods that need
 * them log and return when they are unset or already collected.
 */
package com.pritario.h5game.sdk;

import android.app.AlertDialog;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.pritario.h5game.activity.MainActivity;
import com.pritario.h5game.common.EventParam;
import com.pritario.h5game.manager.TaskManager;
import com.pritario.h5game.utils.Utils;
import com.calvevia.GameFunction;
import com.calvevia.sdk.SdkFunction;
import com.calvevia.sdk.callback.ExitListener;
import com.calvevia.xieyi.FirstActivityBase;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Juhe SDK 管理类
 */
public class LoginXJ {
    private static final String TAG = "JSDK";
    /**
     * Created lazily by getInstance. PurchaseXJ also reaches this same object through getInstance.
     */
    private static LoginXJ ins;

    /**
     * One UserInfo object lives for the life of this instance and is filled and cleared in place.
     * getUserInfo hands out this same object, so anyone holding it sees later logins and clears.
     */
    private final UserInfo user;
    private String deviceId;

    // 弱引用防止内存泄漏
    private WeakReference<MainActivity> activityRef;
    /**
     * Both references stay null until their setter runs. getActivity and getWebView treat "never
     * set" and "already collected" the same way, by returning null.
     */
    private WeakReference<WebView> webViewRef;

    public LoginXJ() {
        this.user = new UserInfo();
    }

    /**
     * Builds the instance on the first call and returns that same instance on every later call.
     */
    public static LoginXJ getInstance() {
        if (ins == null) {
            ins = new LoginXJ();
        }
        return ins;
    }

    /**
     * 设置 Activity 弱引用
     */
    public void setActivity(MainActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * 设置 WebView 弱引用
     */
    public void setWebView(WebView webView) {
        this.webViewRef = new WeakReference<>(webView);
    }

    /**
     * 获取 Activity，带空值检查
     */
    private MainActivity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    /**
     * 获取 WebView，带空值检查
     */
    private WebView getWebView() {
        return webViewRef != null ? webViewRef.get() : null;
    }

    /**
     * 从原生调用 JavaScript
     */
    public void commonToCallJS(final String cmdFuncName, final String para) {
        // The WebView is fetched on the calling thread, but loadUrl only runs later inside the
        // main-thread task below.
        WebView webView = getWebView();
        if (webView == null) {
            Log.w(TAG, "[LoginXJ] WebView is null, cannot call JS: " + cmdFuncName);
            return;
        }

        if (TextUtils.isEmpty(cmdFuncName)) {
            Log.w(TAG, "[LoginXJ] Function name is empty");
            return;
        }

        // 转义特殊字符
        String escapedPara = para != null ? para.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n") : "";
        // Backslashes are doubled before quotes and newlines are escaped, so the backslashes added
        // by those later steps are not doubled again. For example, para it's plus a newline
        // becomes javascript:fn('it\'s\n'). A null para passes ''.
        String commonJS = "javascript:" + cmdFuncName + "('" + escapedPara + "')";

        // WebView methods have to run on the main thread. Any failure of loadUrl is only logged,
        // and the caller is never told about it.
        TaskManager.executeMainThread(() -> {
            try {
                webView.loadUrl(commonJS);
            } catch (Exception e) {
                Log.e(TAG, "[LoginXJ] Failed to call JS: " + cmdFuncName, e);
            }
        });
    }

    /**
     * JS 函数调用
     */
    private void callJavaScriptFunction(final String functionName, final JSONObject data) {
        WebView webView = getWebView();
        if (webView == null) {
            Log.w(TAG, "[LoginXJ] WebView is null, cannot call JS: " + functionName);
            return;
        }

        // 转义特殊字符
        String escapedData = data != null ? data.toString().replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n") : "{}";
        // The function is looked up as window[name]. The page receives the JSON as a quoted
        // string, not as an object, so it must parse it itself. A null data sends '{}'.
        String jsCode = "javascript:window['" + functionName + "']('" + escapedData + "')";

        TaskManager.executeMainThread(() -> {
            try {
                webView.loadUrl(jsCode);
            } catch (Exception e) {
                Log.e(TAG, "[LoginXJ] Failed to call JS: " + functionName, e);
            }
        });
    }

    /**
     * 触发SDK登录
     */
    public void jsToLoginSDK() {
        Log.i(TAG, "[LoginXJ] 开始调用登录SDK");

        // The activity is resolved before the main-thread hop, and the lambda captures that strong
        // local reference.
        MainActivity activity = getActivity();
        if (activity == null) {
            Log.e(TAG, "[LoginXJ] Activity is null, cannot login");
            return;
        }

        TaskManager.executeMainThread(() -> {
            SdkFunction.login(activity);
        });
    }

    /**
     * 打开注销账号页面
     */
    public void jsToOpenCancellation(final JSONObject jsonObject) {
        MainActivity activity = getActivity();
        if (activity == null) {
            Log.e(TAG, "[LoginXJ] Activity is null, cannot open cancellation");
            return;
        }

        TaskManager.executeMainThread(() -> {
            // uid comes from the user object that loginSucc filled. Before any login it is null,
            // and org.json's put with a null value drops the key. Input fields that are missing
            // arrive as "" through optString. If a put throws, the partly filled object is still
            // passed to openCancellation.
            JSONObject roleInfo = new JSONObject();
            try {
                roleInfo.put("uid", user.getUserId());
                roleInfo.put("role_name", jsonObject.optString("role_name"));
                roleInfo.put("server_id", jsonObject.optString("server_id"));
                roleInfo.put("server_name", jsonObject.optString("server_name"));
                roleInfo.put("level", jsonObject.optString("level"));
            } catch (JSONException e) {
                Log.e(TAG, "[LoginXJ] Failed to create cancellation JSON", e);
            }

            SdkFunction.openCancellation(activity, roleInfo);
        });
    }

    /**
     * 检查账号切换功能
     */
    public void jsToIsSupportAccountSwitch() {
        // Runs on the caller's thread. The answer goes out as event ToJsIsSupportAccountSwitch with
        // {result: boolean}, not as a return value.
        boolean isSupport = SdkFunction.isSupportAccountSwitch();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", isSupport);
            EventBus.getDefault().post(new EventParam(EventParam.EventType.ToJsIsSupportAccountSwitch, jsonObject));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 账号切换
     */
    public void jsToAccountSwitch() {
        // Switching accounts is left entirely to the SDK logout. Local user data is cleared only
        // when noticeGameLogout runs.
        jsToLogout();
    }

    /**
     * 触发取消同意隐私政策
     */
    public void jsToCancelPrivacy() {
        MainActivity activity = getActivity();
        if (activity == null) {
            Log.e(TAG, "[LoginXJ] Activity is null, cannot cancel privacy");
            return;
        }

        // The process is killed 100 ms after cancelPrivacy returns, whatever that call did. new
        // Handler() binds to the calling thread's Looper, so this method has to be called on a
        // thread that has one, such as the main thread.
        FirstActivityBase.cancelPrivacy(activity);

        // 延迟退出应用
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 100);
    }

    /**
     * 渠道校验回调 - 获取用户等级并传递给JS
     */
    public void jsToChannelCallback(final int xjgameType) {
        Log.i(TAG, "[LoginXJ] 开始渠道校验回调, type: " + xjgameType);

        try {
            // The callback interface and channelCallback are resolved by reflection, so this also
            // runs against SDK builds that lack them. In that case the ClassNotFoundException or
            // NoSuchMethodException below just logs and skips the call.
            Class<?> callbackInterfaceClass = Class.forName("com.calvevia.sdk.callback.OnChannelCallBack");

            Object callback = Proxy.newProxyInstance(
                    callbackInterfaceClass.getClassLoader(),
                    new Class<?>[]{callbackInterfaceClass},
                    (proxy, method, args) -> {
                        // Only onResult does anything, and only when it gets at least two
                        // arguments. Every call, including other interface methods, returns null.
                        if ("onResult".equals(method.getName())) {
                            if (args != null && args.length >= 2) {
                                JSONObject result = null;
                                if (args[1] instanceof JSONObject) {
                                    result = (JSONObject) args[1];
                                }

                                Log.i(TAG, "[LoginXJ] 渠道校验成功 - result: " + result);

                                try {
                                    // 从 result 中提取字段
                                    JSONObject data = new JSONObject();
                                    // The level falls back to "" when the second argument is not a
                                    // JSONObject or has no level. For example, {"level":"12"} with
                                    // type 3 posts {level:"12", xjgame_type:3}.
                                    String level = result != null ? result.optString("level", "") : "";
                                    data.put("level", level);
                                    data.put("xjgame_type", xjgameType);

                                    Log.i(TAG, "[LoginXJ] 渠道校验回调JS - level: " + data.optString("level") +
                                          ", xjgame_type: " + xjgameType);

                                    EventBus.getDefault().post(new EventParam(EventParam.EventType.ToJsChannelCallback, data));
                                } catch (JSONException e) {
                                    Log.e(TAG, "[LoginXJ] 提取渠道回调字段失败", e);
                                }
                            }
                        }
                        return null;
                    }
            );

            // channelCallback is invoked as a static method, hence the null receiver. The proxy's
            // handler then runs on whatever thread the SDK calls it from.
            SdkFunction.class.getMethod("channelCallback", callbackInterfaceClass).invoke(null, callback);

        } catch (ClassNotFoundException e) {
            Log.w(TAG, "[LoginXJ] 当前 SDK 无 OnChannelCallBack，跳过渠道校验回调");
        } catch (NoSuchMethodException e) {
            Log.w(TAG, "[LoginXJ] 当前 SDK 无 channelCallback 方法，跳过渠道校验回调");
        } catch (Exception e) {
            Log.e(TAG, "[LoginXJ] 渠道校验回调调用失败", e);
        }
    }

    /**
     * 打开好评有礼页面
     */
    public void jsToOpenForum(final JSONObject data) {
        MainActivity activity = getActivity();
        if (activity == null) {
            Log.e(TAG, "[LoginXJ] Activity is null, cannot open forum");
            return;
        }

        TaskManager.executeMainThread(() -> {
            String appName = data.optString("appName");
            String roleId = data.optString("roleId");
            String roleName = data.optString("roleName");
            String serverName = data.optString("serverName");

            Log.i(TAG, "[LoginXJ] 打开好评有礼页面 - app_name: " + appName + ", role_id: " + roleId);

            GameFunction.INSTANCE.openForum(activity, appName, roleId, roleName, serverName);
        });
    }

    // ==================== 登录登出回调 ====================

    /**
     * 登录成功 - 回调到 H5
     */
    public void loginSucc() {
        JSONObject json = new JSONObject();
        try {
            // The login data is fetched twice, and each value is cast to String. A non-String
            // value throws ClassCastException, which the generic catch below logs, so the page
            // then gets neither a success event nor a failure event.
            String uid = (String) SdkFunction.getLoginData().get("uid");
            String token = (String) SdkFunction.getLoginData().get("token");

            // The user is updated before ToJsLoginSucc is posted, so a subscriber reading getUserInfo
            // sees the new login.
            user.setUserId(uid);
            user.setToken(token);

            // result 1 marks success (ToJsLoginSucc); loginFail sends 0 with ToJsLoginFail.
            json.put("result", 1);
            // A null token or uid is dropped from the JSON by org.json rather than sent as null,
            // so the page sees the field missing.
            json.put("token", token);
            json.put("userId", uid);

            Log.i(TAG, "[LoginXJ] 登录成功 - UID: " + uid);
            // The event is posted only after every put has succeeded. Any exception before this
            // line leaves the page without a login result.
            EventBus.getDefault().post(new EventParam(EventParam.EventType.ToJsLoginSucc, json));
        } catch (JSONException e) {
            Log.e(TAG, "[LoginXJ] Failed to create login success JSON", e);
        } catch (Exception e) {
            Log.e(TAG, "[LoginXJ] Unexpected error in loginSucc", e);
        }
    }

    /**
     * 登录失败 - 回调到 H5
     */
    public void loginFail() {
        JSONObject json = new JSONObject();
        try {
            // The failure payload carries no reason; result 0 is the only data.
            json.put("result", 0);
            Log.i(TAG, "[LoginXJ] 登录失败");
            EventBus.getDefault().post(new EventParam(EventParam.EventType.ToJsLoginFail, json));
        } catch (JSONException e) {
            Log.e(TAG, "[LoginXJ] Failed to create login fail JSON", e);
        } catch (Exception e) {
            Log.e(TAG, "[LoginXJ] Unexpected error in loginFail", e);
        }
    }

    /**
     * 登出 - 调用 SDK 注销
     */
    public void jsToLogout() {
        // Only the SDK logout is triggered here. The ToJsLogout event and the clearing of user
        // data happen in noticeGameLogout.
        TaskManager.executeMainThread(() -> {
            SdkFunction.logout();
        });
    }

    /**
     * 登出回调函数
     */
    public void noticeGameLogout() {
        TaskManager.executeMainThread(() -> {
            JSONObject json = new JSONObject();
            try {
                json.put("result", 1);
                // userId is read before user.clear() below, so the event carries the uid that is
                // logging out. Clearing first would send no userId.
                json.put("userId", user.getUserId());

                Log.i(TAG, "[LoginXJ] 用户登出 - UID: " + user.getUserId());
                EventBus.getDefault().post(new EventParam(EventParam.EventType.ToJsLogout, json));

                // 清理用户信息
                user.clear();
            } catch (JSONException e) {
                Log.e(TAG, "[LoginXJ] Failed to create logout JSON", e);
            }
        });
    }

    /**
     * 获取渠道名称
     */
    public String jsToGetChannelName() {
        return SdkFunction.getChannelName();
    }

    public void jsToBackGameEntranceBefore() {

    }

    public void jsToDismissFloatView() {

    }

    /**
     * 获取协议地址
     */
    public String jsToGetAgreement() {
        return "";
    }

    public void jsToGetDeviceId() {

    }

    /**
     * 显示在线客服
     */
    public void jsToStartChatWeb(JSONObject data) {
        MainActivity activity = getActivity();
        if (activity == null) {
            Log.e(TAG, "[LoginXJ] Activity is null, cannot start chat");
            return;
        }

        try {
            // Runs on the caller's thread, with no main-thread hop. The role fields are packed
            // into JSON text for the second argument, while uid and role_name go as separate
            // arguments. Missing keys become "".
            JSONObject json = new JSONObject();
            json.put("game_name", data.optString("game_name"));
            json.put("level", data.optString("level"));
            json.put("vip", data.optString("vip"));
            json.put("server_name", data.optString("server_name"));

            SdkFunction.startChatWeb(
                activity,
                json.toString(),
                data.optString("uid"),
                data.optString("role_name")
            );
        } catch (JSONException e) {
            Log.e(TAG, "[LoginXJ] Failed to start chat web", e);
        }
    }

    /**
     * 显示 Toast 提示
     */
    public void jsToShowTip(final String message) {
        MainActivity activity = getActivity();
        if (activity == null) {
            Log.e(TAG, "[LoginXJ] Activity is null, cannot show tip");
            return;
        }

        TaskManager.executeMainThread(() -> {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        });
    }

    /**
     * 保存数据
     */
    public void jsToSaveData(String key, String value) {
        MainActivity activity = getActivity();
        if (activity == null) {
            Log.e(TAG, "[LoginXJ] Activity is null, cannot save data");
            return;
        }

        Utils.saveData(activity, key, value);
        Log.i(TAG, "[LoginXJ] Saved data for key '" + key + "': " + value);
    }

    /**
     * 获取数据
     */
    public String jsToGetData(String key) {
        MainActivity activity = getActivity();
        if (activity == null) {
            Log.e(TAG, "[LoginXJ] Activity is null, cannot get data");
            // With no activity this returns "0" without reading storage.
            return "0";
        }

        String value = Utils.getData(activity, key);
        Log.d(TAG, "[LoginXJ] Retrieved data for key '" + key + "': " + value);
        return value;
    }

    /**
     * 检查渠道是否支持退出
     */
    public boolean jsToIsChannelExit() {
        return SdkFunction.isChannelExit();
    }

    /**
     * 退出游戏
     */
    public void jsToExitGame(int shouldShowDialog) {
        MainActivity activity = getActivity();
        if (activity == null) {
            Log.e(TAG, "[LoginXJ] Activity is null, cannot exit game");
            return;
        }

        TaskManager.executeMainThread(() -> {
            Log.i(TAG, "[LoginXJ] 退出游戏 - 类型: " + shouldShowDialog);

            // Any nonzero value shows the channel's exit dialog and quits only from onConfirm;
            // cancelling leaves the game running. A value of 0 skips the dialog and quits at once.
            if (shouldShowDialog != 0) {
                Log.i(TAG, "[LoginXJ] 退出游戏 - 显示渠道退出对话框");
                SdkFunction.exit(new ExitListener() {
                    @Override
                    public void onConfirm() {
                        Log.i(TAG, "[LoginXJ] 用户确认退出");
                        quitApp();
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, "[LoginXJ] 用户取消退出");
                    }
                });
            } else {
                Log.i(TAG, "[LoginXJ] 用户确认退出");
                quitApp();
            }
        });
    }

    /**
     * 显示系统默认退出对话框
     */
    public void showDefaultExitDialog() {
        MainActivity activity = getActivity();
        if (activity == null) {
            Log.e(TAG, "[LoginXJ] Activity is null, cannot show exit dialog");
            return;
        }

        // Delegates to the overload with the resolved activity; that overload repeats the null
        // check.
        showDefaultExitDialog(activity);
    }

    /**
     * 显示系统默认退出对话框
     */
    public void showDefaultExitDialog(MainActivity activity) {
        if (activity == null) {
            Log.e(TAG, "[LoginXJ] Activity is null, cannot show exit dialog");
            return;
        }

        Log.i(TAG, "[LoginXJ] 显示系统默认退出对话框");

        // The dialog is built and shown directly on the caller's thread, so this must be called on
        // the main thread. The negative button only dismisses the dialog, and setCancelable(true)
        // lets the back key dismiss it as well.
        new AlertDialog.Builder(activity)
                .setTitle("退出游戏")
                .setMessage("你确定退出游戏吗？")
                .setPositiveButton("确定退出", (dialog, which) -> {
                    Log.i(TAG, "[LoginXJ] 系统默认-用户确认退出");
                    quitApp();
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    Log.d(TAG, "[LoginXJ] 系统默认-用户取消退出");
                    dialog.dismiss();
                })
                .setCancelable(true)
                .show();
    }

    /**
     * 渠道注册真实用户
     */
    public void jsToChannelRegister(final JSONObject data) {
        // Copies seven fields under the same key names. Missing keys are sent as "" instead of
        // being left out. The success log only means channelRegister returned without throwing.
        TaskManager.executeMainThread(() -> {
            String uid = data.optString("uid");
            String account = data.optString("account");
            String phone = data.optString("phone");
            String realName = data.optString("real_name");
            String idcard = data.optString("idcard");
            String channel = data.optString("channel");
            String registerTime = data.optString("register_time");

            JSONObject registerData = new JSONObject();
            try {
                registerData.put("uid", uid);
                registerData.put("account", account);
                registerData.put("channel", channel);
                registerData.put("phone", phone);
                registerData.put("real_name", realName);
                registerData.put("idcard", idcard);
                registerData.put("register_time", registerTime);

                GameFunction.INSTANCE.channelRegister(registerData);
                Log.i(TAG, "[LoginXJ] 渠道注册成功 - UID: " + uid);
            } catch (JSONException e) {
                Log.e(TAG, "[LoginXJ] Failed to create channel register JSON", e);
            }
        });
    }

    /**
     * 角色信息上报
     */
    public void jsToSubUserInfo(final JSONObject data) {
        TaskManager.executeMainThread(() -> {
            String serverId = data.optString("server_id");
            String serverName = data.optString("server_name");
            String roleId = data.optString("role_id");
            String roleName = data.optString("role_name");
            String roleLevel = data.optString("level");
            String moneyId = data.optString("balanceid");
            String moneyName = data.optString("balancename");
            String moneyCount = data.optString("balancenum");
            String vip = data.optString("vip");
            String roleCP = data.optString("power");
            String sex = data.optString("gender");
            String classId = data.optString("professionid");
            String className = data.optString("profession");
            String classLevel = data.optString("turn_level");

            String type = data.optString("type");
            String partyId = data.optString("partyid");
            String partyName = data.optString("partyname");

            // All seventeen keys are copied under their incoming names and are always present; an
            // absent field is sent as "".
            Map<String, String> map = new HashMap<>();
            map.put("server_id", serverId);
            map.put("server_name", serverName);
            map.put("role_id", roleId);
            map.put("role_name", roleName);
            map.put("level", roleLevel);
            map.put("balanceid", moneyId);
            map.put("balancename", moneyName);
            map.put("balancenum", moneyCount);
            map.put("vip", vip);
            map.put("power", roleCP);
            map.put("gender", sex);
            map.put("professionid", classId);
            map.put("profession", className);
            map.put("turn_level", classLevel);
            map.put("type", type);
            map.put("partyid", partyId);
            map.put("partyname", partyName);

            Log.i(TAG, "[LoginXJ] 角色上报参数 - type: " + type + ", role_id: " + roleId + ", role_name: " + roleName + ", level: " + roleLevel + ", server_id: " + serverId + ", server_name: " + serverName);
            try {
                SdkFunction.uploadRole(map);
                Log.i(TAG, "[LoginXJ] 角色信息上报成功 - 类型: " + type + ", 角色: " + roleName + ", 等级: " + roleLevel);
            } catch (NumberFormatException e) {
                Log.e(TAG, "[LoginXJ] 角色信息上报失败，role_id 超出 int32: " + roleId, e);
            }
        });
    }

    /**
     * 验证用户信息
     */
    public void jsToVerifyUserInfo(JSONObject data) throws JSONException {
    }

    /**
     * 显示 VIP 窗口
     */
    public void jsToShowVipWindow() {
    }

    /**
     * 切换角色
     */
    public void jsToSwitchRoles() {
    }

    /**
     * 设置防沉迷时间限制
     */
    public void jsToSetAntiAddictTimeLimited(Long limitSeconds, int countdownSeconds) {
    }

    /**
     * 获取用户信息
     */
    public UserInfo getUserInfo() {
        // Returns the live shared object, not a copy, so changes from login and logout show
        // through it.
        return user;
    }

    /**
     * 退出应用
     */
    public void quitApp() {
        MainActivity activity = getActivity();
        if (activity == null) {
            Log.e(TAG, "[LoginXJ] Activity is null, cannot quit app");
            return;
        }

        Log.i(TAG, "[LoginXJ] 应用退出中...");

        user.clear();
        // The user is cleared before the activity finishes. System.exit(0) then ends the process
        // at once, so nothing after it in this method runs.
        activity.finish();

        // 最后手段：强制退出
        System.exit(0);
    }

    /**
     * 清理资源
     */
    public void cleanup() {
        // The instance itself survives. Until setActivity and setWebView are called again, every
        // method that needs the activity or WebView logs and returns early.
        user.clear();
        activityRef = null;
        webViewRef = null;
        Log.i(TAG, "[LoginXJ] 资源清理完成");
    }
}
