/*
 * Drives the email binding dialog the way a player reaches it: float ball, Account, Bind account,
 * then the email row of NewBoundMgrDialog. An empty email must stop at a toast. Sending a code
 * must make the server record a code for the email without any bindEmail call. A code other than
 * the mailed one must keep the dialog open with a wrong-code toast. The mailed code must close the
 * dialog, store bound_state 1 and the email in GameParams, and make the next bind manager show the
 * email.
 */
package com.weldeno.moduel.bound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.jallatro.LoggedInGame;
import com.weldeno.internal.GameParams;
import com.weldeno.moduel.info.AccountCentre;
import com.weldeno.moduel.info.AccountDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

import standin.Accounts;
import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class NewBoundEmailDialogTest {

    private static final String EMAIL = "player@joy.example";

    @Test
    public void aMailedCodeBindsTheEmailAndAnEmptyEmailOrAWrongCodeBindsNothing() throws Exception {
        Activity game = LoggedInGame.start();
        StandInServer server = StandInServer.get();
        AccountCentre.row(AccountCentre.open(game), "Account");
        AccountDialog account = AccountCentre.dialog(AccountDialog.class);
        AccountCentre.row(account, "Bind account");
        NewBoundMgrDialog manager = AccountCentre.dialog(NewBoundMgrDialog.class);
        // While no email is bound, the email row shows icon_right1.
        assertEquals(View.VISIBLE, AccountCentre.view(manager, "icon_right1").getVisibility());
        AccountCentre.click(manager, "item_email");
        NewBoundEmailDialog bind = AccountCentre.dialog(NewBoundEmailDialog.class);
        // The bind dialog replaces the manager rather than opening on top of it.
        assertFalse(manager.isShowing());

        AccountCentre.click(bind, "ch_btn_1");
        assertEquals("Please fill in this field", ShadowToast.getTextOfLatestToast());
        AccountCentre.type(bind, "ch_edit_1", EMAIL);
        AccountCentre.click(bind, "ch_text_send");
        Host.await(() -> Accounts.lastAuthCode(EMAIL) != null);
        assertFalse(server.calls().contains("passport/bind/bindEmail"));

        // Whichever of 000000 and 111111 differs from the mailed code is typed, so the code is
        // wrong in every run.
        AccountCentre.type(bind, "ch_edit_2", "000000".equals(Accounts.lastAuthCode(EMAIL)) ? "111111" : "000000");
        AccountCentre.type(bind, "ch_edit_3", "secret12");
        Thread.sleep(1100); // a button takes one click a second
        AccountCentre.click(bind, "ch_btn_1");
        Host.await(() -> "wrong auth code".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(bind.isShowing());

        AccountCentre.type(bind, "ch_edit_2", Accounts.lastAuthCode(EMAIL));
        Thread.sleep(1100);
        AccountCentre.click(bind, "ch_btn_1");
        Host.await(() -> !bind.isShowing());
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        assertEquals(1, GameParams.getInstance().getIntProperty("bound_state"));
        assertEquals(EMAIL, GameParams.getInstance().getProperty("bound_email"));

        // the server has it bound: the bind manager shows it
        AccountCentre.row(account, "Bind account");
        // A new manager, not the old one, must show, because the email text is read when the
        // manager is opened again.
        Host.await(() -> AccountCentre.showing(NewBoundMgrDialog.class) != null && AccountCentre.showing(NewBoundMgrDialog.class) != manager);
        assertEquals(EMAIL, AccountCentre.<TextView>view(AccountCentre.showing(NewBoundMgrDialog.class), "bound_text1").getText().toString());
    }
}
