/*
 * Saves an account in UserDBHelper before init, so Lua's login call shows AutoLoginDialog greeting
 * it. Its switch link closes it and opens the NewLoginDialog hub, whose agreement text holds
 * clickable spans. The first span launches WebActivity on the terms page, whose URL and decoded
 * data= payload are checked. The page's WebView is then given a title and full progress, and a
 * mostly vertical drag must be taken over by the RefreshLayout around it. Going back finishes the
 * page and leaves the hub showing.
 */
package com.weldeno.moduel.login;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixdevel.zdzl.R;
import com.jallatro.PayByOthers;
import com.weldeno.internal.data.UserInfo;
import com.weldeno.moduel.init.UserDBHelper;
import com.weldeno.ui.act.WebActivity;
import com.weldeno.ui.widget.RefreshLayout;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Base64;

import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class LoginDialogsTest {

    @Test
    public void loginGreetsTheSavedUserChangeUserOpensTheHubAndItsTermsLinkOpensTheTermsPage() throws Exception {
        Application app = Host.startApp();
        Robolectric.buildActivity(AppActivity.class).setup();
        // an account saved by an earlier login on this device
        UserInfo saved = new UserInfo();
        saved.userId = "100042";
        saved.userName = "ann@joy.example";
        saved.loginType = LoginType.Email;
        // Saving the user before the login call is what makes the call greet that user instead of
        // opening the hub.
        UserDBHelper.addUser(app, saved);
        // Init reports to Lua callback 1; launchNext runs the activity that init started, and the
        // wait confirms a success answer.
        PayByOthers.init(1);
        Host.launchNext();
        Host.await(() -> Host.lua().contains("1 {\"result\":\"success\"}"));

        PayByOthers.sdkDoLoign(2);
        // Idling the main looper lets the login call's work finish, so the auto-login dialog is
        // showing when read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog auto = ShadowDialog.getLatestDialog();
        assertTrue(auto instanceof AutoLoginDialog && auto.isShowing());
        assertEquals("Welcome back:ann@joy.example", text(auto, R.id.ch_dialog_username));
        assertEquals("Switch account", text(auto, R.id.ch_dialog_change_user));

        // The switch is tapped while the auto-login dialog is up, and the hub takes its place.
        auto.findViewById(R.id.ch_dialog_change_user).performClick();
        Dialog hub = ShadowDialog.getLatestDialog();
        assertTrue(hub instanceof NewLoginDialog && hub.isShowing());
        assertFalse(auto.isShowing());
        assertEquals(Arrays.asList("Continue with email", "Continue with Facebook", "Continue with Google", "Play as guest"),
                Arrays.asList(text(hub, R.id.ch_layout_2), text(hub, R.id.ch_view_fb), text(hub, R.id.ch_view_google), text(hub, R.id.ch_view_guest)));
        TextView agreement = hub.findViewById(R.id.ch_dialog_login_cbx_des);
        assertEquals("I agree to the Terms of Service and Privacy Policy", agreement.getText().toString());

        // The first link is the terms page that the init answer named, opened with the signed data= query.
        Spanned links = (Spanned) agreement.getText();
        // The first span is clicked directly, with the agreement view passed as the widget.
        links.getSpans(0, links.length(), ClickableSpan.class)[0].onClick(agreement);
        WebActivity page = (WebActivity) Host.launchNext();
        WebView web = webView(page.getWindow().getDecorView());
        String loaded = shadowOf(web).getLastLoadedUrl();
        String terms = StandInServer.get().url("files") + "terms?data=";
        assertTrue(loaded, loaded.startsWith(terms));
        // The text after data= is decoded from Base64 and then parsed as UTF-8 JSON; only mit and
        // a non-empty sn are checked.
        JSONObject data = new JSONObject(new String(Base64.getDecoder().decode(loaded.substring(terms.length())), UTF_8));
        assertEquals("2", data.getString("mit"));
        assertFalse(data.getString("sn").isEmpty());

        // Calling the chrome client by hand gives the page a title and full progress, which the
        // title view and the two progress bars then reflect.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Terms of service");
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        // a pull down the page with a little sideways jitter is a refresh pull
        RefreshLayout refresh = (RefreshLayout) web.getParent();
        refresh.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        refresh.onInterceptTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 102, 11, 0));
        // Trace: down at (100,10), then moves to (102,11) and (103,120). Overall that is 3 px
        // sideways against 110 px down, so the layout takes the gesture as a pull.
        assertTrue(refresh.onInterceptTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 103, 120, 0)));
        assertEquals("Terms of service", ((TextView) page.findViewById(R.id.ch_text_title)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.ch_pgb_h).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ch_pgb_dot).getVisibility());
        page.findViewById(R.id.ch_view_back).performClick();
        assertTrue(page.isFinishing());
        // Finishing the terms page returns to the hub, which stayed open beneath it.
        assertTrue(hub.isShowing());
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Searches the view tree depth first and returns the first WebView found, or null when there
     * is none.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
