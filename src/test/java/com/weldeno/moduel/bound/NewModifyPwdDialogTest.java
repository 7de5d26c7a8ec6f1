/*
 * Follows a guest from Change password to a working email login. As a guest, the row leads through
 * an alert to the bind manager, where an email is bound with a mailed code. The row then opens
 * NewModifyPwdDialog showing that email. A 17-character password is refused with a toast before
 * any changePasswd call, and a 9-character one is stored in UserDBHelper as its md5. After logout,
 * the email and new password log in to account 100001 through normalLogin.
 */
package com.weldeno.moduel.bound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jallatro.LoggedInGame;
import com.jallatro.PayByOthers;
import com.weldeno.internal.GameParams;
import com.weldeno.moduel.info.AccountCentre;
import com.weldeno.moduel.info.AccountDialog;
import com.weldeno.moduel.init.UserDBHelper;
import com.weldeno.moduel.login.AutoLoginDialog;
import com.weldeno.moduel.login.InputPwdDialog;
import com.weldeno.moduel.login.NewLoginDialog;
import com.weldeno.ui.widget.AlertTipDialog;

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
public class NewModifyPwdDialogTest {

    private static final String EMAIL = "player@joy.example";

    @Test
    public void aGuestBindsAnEmailFirstThenTheMailedCodeSetsAPasswordThatLogsIn() throws Exception {
        Activity game = LoggedInGame.start();
        // The start time bounds the wait before the second login below.
        long loggedIn = System.currentTimeMillis();
        AccountCentre.row(AccountCentre.open(game), "Account");
        AccountDialog account = AccountCentre.dialog(AccountDialog.class);

        // a guest is offered the bind manager instead
        AccountCentre.row(account, "Change password");
        // OK on the alert is what opens the bind manager.
        AccountCentre.click(AccountCentre.dialog(AlertTipDialog.class), "ch_btn_ok");
        AccountCentre.click(AccountCentre.dialog(NewBoundMgrDialog.class), "item_email");
        NewBoundEmailDialog bind = AccountCentre.dialog(NewBoundEmailDialog.class);
        AccountCentre.type(bind, "ch_edit_1", EMAIL);
        AccountCentre.click(bind, "ch_text_send");
        Host.await(() -> Accounts.lastAuthCode(EMAIL) != null);
        AccountCentre.type(bind, "ch_edit_2", Accounts.lastAuthCode(EMAIL));
        AccountCentre.type(bind, "ch_edit_3", "secret12");
        AccountCentre.click(bind, "ch_btn_1");
        Host.await(() -> !bind.isShowing());

        Thread.sleep(1100); // a row takes one click a second
        AccountCentre.row(account, "Change password");
        NewModifyPwdDialog modify = AccountCentre.dialog(NewModifyPwdDialog.class);
        assertEquals(EMAIL, AccountCentre.<TextView>view(modify, "ch_text_bound_email").getText().toString());
        AccountCentre.click(modify, "ch_text_send");
        Host.await(() -> Accounts.lastAuthCode(EMAIL) != null);
        AccountCentre.type(modify, "ch_edit_code", Accounts.lastAuthCode(EMAIL));
        // These 17 characters are one more than the limit named in the toast.
        AccountCentre.type(modify, "ch_edit_pwd", "abcdefghijklmnopq");
        AccountCentre.type(modify, "ch_edit_pwd2", "abcdefghijklmnopq");
        AccountCentre.click(modify, "ch_btn_modify");
        // The length check runs in the client, so the server never receives the request.
        assertEquals("The password can have at most 16 characters", ShadowToast.getTextOfLatestToast());
        assertFalse(StandInServer.get().calls().contains("passport/account/changePasswd"));

        AccountCentre.type(modify, "ch_edit_pwd", "newpass34");
        AccountCentre.type(modify, "ch_edit_pwd2", "newpass34");
        Thread.sleep(1100);
        AccountCentre.click(modify, "ch_btn_modify");
        Host.await(() -> !modify.isShowing());
        // The local user record holds the new password as the md5 that StandInServer.md5 computes
        // for it.
        assertEquals(StandInServer.md5("newpass34"), UserDBHelper.getUser(game, GameParams.getInstance().getUserId()).passwd);

        // logged out, the email and the new password log in to the same account
        PayByOthers.sdkDoLogout();
        // The wait ends once the game side has received the logout result.
        Host.await(() -> Host.lua().contains("2 {\"result\":\"logout\"}"));
        // Math.max keeps the sleep from going negative: if 1200 ms have passed since loggedIn the
        // sleep is 1900 ms, and past 3100 ms it is 0.
        Thread.sleep(Math.max(0, loggedIn + 3100 - System.currentTimeMillis())); // one login in 3 s
        PayByOthers.sdkDoLoign(3);
        // The auto-login dialog offers the saved user; changing user opens the account login
        // dialog.
        AccountCentre.click(AccountCentre.dialog(AutoLoginDialog.class), "ch_dialog_change_user");
        NewLoginDialog login = AccountCentre.dialog(NewLoginDialog.class);
        AccountCentre.type(login, "ch_edit_1", EMAIL);
        AccountCentre.<CheckBox>view(login, "ch_chb_1").setChecked(true);
        AccountCentre.click(login, "ch_layout_2");
        InputPwdDialog password = AccountCentre.dialog(InputPwdDialog.class);
        AccountCentre.type(password, "ch_edit_1", "newpass34");
        AccountCentre.click(password, "ch_layout_2");
        // A success for id 100001, the guest's own id, shows that the password now belongs to that
        // account.
        Host.await(() -> Host.lua().stream().anyMatch(l -> l.startsWith("3 {\"result\":\"success\",\"id\":\"100001\"")));
        assertTrue(StandInServer.get().calls().contains("passport/login/normalLogin"));
    }
}
