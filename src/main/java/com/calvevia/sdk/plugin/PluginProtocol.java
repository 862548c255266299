/*
 * Defines what a channel plugin must provide for splash, login, payment, real-name checks, exit
 * and role upload. Abstract methods must be implemented. Default methods give fallbacks, so a
 * plugin overrides only what its channel supports, and by default it reports no logout support and
 * no jump.
 */
package com.calvevia.sdk.plugin;

import android.content.Context;
import android.os.Bundle;

import com.calvevia.sdk.callback.ExitListener;
import com.calvevia.sdk.callback.OnChannelCallBack;
import com.calvevia.sdk.callback.OnSplashFinishListener;
import com.calvevia.sdk.callback.RealNameCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public interface PluginProtocol {

    default void splashAction(Context context, OnSplashFinishListener listener){
        // By default the splash finishes at once by calling onAction, with nothing shown.
        listener.onAction();
    }

    default void ownLogined(JSONObject jsonObject){}

    void initApplication(Context context);

    void initActivity(Context context);

    default void initActivity(Context context, Bundle saveInstanceState){}

    default void channelCallback(OnChannelCallBack listener){}

    default boolean isNeedJump(){return false;}

    default void jumpLeisureSubject(){}

    default boolean isSupportLogout(){return false;}

    default boolean isSupportLogoutCallback(){return false;}

    void onDestroy(Context context);

    default void verifyRealName(RealNameCallBack listener){
        // By default the result is code 0 with an empty message, as if no check were needed.
        listener.onResult(0,"");
    }

    void splashAction(Context context);

    void login(Context context);

    default void login(Context context, int isOpnAutoLogin){
        // By default the auto-login flag is ignored and the single-argument login is used.
        login(context);
    }

    boolean isLogined();

    void pay(JSONObject payInfo);

    default void passPayInfo(Map payInfoMap){}

    HashMap<String, Object> getLoginResult();

    HashMap<String, Object> getLoginExt();

    default void logout(){}

    void onExit(ExitListener listener);

    void accountSwitch(Context context);

    HashMap<String, Object> geyPayResult();

    HashMap<String, Object> getPayExt();

    default void startCustomService(){}

    void loginDataCallback(JSONObject loginData);

    void uploadRole(Map roleDataMap);

    /**
     * Returns null by default, so callers must handle missing identity info.
     */
    default Map<String, Object> getIdentityInfo(){return null;}

    JSONObject getLoginData();

    JSONObject getPayData();
}
