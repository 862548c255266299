/*
 * Drives the channel-facing calls of the JSDK bridge on a launched MainActivity. Each check looks
 * where the effect shows: JSDKCallback events sent back to the page, messages logged under the
 * ChannelSdk and JSDK tags, dialogs, and saved preferences.
 */
package com.pritario.h5game.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.pritario.h5game.LaunchedApp;
import com.pritario.h5game.sdk.LoginXJ;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The page's calls on the channel SDK, through the JSDK bridge of a started MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelBridgeTest extends LaunchedApp {

    @Test
    public void logoutAndSwitchAccountTellPageAndClearUser() throws Exception {
        BaseJsObject bridge = bridge();
        // Runs the same check for logout and for switchAccount, logging in again before each one
        // so there is a user to leave.
        for (Runnable leave : new Runnable[]{bridge::logout, bridge::switchAccount}) {
            bridge.loginSDK();
            String uid = LoginXJ.getInstance().getUserInfo().getUserId();
            leave.run();
            JSONObject callback = lastCallback();
            // 10003 carries the id of the user who was logged in, while LoginXJ's own user is
            // cleared.
            assertEquals(10003, callback.getInt("type"));
            assertEquals(uid, callback.getJSONObject("data").getString("userId"));
            assertFalse(LoginXJ.getInstance().getUserInfo().isLoggedIn());
        }
    }

    @Test
    public void isSupportAccountSwitchReachesPage() throws Exception {
        bridge().isSupportAccountSwitch();
        JSONObject callback = lastCallback();
        // 10008 answers whether account switching is supported, and this channel says yes.
        assertEquals(10008, callback.getInt("type"));
        assertTrue(callback.getJSONObject("data").getBoolean("result"));
    }

    @Test
    public void showRechargeHandsAllFieldsAndComesBackUnpaid() throws Exception {
        // Each of the twelve order fields gets its own value, so each can be found in the
        // ChannelSdk log as key=value, for example amount=amount-v.
        String[] keys = {"role_id", "role_name", "server_id", "server_name", "level", "order", "amount",
                "product_id", "product_name", "extend", "notify_url", "game_sign"};
        JSONObject order = new JSONObject();
        for (String key : keys) {
            order.put(key, key + "-v");
        }
        bridge().showRecharge(order.toString());
        for (String key : keys) {
            assertTrue(key, logged("ChannelSdk", key + "=" + key + "-v"));
        }
        // The payment comes back with code 4 and names the order by its order field.
        assertTrue(logged("JSDK", "Code: 4, Message: unpaid order order-v"));
    }

    @Test
    public void subUserInfoReportsRoleAndCatchesIdPastInt32() {
        bridge().subUserInfo("{\"role_id\": \"1001\", \"level\": \"45\", \"type\": \"enterServer\"}");
        assertTrue(logged("ChannelSdk", "uploadRole 1001 level 45"));
        // 3000000000 is above the int32 maximum of 2147483647, and the overflow is logged under
        // the JSDK tag.
        bridge().subUserInfo("{\"role_id\": \"3000000000\", \"level\": \"46\"}");
        assertTrue(logged("JSDK", "role_id 超出 int32: 3000000000"));
    }

    @Test
    public void channelCallbackSendsLastRoleLevel() throws Exception {
        bridge().subUserInfo("{\"role_id\": \"7\", \"level\": \"33\"}");
        // The level sent with 10009 comes from the last subUserInfo call, and xjgame_type repeats
        // the argument.
        bridge().channelCallback(2);
        JSONObject callback = lastCallback();
        assertEquals(10009, callback.getInt("type"));
        assertEquals("33", callback.getJSONObject("data").getString("level"));
        assertEquals(2, callback.getJSONObject("data").getInt("xjgame_type"));
    }

    @Test
    public void channelRegisterHandsPageValues() {
        bridge().channelRegister("{\"uid\": \"u9\", \"account\": \"acc9\", \"phone\": \"138\"}");
        // These are checked as JSON fragments, so the page's values must arrive inside a JSON
        // object, whatever its key order.
        assertTrue(logged("ChannelSdk", "\"account\":\"acc9\""));
        assertTrue(logged("ChannelSdk", "\"uid\":\"u9\""));
    }

    @Test
    public void openForumHandsPageValues() {
        bridge().openForum("{\"appName\": \"fgcq\", \"roleId\": \"r1\", \"roleName\": \"hero\", \"serverName\": \"s1\"}");
        // The four values appear in the order appName, roleId, roleName, serverName.
        assertTrue(logged("ChannelSdk", "openForum fgcq r1 hero s1"));
    }

    @Test
    public void startChatWebHandsPageValues() {
        bridge().startChatWeb("{\"uid\": \"u5\", \"role_name\": \"hero\", \"vip\": \"3\"}");
        assertTrue(logged("ChannelSdk", "uid u5 role hero"));
        assertTrue(logged("ChannelSdk", "\"vip\":\"3\""));
    }

    @Test
    public void openCancellationShowsDialogNamingUid() {
        // Logging in first gives the cancellation dialog a user id to show.
        bridge().loginSDK();
        bridge().openCancellation("{\"role_name\": \"hero\", \"level\": \"5\"}");
        String uid = LoginXJ.getInstance().getUserInfo().getUserId();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(dialog.getMessage().toString().contains(uid));
    }

    @Test
    public void cancelPrivacyWithdrawsConsent() {
        bridge().saveData("ProtectionAgreement", "1");
        bridge().cancelPrivacy();
        // Reading 0 passes whether cancelPrivacy writes 0 or removes the key, since an absent key
        // also reads as 0.
        assertEquals("0", bridge().getData("ProtectionAgreement"));
    }

    @Test
    public void exitGameShowsChannelDialogAndCancelStays() {
        bridge().exitGame(1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Channel exit", shadowOf(dialog).getTitle().toString());
        // The negative button is the channel dialog's cancel, and once the looper drains, the
        // activity must not be finishing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void channelAnswersExitAndName() {
        // This channel has no exit flow of its own, which is why the back key shows the default
        // dialog.
        assertFalse(bridge().isChannelExit());
        assertEquals("xlyx_xingjia", bridge().getChannelName());
    }
}
