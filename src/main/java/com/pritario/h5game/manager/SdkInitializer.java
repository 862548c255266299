/*
 * Connects the host activity to the login and payment singletons and to the channel SDK, then
 * relays the activity's lifecycle to that SDK. initialize gives both singletons the activity,
 * registers one callback with ChannelSdkContext, and then calls initMainActivity. The callback
 * turns channel event codes into calls on the login singleton. The remaining public methods pass
 * each activity callback or launch request to ChannelSdkContext together with the stored activity,
 * so the activity's own callbacks are expected to call the matching method here.
 */
package com.pritario.h5game.manager;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.pritario.h5game.activity.MainActivity;
import com.pritario.h5game.sdk.LoginXJ;
import com.pritario.h5game.sdk.PurchaseXJ;
import com.calvevia.sdk.ChannelSdk;
import com.calvevia.sdk.ChannelSdkContext;

/**
 * SDK初始化管理器
 * 负责渠道SDK初始化和生命周期转发
 */
public class SdkInitializer {
    
    private static final String TAG = "JSDK";
    
    /** 上下文引用 */
    private final MainActivity activity;
    /**
     * Same object as activity, held as a plain Context for the channel SDK's init call.
     */
    private final Context context;
    
    /** SDK单例 */
    private final LoginXJ loginSdk;
    private final PurchaseXJ purchaseSdk;
    
    /**
     * 构造函数
     * @param activity MainActivity实例
     */
    public SdkInitializer(MainActivity activity) {
        this.activity = activity;
        this.context = activity;
        this.loginSdk = LoginXJ.getInstance();
        // Captured once at construction; getLoginSdk and getPurchaseSdk hand back these same
        // instances.
        this.purchaseSdk = PurchaseXJ.getInstance();
    }
    
    /**
     * 初始化SDK
     */
    public void initialize() {
        Log.i(TAG, "[SdkInitializer] 开始初始化SDK组件");
        
        // 设置Activity引用
        loginSdk.setActivity(activity);
        // Runs before ChannelSdkContext.init registers the callback, so any channel event handled
        // by the singletons arrives after they already hold the activity.
        purchaseSdk.setActivity(activity);
        
        // 初始化渠道SDK
        initializeChannelSdk();
        
        // 初始化主Activity
        ChannelSdk.getInstance().initMainActivity(activity);
        
        Log.i(TAG, "[SdkInitializer] SDK初始化完成");
    }
    
    /**
     * 初始化渠道SDK
     * 设置渠道SDK事件回调
     */
    private void initializeChannelSdk() {
        // The lambda is the only listener registered here and receives every channel event as a
        // code, a message and data; the data argument is not read.
        ChannelSdkContext.init(context, (code, msg, data) -> {
            Log.d(TAG, "[SdkInitializer] 渠道SDK事件 - Code: " + code + ", Message: " + msg);
            
            // Only codes 0, 1, 7, 10 and 997 reach the login singleton. 0 calls loginSucc and 1
            // calls loginFail. 7 and 10 both call noticeGameLogout, so a logout and an account
            // switch look the same to the game. 997 calls quitApp. Codes 2 to 5, 998 and 999 are
            // only logged, and any other code logs a warning.
            switch (code) {
                case 1:
                    Log.i(TAG, "[SdkInitializer] 渠道登录失败");
                    loginSdk.loginFail();
                    break;
                    
                case 0:
                    Log.i(TAG, "[SdkInitializer] 渠道登录成功");
                    loginSdk.loginSucc();
                    break;
                    
                case 2:
                    Log.i(TAG, "[SdkInitializer] 渠道登录取消");
                    break;
                    
                case 7:
                    Log.i(TAG, "[SdkInitializer] 渠道登出成功");
                    loginSdk.noticeGameLogout();
                    break;

                case 10:
                    Log.i(TAG, "[SdkInitializer] 渠道切换账号");
                    loginSdk.noticeGameLogout();
                    break;
                    
                case 3:
                    Log.i(TAG, "[SdkInitializer] 支付成功");
                    break;
                    
                case 4:
                    Log.i(TAG, "[SdkInitializer] 支付失败");
                    break;
                    
                case 5:
                    Log.i(TAG, "[SdkInitializer] 支付取消");
                    break;

                case 999:
                    Log.i(TAG, "[SdkInitializer] 账号注销通知: " + msg);
                    break;
                    
                case 998:
                    Log.i(TAG, "[SdkInitializer] 15天登录通知: " + msg);
                    break;
                    
                case 997:
                    Log.i(TAG, "[SdkInitializer] 账号注销成功");
                    loginSdk.quitApp();
                    break;
                    
                default:
                    Log.w(TAG, "[SdkInitializer] 未处理的SDK事件: " + code);
                    break;
            }
        });
    }
    
