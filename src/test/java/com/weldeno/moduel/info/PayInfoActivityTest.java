/*
 * Checks the Payment history screen twice. First the account has no orders: a toast says so and
 * the list stays empty. Then one purchase is approved, and the single row must show that order's
 * number, product, amount and status. Its copy button must put the order number on the clipboard.
 * openRecords goes from the account centre through the Account dialog to the Payment history row
 * and returns the launched PayInfoActivity, so both passes open the screen the same way.
 */
package com.weldeno.moduel.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.jallatro.LoggedInGame;
import com.jallatro.PayByOthers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

import standin.Accounts;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PayInfoActivityTest {

    @Test
    public void paymentHistoryListsTheAccountsOrdersFromGetOrderList() throws Exception {
        Activity game = LoggedInGame.start();
        Activity records = openRecords(game);
        Host.await(() -> "No payments yet".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, AccountCentre.<ListView>view(records.getWindow().getDecorView(), "list").getChildCount());
        // The back button must finish the screen, so the second pass gets a new PayInfoActivity.
        AccountCentre.view(records.getWindow().getDecorView(), "ch_view_back").performClick();
        assertTrue(records.isFinishing());

        // The billing client approves the next purchase, so doPay completes with no user step and
        // reports to Lua callback 5.
        BillingClient.approveNextPurchase();
        PayByOthers.doPay(game, 600, "game-order-1", "Gems", "item_600", 5);
        // Each Lua log entry starts with its callback number, here 5, followed by the JSON answer.
        Host.await(() -> Host.lua().contains("5 {\"result\":\"success\"}"));
        // The order number comes from the accounts store for user 100001, so the row is compared
        // with what the server recorded.
        String order = Accounts.orders("100001").getJSONObject(0).getString("sdk_orderno");

        Thread.sleep(2100); // the ball takes one tap in 2 s
        View page = openRecords(game).getWindow().getDecorView();
        Host.await(() -> AccountCentre.<ListView>view(page, "list").getChildCount() == 1);
        View row = AccountCentre.<ListView>view(page, "list").getChildAt(0);
        assertEquals(order, AccountCentre.<TextView>view(row, "order").getText().toString());
        assertEquals("Gems", AccountCentre.<TextView>view(row, "product").getText().toString());
        // The 600 passed to doPay shows as 6.00, so amounts are kept in hundredths.
        assertEquals("6.00", AccountCentre.<TextView>view(row, "arm").getText().toString());
        assertEquals("已付款", AccountCentre.<TextView>view(row, "status").getText().toString());
        AccountCentre.view(row, "copy").performClick();
        assertEquals(order, game.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
    }

    private static Activity openRecords(Activity game) throws Exception {
        AccountCentre.row(AccountCentre.open(game), "Account");
        AccountDialog account = AccountCentre.dialog(AccountDialog.class);
        AccountCentre.row(account, "Payment history");
        // Choosing the row closes the Account dialog before the new screen starts.
        assertFalse(account.isShowing());
        Activity records = Host.launchNext();
        assertEquals(PayInfoActivity.class, records.getClass());
        return records;
    }
}
