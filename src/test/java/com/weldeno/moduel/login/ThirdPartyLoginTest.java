/*
 * Logs in through Google from the login hub, then, after logout, through Facebook. Tapping a
 * provider button starts its sign-in activity for a result on the game activity. The test answers
 * that result by hand with an account's extras. Google is first tapped with the agreement
 * unchecked, which must show a toast and start nothing. Facebook is first cancelled, which must
 * show a failure toast and keep the hub open. Each success reaches Lua callback 2 or 3, and the
 * two logins must return different ids.
 */
package com.weldeno.moduel.login;

import static com.weldeno.moduel.login.LoginSteps.lastLua;
import static com.weldeno.moduel.login.LoginSteps.tap;
import static com.weldeno.moduel.login.LoginSteps.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.jallatro.LoggedInGame;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.ixdevel.zdzl.R;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ThirdPartyLoginTest {

    /**
     * Google's and Facebook's sign-in screens answer through the game activity's result; their
     * accounts log in through login/googleLogin and login/facebookLogin. A mistake each: the
     * agreement unchecked, a cancelled Facebook login.
     */
    @Test
    public void googleThenFacebookLogInThroughTheirSignInScreens() throws Exception {
        AppActivity game = LoggedInGame.inited();
        StandInServer server = StandInServer.get();

        // Draining the started-for-result queue leaves only what the hub's taps start, so the next
        // read is the sign-in request.
        while (shadowOf(game).getNextStartedActivityForResult() != null) {
            // the game started the SDK's splash at init
        }
        NewLoginDialog hub = LoginSteps.openHub(2);
        tap(hub, "ch_view_google");
        assertEquals(game.getString(R.string.ch_register_dialog_checkbox), ShadowToast.getTextOfLatestToast());
        // null here shows the unchecked agreement stopped the tap before any sign-in began.
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        ((CheckBox) view(hub, "ch_chb_1")).setChecked(true);
        tap(hub, "ch_view_google");
        IntentForResult google = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, google.intent.getAction());
        // receiveResult delivers RESULT_OK with these extras to the game activity's result
        // handling, which then logs in.
        shadowOf(game).receiveResult(google.intent, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignIn.EXTRA_ID, "g-1001").putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "g-token")
                .putExtra(GoogleSignIn.EXTRA_EMAIL, "gus@joy.example").putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Gus"));
        Host.await(() -> !lastLua(2).isEmpty());
        JSONObject byGoogle = new JSONObject(lastLua(2));
        assertEquals("success", byGoogle.getString("result"));
        // indexOf compares first occurrences, so the passport Google login must come before the
        // game-side userLogin.
        assertTrue(server.calls().indexOf("passport/login/googleLogin") < server.calls().indexOf("mw/login/userLogin"));

        LoginSteps.logout();
        NewLoginDialog hub2 = LoginSteps.openHub(3);
        ((CheckBox) view(hub2, "ch_chb_1")).setChecked(true);
        tap(hub2, "ch_view_fb");
        IntentForResult facebook = shadowOf(game).getNextStartedActivityForResult();
        // The request code picks out the Facebook login screen among the activity's results.
        assertEquals(LoginManager.REQUEST_CODE, facebook.requestCode);
        shadowOf(game).receiveResult(facebook.intent, Activity.RESULT_CANCELED, null);
        // Idling the main looper lets the cancel's failure handling run before the toast is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(game.getString(R.string.ch_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(hub2.isShowing());
        // A cancel reports nothing to Lua, and the same hub is tapped again.
        assertEquals("", lastLua(3));

        tap(hub2, "ch_view_fb");
        facebook = shadowOf(game).getNextStartedActivityForResult();
        shadowOf(game).receiveResult(facebook.intent, Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_USER_ID, "fb-2002").putExtra(LoginManager.EXTRA_TOKEN, "fb-token"));
        Host.await(() -> !lastLua(3).isEmpty());
        JSONObject byFacebook = new JSONObject(lastLua(3));
        assertEquals("success", byFacebook.getString("result"));
        // The Facebook login must reach a different account from the Google one.
        assertNotEquals(byGoogle.getString("id"), byFacebook.getString("id"));
        assertTrue(server.calls().contains("passport/login/facebookLogin"));
    }
}
