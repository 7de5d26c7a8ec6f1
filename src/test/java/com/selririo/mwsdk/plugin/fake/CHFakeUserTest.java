/*
 * Runs the game with no channel plugin, so the fake user handles init, login and pay, and the
 * results reach Lua through Host.lua. The app is started and its plugin names emptied before
 * AppActivity is built. The init, login and pay calls carry callback ids 1, 2 and 3, and each Lua
 * entry begins with its id. Pay shows a Test pay dialog: the negative button fails with no Lua
 * callback, and the positive one succeeds and queries the amount on the middleware.
 */
package com.selririo.mwsdk.plugin.fake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.jallatro.LoggedInGame;
import com.jallatro.PayByOthers;
import com.selririo.mwsdk.internal.SDKParams;
import com.selririo.mwsdk.internal.biz.InternalConfig;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class CHFakeUserTest {

    @Test
    public void withNoChannelPluginTheFakeUserLogsInAndTheTestDialogPays() throws Exception {
        Host.startApp();
        // The game's config names no user or pay plugin.
        SDKParams config = InternalConfig.getInstance().getSDKParams();
        // Emptying the names before the activity is built means setup finds no plugin class.
        config.put("CH_PLUGIN_1", "");
        config.put("CH_PLUGIN_2", "");
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        StandInServer server = StandInServer.get();
        PayByOthers.init(1);
        // Callback id 1 comes back with success once init finishes.
        Host.await(() -> Host.lua().contains("1 {\"result\":\"success\"}"));

        PayByOthers.sdkDoLoign(2);
        Host.await(() -> Host.lua().size() == 2);
        // The fake login uses the device number as the user id and an empty token.
        String deviceNo = InternalConfig.getInstance().getDeviceNo();
        assertEquals("2 {\"result\":\"success\",\"id\":\"" + deviceNo + "\",\"platform_id\":\"2001\",\"token\":\"\"}", Host.lua().get(1));
        // Even the fake login reaches the middleware's userLogin.
        assertTrue(server.calls().contains("mw/login/userLogin"));

        PayByOthers.doPay(game, 499, "CP1", "Gems", "gem_499", 3);
        // Declining the test pay reports the failure to the game's pay listener only.
        testPay().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.await(() -> !LoggedInGame.logs("zch", "MainActivity SdkListener_onPayResult:").isEmpty());
        assertTrue(LoggedInGame.logs("zch", "MainActivity SdkListener_onPayResult:").get(0).contains("test pay failed"));
        // No Lua callback follows the failed pay, so the list still holds only the init and login
        // entries.
        assertEquals(2, Host.lua().size());

        PayByOthers.doPay(game, 499, "CP2", "Gems", "gem_499", 3);
        testPay().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Accepting reports success to Lua under id 3 and calls getAmount.
        Host.await(() -> Host.lua().contains("3 {\"result\":\"success\"}") && server.calls().contains("mw/pay/getAmount"));
    }

    /** The test pay dialog, once it shows. */
    private static AlertDialog testPay() throws Exception {
        // Waits until the latest dialog is a showing AlertDialog titled Test pay, so an earlier
        // dialog is not returned.
        Host.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && "Test pay".equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle())));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
