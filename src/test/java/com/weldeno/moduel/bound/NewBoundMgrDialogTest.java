/*
 * Walks the bind manager through Google and Facebook binding and then a Google unbind. No real
 * sign-in screen runs: signIn clicks a row and takes the activity the game starts for a result,
 * and the test hands back a result intent through Robolectric's shadow. bound_state becomes 2
 * after Google and 3 after Facebook. Unbinding Google first needs an email bound through
 * NewBoundEmailDialog, and afterwards the Google row shows icon_right3 again. manager reopens the
 * dialog between steps, so each step sees the current bind state.
 */
package com.weldeno.moduel.bound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jallatro.LoggedInGame;
import com.weldeno.internal.GameParams;
import com.weldeno.moduel.info.AccountCentre;
import com.weldeno.moduel.info.AccountDialog;
import com.weldeno.ui.widget.AlertTipDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.Accounts;
import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class NewBoundMgrDialogTest {

    private static final String EMAIL = "player@joy.example";

    @Test
    public void googleAndFacebookBindAfterSignInAndGoogleUnbindsOnceAnEmailIsBound() throws Exception {
        Activity game = LoggedInGame.start();
        StandInServer server = StandInServer.get();
        AccountCentre.row(AccountCentre.open(game), "Account");
        AccountDialog account = AccountCentre.dialog(AccountDialog.class);
        NewBoundMgrDialog manager = manager(account, null);

        // a cancelled Google sign-in binds nothing
        ShadowActivity.IntentForResult signIn = signIn(game, manager, "item_google");
        // A cancelled result with no data must not reach the Google bind call.
        shadowOf(game).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        assertFalse(server.calls().contains("passport/bind/bindGoogleid"));

        Thread.sleep(1100); // a row takes one click a second
        signIn = signIn(game, manager, "item_google");
        // The extras carry the Google account id, id token, email and display name. The display
        // name ends up in bound_user_name.
        shadowOf(game).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("id", "g-1001")
                .putExtra("idToken", "g-token").putExtra("email", "player@gmail.example").putExtra("displayName", "Player One"));
        Host.await(() -> "Success".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, GameParams.getInstance().getIntProperty("bound_state"));
        assertEquals("Player One", GameParams.getInstance().getProperty("bound_user_name"));

        signIn = signIn(game, manager, "item_fb");
        assertEquals(64206, signIn.requestCode);
        // The reset keeps the wait below from being met by the Success toast of the Google step.
        ShadowToast.reset();
        shadowOf(game).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("user_id", "fb-1001").putExtra("token", "fb-token"));
        Host.await(() -> "Success".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, GameParams.getInstance().getIntProperty("bound_state"));

        // unbinding asks for an email first
        manager = manager(account, manager);
        // With Google bound, its row hides icon_right3.
        assertEquals(View.GONE, AccountCentre.view(manager, "icon_right3").getVisibility());
        // With no email bound, OK on the alert leads to NewBoundEmailDialog instead of unbinding.
        AccountCentre.click(manager, "item_google");
        AccountCentre.click(AccountCentre.dialog(AlertTipDialog.class), "ch_btn_ok");
        NewBoundEmailDialog bind = AccountCentre.dialog(NewBoundEmailDialog.class);
        AccountCentre.type(bind, "ch_edit_1", EMAIL);
        AccountCentre.click(bind, "ch_text_send");
        Host.await(() -> Accounts.lastAuthCode(EMAIL) != null);
        AccountCentre.type(bind, "ch_edit_2", Accounts.lastAuthCode(EMAIL));
        AccountCentre.type(bind, "ch_edit_3", "secret12");
        AccountCentre.click(bind, "ch_btn_1");
        Host.await(() -> !bind.isShowing());

        // Once the email is bound, the same row and alert unbind Google, and a reopened manager
        // shows icon_right3 again.
        Thread.sleep(1100);
        manager = manager(account, manager);
        AccountCentre.click(manager, "item_google");
        AlertTipDialog tip = AccountCentre.dialog(AlertTipDialog.class);
        // The reset before OK makes the wait below see only this step's toast.
        ShadowToast.reset();
        AccountCentre.click(tip, "ch_btn_ok");
        Host.await(() -> "Success".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, AccountCentre.view(manager(account, manager), "icon_right3").getVisibility());
    }

    /** Opens the bind manager from the account menu, a new one after the last. */
    private static NewBoundMgrDialog manager(AccountDialog account, NewBoundMgrDialog last) throws Exception {
        // Dismissing the old manager and waiting 1.1 s lets the menu row take another click. The
        // wait below then returns whichever manager now shows.
        if (last != null) {
            last.dismiss();
            Thread.sleep(1100);
        }
        AccountCentre.row(account, "Bind account");
        Host.await(() -> AccountCentre.showing(NewBoundMgrDialog.class) != null);
        return AccountCentre.showing(NewBoundMgrDialog.class);
    }

    /** Clicks a bind row and returns the sign-in screen it starts. */
    private static ShadowActivity.IntentForResult signIn(Activity game, NewBoundMgrDialog manager, String row) throws Exception {
        // Emptying the queue of started activities ensures the wait and take below see only the
        // screen this click starts.
        while (shadowOf(game).getNextStartedActivityForResult() != null) {
            // what the game started before
        }
        AccountCentre.click(manager, row);
        // peek waits without taking the entry; get then removes and returns it.
        Host.await(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        return shadowOf(game).getNextStartedActivityForResult();
    }
}
