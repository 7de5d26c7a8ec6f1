/*
 * Takes one email through the login hub twice. As a new address it goes to RegisterEmailNewDialog,
 * and after logout, as a registered one, to InputPwdDialog. Each step is first tried with a
 * mistake: an empty field, a wrong code, a wrong password. The password is then reset through
 * ForgetPwdDialog with the code the server mailed, and the later login must return the same id as
 * the registration. LoginSteps drives the dialogs by view name and reads Lua callbacks 2 and 3 to
 * see each outcome.
 */
package com.weldeno.moduel.login;

import static com.weldeno.moduel.login.LoginSteps.await;
import static com.weldeno.moduel.login.LoginSteps.lastLua;
import static com.weldeno.moduel.login.LoginSteps.tap;
import static com.weldeno.moduel.login.LoginSteps.type;
import static com.weldeno.moduel.login.LoginSteps.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jallatro.LoggedInGame;
import com.ixdevel.zdzl.R;
import com.weldeno.moduel.bound.ForgetPwdDialog;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import standin.Accounts;
import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class EmailLoginTest {

    private static final String EMAIL = "ann@joy.example";

    /**
     * The hub sends a new email to registration and a registered one to the password dialog; the
     * forgotten password is reset with a mailed code. Each step once with a mistake.
     */
    @Test
    public void registerThenLogInWithTheEmailAfterResettingItsPassword() throws Exception {
        AppActivity game = LoggedInGame.inited();
        StandInServer server = StandInServer.get();

        // the hub checks its field before asking the server
        NewLoginDialog hub = LoginSteps.openHub(2);
        // Keeping the call count lets the next assertion show the empty field was refused in the
        // app, with no request sent.
        int calls = server.calls().size();
        tap(hub, "ch_layout_2");
        assertEquals(game.getString(R.string.ch_input_not_null), ShadowToast.getTextOfLatestToast());
        assertEquals(calls, server.calls().size());
        type(hub, "ch_edit_1", " " + EMAIL + " ");
        ((CheckBox) view(hub, "ch_chb_1")).setChecked(true);
        tap(hub, "ch_layout_2");

        RegisterEmailNewDialog register = await(RegisterEmailNewDialog.class);
        assertFalse(hub.isShowing());
        // The email was typed with a space on each side, so seeing it bare here shows the hub
        // trims its input.
        assertEquals(EMAIL, text(register, "ch_edit_1"));
        tap(register, "ch_text_send");
        // Once the code is sent the button becomes a countdown, so 59s means the request succeeded
        // and a code exists.
        Host.await(() -> "59s".equals(text(register, "ch_text_send")));
        String code = Accounts.lastAuthCode(EMAIL);
        type(register, "ch_edit_2", "first-pw");
        ((CheckBox) view(register, "ch_chb_1")).setChecked(true);
        // Picks a six-digit code that always differs from the mailed one, so the server must
        // refuse it.
        type(register, "ch_edit_code", code.equals("000000") ? "000001" : "000000");
        failsOnTheServer(register, "ch_btn_1");
        // A refused registration must report nothing to callback 2.
        assertEquals("", lastLua(2));
        type(register, "ch_edit_code", code);
        tap(register, "ch_btn_1");
        // lastLua strips the callback number and the space after it, leaving the JSON answer.
        Host.await(() -> !lastLua(2).isEmpty());
        JSONObject registered = new JSONObject(lastLua(2));
        assertEquals("success", registered.getString("result"));
        assertFalse(register.isShowing());

        // logout also waits out the SDK's 3 s guard between two logins.
        LoginSteps.logout();
        NewLoginDialog hub2 = LoginSteps.openHub(3);
        type(hub2, "ch_edit_1", EMAIL);
        ((CheckBox) view(hub2, "ch_chb_1")).setChecked(true);
        // The calls made from here on are checked at the end for the order of passport requests in
        // the second login.
        int from = server.calls().size();
        tap(hub2, "ch_layout_2");
        InputPwdDialog password = await(InputPwdDialog.class);
        type(password, "ch_edit_1", "second-pw");
        // second-pw is not the password yet, so this login is refused and the dialog stays open.
        failsOnTheServer(password, "ch_layout_2");

        // forgotten: the reset needs all four fields, and the code mailed to the email
        tap(password, "forget");
        ForgetPwdDialog forget = await(ForgetPwdDialog.class);
        // The reset dialog arrives already filled with the email from the hub.
        assertEquals(EMAIL, text(forget, "ch_edit_1"));
        tap(forget, "ch_text_send");
        Host.await(() -> "59s".equals(text(forget, "ch_text_send")));
        type(forget, "ch_edit_2", Accounts.lastAuthCode(EMAIL));
        type(forget, "ch_edit_3", "second-pw");
        // With the new password typed only once, the confirm button stays disabled until the
        // repeat field is filled.
        assertFalse(view(forget, "ch_btn_1").isEnabled());
        type(forget, "ch_edit_4", "second-pw");
        tap(forget, "ch_btn_1");
        Host.await(() -> !forget.isShowing());
        // A successful reset closes only the reset dialog; the password dialog keeps second-pw,
        // and Lua has still heard nothing.
        assertTrue(password.isShowing());
        assertEquals("", lastLua(3));

        // The same password field, now holding the valid password.
        tap(password, "ch_layout_2");
        Host.await(() -> !lastLua(3).isEmpty());
        JSONObject loggedIn = new JSONObject(lastLua(3));
        assertEquals("success", loggedIn.getString("result"));
        assertEquals(registered.getString("id"), loggedIn.getString("id"));
        List<String> passport = server.calls().subList(from, server.calls().size()).stream()
                .filter(c -> c.startsWith("passport/login/") || c.startsWith("passport/account/")).collect(Collectors.toList());
        // A refused normalLogin and an accepted one come before and after the code request and the
        // password change.
        assertEquals(List.of("passport/login/isBindEmail", "passport/login/normalLogin", "passport/account/sendAuthCode",
                "passport/account/modifyPasswd", "passport/login/normalLogin"), passport);
    }

    /** Taps the button and waits for the server's refusal, shown as a toast over the same dialog. */
    private static void failsOnTheServer(Dialog dialog, String button) throws Exception {
        // Counting toasts, rather than reading the latest text, also catches a refusal whose text
        // matches an earlier toast.
        int toasts = ShadowToast.shownToastCount();
        tap(dialog, button);
        Host.await(() -> ShadowToast.shownToastCount() > toasts);
        assertTrue(dialog.isShowing());
    }

    private static String text(Dialog dialog, String name) {
        return ((TextView) view(dialog, name)).getText().toString();
    }
}
