/*
 * Checks how game events reach the two analytics stub logs. Events from TD and PayByOthers go to
 * both. CHPlatform.logEvent routes by prefix: an appsflyer-prefixed name reaches both, a
 * firebase-prefixed name only the Firebase stub, each with the prefix removed, and any other name
 * reaches neither.
 */
package com.jallatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.selririo.mwsdk.CHPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PayByOthersEventTest {

    @Test
    public void gameEventsReachAppsFlyerAndFirebaseByTheirPrefixAndTheSdkLogsItsOwn() throws Exception {
        // A new guest registers; its first role is created.
        LoggedInGame.start();
        TD.createRole("7001", "Hero", 1, "S1", 3);
        Host.await(() -> !appsFlyer("create_role").isEmpty());
        // appsFlyer("") matches every logEvent line, so this checks both which events arrived and
        // their order: registration before role creation.
        assertEquals(Arrays.asList("logEvent complete_registration null", "logEvent create_role null"), appsFlyer(""));
        // The sum checks only that the two names together produced two lines.
        assertEquals(2, firebase("complete_registration").size() + firebase("create_role").size());

        PayByOthers.pointEvent("tutorial_done");
        assertEquals(Collections.singletonList("logEvent tutorial_done null"), appsFlyer("tutorial_done"));
        assertEquals(1, firebase("tutorial_done").size());

        Bundle gold = new Bundle();
        gold.putInt("gold", 10);
        CHPlatform.getInstance().logEvent("appsflyerbuy_gold", gold);
        // The bundle shows in the log line as gold=10, and the event name has lost its prefix.
        assertTrue(appsFlyer("buy_gold").get(0).contains("gold=10"));
        assertTrue(firebase("buy_gold").get(0).contains("gold=10"));

        Bundle stage = new Bundle();
        stage.putString("stage", "3");
        CHPlatform.getInstance().logEvent("firebasestage_clear", stage);
        assertTrue(firebase("stage_clear").get(0).contains("stage=3"));
        assertEquals(0, appsFlyer("stage_clear").size());

        // A name with neither prefix goes nowhere.
        CHPlatform.getInstance().logEvent("stage_fail", stage);
        assertEquals(0, appsFlyer("stage_fail").size() + firebase("stage_fail").size());
    }

    /**
     * Matches "logEvent " plus the name as a prefix, so a name also matches longer names that
     * begin with it.
     */
    private static List<String> appsFlyer(String event) {
        return LoggedInGame.logs("StubAppsFlyer", "logEvent " + event);
    }

    private static List<String> firebase(String event) {
        return LoggedInGame.logs("StubFirebase", "logEvent " + event);
    }
}
