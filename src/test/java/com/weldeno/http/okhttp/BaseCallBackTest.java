package com.weldeno.http.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jallatro.PayByOthers;
import com.jallatro.TD;
import com.weldeno.internal.GameParams;
import com.weldeno.moduel.game.GameInfo;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import standin.Accounts;
import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class BaseCallBackTest {

    /** The server answers 206 to a token it no longer knows: the client refreshes it and resends the call. */
    @Test
    public void aCallWithAnExpiredTokenIsResentWithARefreshedOne() throws Exception {
        Host.startApp();
        Robolectric.buildActivity(AppActivity.class).setup();
        PayByOthers.init(1);
        Host.launchNext();
        Host.await(() -> Host.lua().contains("1 {\"result\":\"success\"}"));
        PayByOthers.sdkDoLoign(2);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Host.await(() -> Host.lua().size() == 2);

        StandInServer server = StandInServer.get();
        Object token = GameParams.getInstance().getProperty("token");
        Accounts.expireTokens(GameParams.getInstance().getUserId());
        int from = server.calls().size();
        TD.createRole("r1", "Hero", 1, "S1", 3);
        Host.await(() -> {
            GameInfo info = GameParams.getInstance().getGameInfo();
            return info != null && info.sdkRoleId != null && !info.sdkRoleId.isEmpty();
        });
        List<String> passport = server.calls().subList(from, server.calls().size()).stream()
                .filter(c -> c.startsWith("passport/")).collect(Collectors.toList());
        assertEquals(List.of("passport/game/enterGame", "passport/sdk/refreshToken", "passport/game/enterGame"), passport);
        assertNotEquals(token, GameParams.getInstance().getProperty("token"));
    }
}
