/*
 * Runs init and a first login end to end against StandInServer. Init opens SplashActivity and
 * reports success to Lua function 1, and the splash closes once its video completes. Login then
 * shows the auto-login dialog, logs in as a guest after 2 s and passes the result to Lua function
 * 2. Finally the float ball window is added and the push dialog is shown.
 */
package com.jallatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;
import android.widget.VideoView;

import com.weldeno.internal.GameParams;
import com.weldeno.internal.SdkParams;
import com.weldeno.moduel.floatball.view.FloatBallLayout;
import com.weldeno.moduel.login.AutoLoginDialog;
import com.weldeno.moduel.push.PushDialog;
import com.weldeno.ui.act.SplashActivity;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PayByOthersLoginTest {

    /**
     * Init runs the SDK's splash, which keeps what sdk/init answers; a first login, with no saved
     * user, logs in as a guest after the auto-login dialog's 2 s and reports through the middleware.
     */
    @Test
    public void initThenTheFirstLoginLogsInAsGuest() throws Exception {
        Host.startApp();
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        StandInServer server = StandInServer.get();

        PayByOthers.init(1);
        // launchNext starts the activity that init asked for, which must be the splash.
        Activity splash = Host.launchNext();
        assertEquals(SplashActivity.class, splash.getClass());
        Host.await(() -> Host.lua().contains("1 {\"result\":\"success\"}"));
        // the splash closes once both init and its video are done
        assertFalse(splash.isFinishing());
        VideoView video = splash.findViewById(game.getResources().getIdentifier("ch_splash_video", "id", Host.PACKAGE));
        // Robolectric plays no video, so completion is fired through the shadow's listener.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(splash.isFinishing());
        // The kf address is built from the server's files url, which shows that init's answer was
        // kept.
        assertEquals(server.url("files") + "kf", SdkParams.getInstance().getKF());
        assertFalse(SdkParams.getInstance().isFloatUnable());

        PayByOthers.sdkDoLoign(2);
        shadowOf(Looper.getMainLooper()).idle();
        AutoLoginDialog auto = (AutoLoginDialog) ShadowDialog.getLatestDialog();
        int id = game.getResources().getIdentifier("ch_dialog_username", "id", Host.PACKAGE);
        assertEquals(game.getString(com.ixdevel.zdzl.R.string.ch_login_auto_welcome), ((TextView) auto.findViewById(id)).getText().toString());
        // Before the 2 s have passed, no guest login has reached the server.
        assertFalse(server.calls().contains("passport/login/guestLogin"));
        // Moving the main looper on by 2 s fires the dialog's delayed guest login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Host.await(() -> Host.lua().size() == 2);
        // Lua lines read "<function id> <json>", so substring(2) drops "2 " and leaves the JSON.
        JSONObject login = new JSONObject(Host.lua().get(1).substring(2));
        assertEquals("success", login.getString("result"));
        assertEquals(GameParams.getInstance().getUserId(), login.getString("id"));
        assertFalse(login.getString("id").isEmpty());
        List<String> calls = server.calls();
        // The passport guest login is called before the middleware login.
        assertTrue(calls.indexOf("passport/login/guestLogin") < calls.indexOf("mw/login/userLogin"));

        ShadowWindowManagerImpl windows = Shadow.extract(game.getWindowManager());
        // The float ball is added straight to the window manager, so it is looked for among that
        // manager's views.
        assertTrue(windows.getViews().stream().anyMatch(v -> v instanceof FloatBallLayout));
        // The push dialog appears only after its request, so the test waits until it is showing.
        Host.await(() -> ShadowDialog.getLatestDialog() instanceof PushDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(server.calls().contains("passport/msg/dialog"));
    }
}
