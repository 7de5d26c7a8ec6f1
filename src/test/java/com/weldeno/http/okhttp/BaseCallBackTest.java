/*
 * Checks the token-refresh path of the HTTP callbacks against StandInServer. After a logged-in
 * start, the user's tokens are expired on the server side and a call is made. The test then waits
 * until the game info carries a role id. It compares the passport calls made from that point with
 * the enterGame, refreshToken, enterGame sequence and checks that the stored token changed.
 */
package com.weldeno.http.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.jallatro.LoggedInGame;
import com.jallatro.TD;
import com.weldeno.internal.GameParams;
import com.weldeno.moduel.game.GameInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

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
        LoggedInGame.start();

        StandInServer server = StandInServer.get();
        Object token = GameParams.getInstance().getProperty("token");
        Accounts.expireTokens(GameParams.getInstance().getUserId());
        // Only calls recorded from here on are compared, so the login traffic of
        // LoggedInGame.start stays out of the list.
        int from = server.calls().size();
        TD.createRole("r1", "Hero", 1, "S1", 3);
        // Waiting on the role id rather than on the call list lets the whole retry finish before
        // the list is read.
        Host.await(() -> {
            GameInfo info = GameParams.getInstance().getGameInfo();
            return info != null && info.sdkRoleId != null && !info.sdkRoleId.isEmpty();
        });
        // Calls to other services are dropped; only the passport calls carry the retry order.
        List<String> passport = server.calls().subList(from, server.calls().size()).stream()
                .filter(c -> c.startsWith("passport/")).collect(Collectors.toList());
        assertEquals(List.of("passport/game/enterGame", "passport/sdk/refreshToken", "passport/game/enterGame"), passport);
        assertNotEquals(token, GameParams.getInstance().getProperty("token"));
    }
}
