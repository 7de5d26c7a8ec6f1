/*
 * Makes four pay attempts from a logged-in game through the middleware and the BillingClient stub.
 * Results are read from the zch log and consumptions from the StubBilling log. An unknown price
 * fails, and an unapproved purchase fails without reaching Lua. An approved one reaches Lua
 * function 3 and marks the order paid. One whose server check fails stays unconsumed until a later
 * login reconnects the store and finishes it.
 */
package com.jallatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.weldeno.ui.widget.AlertTipDialog;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.Accounts;
import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PayByOthersPayTest {

    @Test
    public void payGoesFromTheGameThroughTheMiddlewareAndGooglePlayBackToLua() throws Exception {
        AppActivity game = LoggedInGame.start();
        StandInServer server = StandInServer.get();
        TD.setAccount("7001", "Hero", 1, 0, "S1", 3);
        // Waits until setAccount has reached passport/game/enterGame before paying.
        Host.await(() -> server.calls().contains("passport/game/enterGame"));

        // No item is on sale at US$1.23.
        PayByOthers.doPay(game, 123, "CP1", "Gems", "gem_123", 3);
        Host.await(() -> payResults().size() == 1);
        assertTrue(payResults().get(0), payResults().get(0).contains("no item on sale for gem_123 at 1.23"));

        // The store's default: not paid.
        PayByOthers.doPay(game, 499, "CP2", "Gems", "gem_499", 3);
        Host.await(() -> payResults().size() == 2);
        assertTrue(payResults().get(1), payResults().get(1).contains("Not paid"));
        // Both failures went only to the listener; Lua still holds just the init and login lines.
        assertEquals(2, Host.lua().size());

        Thread.sleep(1600); // the SDK takes one pay each 1.5 s
        BillingClient.approveNextPurchase();
        PayByOthers.doPay(game, 499, "CP3", "Gems", "gem_499", 3);
        Host.await(() -> Host.lua().contains("3 {\"result\":\"success\"}") && server.calls().contains("mw/pay/getAmount"));
        // consumed counts only consumeAsync lines ending "-> 0", the billing OK code.
        Host.await(() -> consumed() == 1);
        // Index 0 is the newest order: CP3 here, CP4 at the later checks.
        assertEquals(1, Accounts.orders(PayByOthers.chUid).getJSONObject(0).getInt("pay_status"));
        assertEquals(1, LoggedInGame.logs("StubAppsFlyer", "logEvent in_app_purchase").size());
        assertTrue(LoggedInGame.logs("StubFirebase", "logEvent complete_purchase").get(0).contains("value=4.99"));

        // The server fails to check the next purchase: the player gives up, and the purchase
        // stays unconsumed until the store is connected again.
        StandInServer.Endpoint checkOrder = server.on("pay", "pay/checkOrder", c -> StandInServer.fail(500, "busy"));
        Thread.sleep(1600);
        BillingClient.approveNextPurchase();
        PayByOthers.doPay(game, 999, "CP4", "Gems", "gem_999", 3);
        Host.await(() -> ShadowDialog.getLatestDialog() instanceof AlertTipDialog);
        AlertTipDialog retry = (AlertTipDialog) ShadowDialog.getLatestDialog();
        // Cancel on the retry dialog gives up, and the server's error goes to the listener.
        retry.findViewById(game.getResources().getIdentifier("ch_btn_cancel", "id", game.getPackageName())).performClick();
        Host.await(() -> payResults().size() == 4);
        assertTrue(payResults().get(3), payResults().get(3).contains("busy"));
        // Puts back the endpoint that on() returned, so the check after the next login succeeds.
        server.on("pay", "pay/checkOrder", checkOrder);
        assertEquals(0, Accounts.orders(PayByOthers.chUid).getJSONObject(0).getInt("pay_status"));
        // Still one, because the purchase whose check failed was not consumed.
        assertEquals(1, consumed());

        PayByOthers.sdkDoLogout();
        Host.await(() -> Host.lua().contains("2 {\"result\":\"logout\"}"));
        LoggedInGame.login(5);
        // Logging in again reconnects the store, which finds the unconsumed purchase, checks it
        // and consumes it.
        Host.await(() -> consumed() == 2);
        assertEquals(1, Accounts.orders(PayByOthers.chUid).getJSONObject(0).getInt("pay_status"));
        // The recovered purchase is not reported to Lua function 3 a second time.
        assertEquals(1, Host.lua().stream().filter(l -> l.startsWith("3 ")).count());
    }

    /** The pay results the game's listener got. */
    private static List<String> payResults() {
        // Pay results come from the game's own zch log lines.
        return LoggedInGame.logs("zch", "MainActivity SdkListener_onPayResult:");
    }

    private static int consumed() {
        return (int) LoggedInGame.logs("StubBilling", "consumeAsync").stream().filter(m -> m.endsWith("-> 0")).count();
    }
}
