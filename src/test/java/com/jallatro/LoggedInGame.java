package com.jallatro;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.lua.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import standin.Host;

/** Test helper: the game started as the host and the Lua side start it, inited, and logged in as a guest. */
public final class LoggedInGame {

    private LoggedInGame() {
    }

    /** Starts the game, inits with Lua function 1 and logs in with 2; returns the game's activity. */
    public static AppActivity start() throws Exception {
        AppActivity game = inited();
        login(2);
        return game;
    }

    /** Starts the game and inits it with Lua function 1; returns the game's activity. */
    public static AppActivity inited() throws Exception {
        Host.startApp();
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        PayByOthers.init(1);
        Host.launchNext();
        Host.await(() -> Host.lua().contains("1 {\"result\":\"success\"}"));
        return game;
    }

    /** Logs in through the auto-login dialog, which logs in as a guest after 2 s. */
    public static void login(int callback) throws Exception {
        int before = Host.lua().size();
        PayByOthers.sdkDoLoign(callback);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Host.await(() -> Host.lua().stream().skip(before).anyMatch(l -> l.startsWith(callback + " {\"result\":\"success\"")));
    }

    /** What was logged under the tag so far, each message starting with the prefix. */
    public static List<String> logs(String tag, String prefix) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).filter(m -> m.startsWith(prefix)).collect(Collectors.toList());
    }
}
