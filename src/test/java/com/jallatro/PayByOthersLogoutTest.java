/*
 * Once a logged-in game has set its account and the heartbeat has started, logout sends "logout"
 * to Lua function 2 and stops the heartbeat. A later login, made as Lua function 3, logs the saved
 * guest in through passport/login/normalLogin.
 */
package com.jallatro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;

import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PayByOthersLogoutTest {

    @Test
    public void logoutSwitchesTheAccountAndStopsTheHeartbeatAndTheNextLoginGoesToTheServer() throws Exception {
        LoggedInGame.start();
        StandInServer server = StandInServer.get();
        TD.setAccount("7001", "Hero", 1, 0, "S1", 3);
        Host.await(() -> server.calls().contains("mw/game/heartbeat"));

        PayByOthers.sdkDoLogout();
        Host.await(() -> Host.lua().contains("2 {\"result\":\"logout\"}"));
        // Five minutes of main-looper time would run any heartbeat still scheduled; a count that
        // stays at 1 shows it was stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(1, server.calls().stream().filter("mw/game/heartbeat"::equals).count());

        Thread.sleep(3000); // the SDK takes one login each 3 s
        LoggedInGame.login(3);
        // The saved guest logs in again with the server.
        assertEquals("3 {\"result\":\"success\",\"id\":\"100001\",\"platform_id\":\"2001\",\"token\":\"\"}", Host.lua().get(3));
        assertEquals(1, server.calls().stream().filter("passport/login/normalLogin"::equals).count());
    }
}
