package com.jallatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import com.selririo.mwsdk.internal.biz.InternalConfig;
import com.weldeno.api.UpdateRoleCallBack;
import com.weldeno.api.WeldeNo;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class TDTest {

    private final List<String> levelResults = new ArrayList<>();

    private final UpdateRoleCallBack levelCallBack = new UpdateRoleCallBack() {
        @Override
        public void success() {
            levelResults.add("success");
        }

        @Override
        public void failed(String msg) {
            levelResults.add("failed " + msg);
        }
    };

    @Test
    public void roleReportsReachTheMiddlewareAndThePassportAndKeepTheHeartsBeating() throws Exception {
        AppActivity game = LoggedInGame.start();
        StandInServer server = StandInServer.get();

        // A level-up before any role entered the game: the passport knows no such role.
        WeldeNo.updateLevel("Hero", 2, levelCallBack);
        Host.await(() -> levelResults.size() == 1);
        assertEquals("failed unknown role", levelResults.get(0));

        // A first report without a role id: both servers refuse it, the game is offered a retry
        // and the middleware starts no heartbeat.
        TD.setAccount("", "Nobody", 1, 0, "S1", 3);
        Host.await(() -> retryDialog() != null);
        AlertDialog retry = retryDialog();
        TextView message = retry.findViewById(android.R.id.message);
        assertEquals("Could not enter the game:no server or role", message.getText().toString());
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.await(() -> count(server, "passport/game/enterGame") == 2 && retryDialog() != null);
        assertNotSame(retry, retryDialog());
        assertEquals(1, count(server, "mw/game/enterGame"));
        assertEquals(0, count(server, "mw/game/heartbeat"));

        TD.createRole("7001", "Hero", 1, "S1", 3);
        TD.setAccount("7001", "Hero", 1, 0, "S1", 3);
        TD.LevelUp("7001", "Hero", 2, "S1", 3);
        TD.Rename("7001", "Hero2", 2, "S1", 3);
        Host.await(() -> count(server, "passport/game/enterGame") == 6 && count(server, "mw/game/heartbeat") == 1);
        // Only the enter-game report (type 2) goes to the middleware, which gives it a session.
        assertEquals(2, count(server, "mw/game/enterGame"));
        assertFalse(TextUtils.isEmpty(InternalConfig.getInstance().getSsId()));

        // The middleware heartbeat repeats every five minutes on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        Host.await(() -> count(server, "mw/game/heartbeat") == 2);

        // Each role entering the passport's game starts the game heart with one beat; then it beats
        // when its alarm fires.
        Host.await(() -> count(server, "passport/stat/gameHeart") == 4);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
        alarms.getNextScheduledAlarm().operation.send();
        Host.await(() -> count(server, "passport/stat/gameHeart") == 5);

        WeldeNo.updateLevel("Hero2", 3, levelCallBack);
        Host.await(() -> levelResults.size() == 2);
        assertEquals("success", levelResults.get(1));
    }

    /** The enter-game retry dialog showing, if any. */
    private static AlertDialog retryDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(android.R.id.message) != null) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    private static int count(StandInServer server, String path) {
        int n = 0;
        for (String call : server.calls()) {
            if (call.equals(path)) {
                n++;
            }
        }
        return n;
    }
}
