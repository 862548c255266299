/*
 * Turns a recharge request from the page into the string map that SdkFunction.pay takes, copying
 * twelve order and role fields under unchanged key names. Only one instance is kept, created
 * lazily; an activity given through setActivity is used only by showTip.
 */
package com.pritario.h5game.sdk;

import android.app.Activity;
import android.widget.Toast;

import com.pritario.h5game.activity.MainActivity;
import com.calvevia.sdk.SdkFunction;

import java.util.HashMap;

import org.json.JSONObject;

public class PurchaseXJ {
    static PurchaseXJ ins;
    /**
     * A plain strong reference that stays null until setActivity runs.
     */
    Activity activity= null;

    private final LoginXJ login;

    public PurchaseXJ() {
        login = LoginXJ.getInstance();
    }

    public static PurchaseXJ getInstance() {
        if (ins == null) {
            ins = new PurchaseXJ();
        }
        return ins;
    }


    public void setActivity(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs on the caller's thread with no main-thread hop. Every key is read with optString, so
     * the map always holds all twelve keys, with "" for missing ones. amount and the other values
     * go to pay as unconverted strings.
     */
    public void jsToShowRecharge(JSONObject jsonObject) {
        /**创建订单传递参数Map*/
        String roleId = jsonObject.optString("role_id");
        String roleName = jsonObject.optString("role_name");
        String server_id = jsonObject.optString("server_id");
        String server_name = jsonObject.optString("server_name");

        String level = jsonObject.optString("level");
        String order = jsonObject.optString("order");
        String amount = jsonObject.optString("amount");
        String product_id = jsonObject.optString("product_id");
        String product_name = jsonObject.optString("product_name");

        String extend = jsonObject.optString("extend");
        String notify_url = jsonObject.optString("notify_url");
        String game_sign = jsonObject.optString("game_sign");

        HashMap<String, String> map = new HashMap<>();
        map.put("role_id", roleId);
        map.put("role_name", roleName);
        map.put("server_id", server_id);
        map.put("server_name", server_name);
        map.put("level", level);
        map.put("order", order);
        map.put("amount", amount);
        map.put("product_id", product_id);
        map.put("product_name", product_name);
        map.put("extend", extend);
        map.put("notify_url", notify_url);
        map.put("game_sign", game_sign);

        SdkFunction.pay(map);

    }


    /**
     * Uses the activity from setActivity, so that must be called first, and the Toast must be
     * shown from the main thread.
     */
    private void showTip(String tip){
        Toast.makeText(activity, tip, Toast.LENGTH_LONG).show();
    }
}