    /**
     * 获取登录SDK实例
     * @return LoginXJ实例
     */
    public LoginXJ getLoginSdk() {
        return loginSdk;
    }
    
    /**
     * 获取支付SDK实例
     * @return PurchaseXJ实例
     */
    public PurchaseXJ getPurchaseSdk() {
        return purchaseSdk;
    }
    
    // ============ 生命周期方法 ============
    
    /**
     * 保存实例状态
     * @param outState 保存状态的Bundle
     */
    public void onSaveInstanceState(Bundle outState) {
        // Each lifecycle method below passes the stored activity plus the callback's own arguments
        // straight to ChannelSdkContext and adds no logic, so each must be called from the
        // matching callback of the activity.
        ChannelSdkContext.onSaveInstanceState(activity, outState);
    }
    
    /**
     * 配置变更
     * @param newConfig 新配置
     */
    public void onConfigurationChanged(Configuration newConfig) {
        ChannelSdkContext.onConfigurationChanged(activity, newConfig);
    }
    
    /**
     * Activity启动时
     */
    public void onStart() {
        ChannelSdkContext.onStart(activity);
    }
    
    /**
     * Activity重启时
     */
    public void onRestart() {
        ChannelSdkContext.onRestart(activity);
    }
    
    /**
     * Activity恢复时
     */
    public void onResume() {
        ChannelSdkContext.onResume(activity);
    }
    
    /**
     * Activity暂停时
     */
    public void onPause() {
        ChannelSdkContext.onPause(activity);
    }
    
    /**
     * Activity停止时
     */
    public void onStop() {
        ChannelSdkContext.onStop(activity);
    }
    
    /**
     * Activity销毁时
     */
    public void onDestroy() {
        ChannelSdkContext.onDestroy(activity);
    }
    
    /**
     * Activity接收返回结果
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 返回数据
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ChannelSdkContext.onActivityResult(activity, requestCode, resultCode, data);
    }
    
    /**
     * Activity接收新Intent时
     * @param intent 新Intent
     */
    public void onNewIntent(Intent intent) {
        ChannelSdkContext.onNewIntent(activity, intent);
    }
    
    /**
     * 启动Activity并等待返回结果
     * @param intent 启动Intent
     * @param requestCode 请求码
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        // The launch wrappers go through ChannelSdkContext with the stored activity instead of
        // calling the activity directly. Each overload keeps the arguments of the matching
        // Activity method.
        ChannelSdkContext.startActivityForResult(activity, intent, requestCode);
    }
    
    /**
     * 启动Activity并等待返回结果（带选项）
     * @param intent 启动Intent
     * @param requestCode 请求码
     * @param options Activity启动选项
     */
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        ChannelSdkContext.startActivityForResult(activity, intent, requestCode, options);
    }
    
    /**
     * 启动Activity
     * @param intent 启动Intent
     */
    public void startActivity(Intent intent) {
        ChannelSdkContext.startActivity(activity, intent);
    }
    
    /**
     * 启动Activity（带选项）
     * @param intent 启动Intent
     * @param options Activity启动选项
     */
    public void startActivity(Intent intent, Bundle options) {
        ChannelSdkContext.startActivity(activity, intent, options);
    }
    
    /**
     * 权限请求结果
     * @param requestCode 请求码
     * @param permissions 权限列表
     * @param grantResults 授权结果
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ChannelSdkContext.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
    
    /**
     * 窗口焦点改变
     * @param hasFocus 是否获得焦点
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        ChannelSdkContext.onWindowFocusChanged(activity, hasFocus);
    }
}
