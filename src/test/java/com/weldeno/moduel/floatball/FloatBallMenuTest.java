/*
 * Checks the float ball menu. A tap fetches channel/menu from the passport service and opens
 * NewInfoDialog with the guest name, the ID line and four rows. Account leads to AccountDialog
 * with its four rows and a back view that closes it. When channel/menu fails with a 500, the error
 * text is shown as a toast and the menu still opens with only Messages and Account.
 */
package com.weldeno.moduel.floatball;

import static com.weldeno.moduel.info.AccountCentre.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.jallatro.LoggedInGame;
import com.weldeno.moduel.info.AccountCentre;
import com.weldeno.moduel.info.AccountDialog;
import com.weldeno.moduel.info.NewInfoDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class FloatBallMenuTest {

    @Test
    public void aTapOnTheBallOpensTheMenuOfChannelMenuAndAFailedReplyStillOpensItsOwnRows() throws Exception {
        Activity game = LoggedInGame.start();

        NewInfoDialog menu = AccountCentre.open(game);
        // The call must already have been made by the time the menu shows.
        assertTrue(StandInServer.get().calls().contains("passport/channel/menu"));
        assertEquals("Guest", AccountCentre.<TextView>view(menu, "name").getText().toString());
        assertEquals("ID:100001", AccountCentre.<TextView>view(menu, "id").getText().toString());
        assertEquals(Arrays.asList("Messages", "Account", "Customer service", "Events"), rows(menu));
        // the server's logout page is a row; there is no switch row, as the game set no switch action
        AccountCentre.row(menu, "Account");
        AccountDialog account = AccountCentre.dialog(AccountDialog.class);
        // The account dialog replaces the menu rather than opening on top of it.
        assertFalse(menu.isShowing());
        assertEquals(Arrays.asList("Bind account", "Change password", "Payment history", "Delete account"), rows(account));
        AccountCentre.click(account, "view_back");
        assertFalse(account.isShowing());

        // From here on, the server answers channel/menu with a 500 and this message.
        StandInServer.get().on("passport", "channel/menu", c -> StandInServer.fail(500, "menu unavailable"));
        Thread.sleep(2100); // the ball takes one tap in 2 s
        menu = AccountCentre.open(game);
        assertEquals("menu unavailable", ShadowToast.getTextOfLatestToast());
        // Customer service and Events come only from the reply, so they are missing when the reply
        // fails.
        assertEquals(Arrays.asList("Messages", "Account"), rows(menu));
    }
}
