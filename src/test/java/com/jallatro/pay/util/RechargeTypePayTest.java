/*
 * Drives RechargeTypePay's pay-status query on a Robolectric activity against StandInServer and
 * checks both ways a poll ends. In the first case the singleton's default query is confirmed at
 * once. In the second, a fresh query is pointed at an answer that is not JSON and given a polling
 * period of zero, and the test watches its Timer thread end.
 */
package com.jallatro.pay.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.Host;
import standin.StandInServer;

/** RechargeTypePay polls the service's pay confirm until it confirms the status. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTypePayTest {

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the class so the query URLs reach a running server; the returned
        // instance is not kept.
        StandInServer.get();
    }

    @Test
    public void pollsUntilConfirmed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RechargeTypePay.getInstance().queryRechargeTypeStatus(activity, 0, "", 1, "o1", null);
        // getJson is static, so the wait ends as soon as any answer has been stored.
        Host.await(() -> RechargeTypePay.getJson() != null);
        assertEquals(1, new JSONObject(RechargeTypePay.getJson()).getInt("status"));
        // A single payconfirm log line shows that polling stopped at the first confirming answer
        // rather than repeating.
        assertEquals(1, ShadowLog.getLogsForTag("StandInXo").stream().filter(i -> i.msg.startsWith("payconfirm")).count());
    }

    @Test
    public void stopsPollingAfterItsPeriodWhenNoAnswerParses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RechargeTypePay query = new RechargeTypePay();
        set(query, "QUERY_URL", StandInServer.get().url("files") + "update.apk"); // an answer that is no JSON
        set(query, "MAX_TIMES_PERIOD", 0);
        // Threads alive before the call are recorded so that the Timer started by this query can
        // be told apart from any left over by earlier tests.
        Set<Thread> before = Thread.getAllStackTraces().keySet();

        query.queryRechargeTypeStatus(activity, 0, "", 0, "o2", null);
        // java.util.Timer names its threads Timer-N, so exactly one new such thread means the
        // query scheduled its polling on one timer.
        List<Thread> timers = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("Timer-") && !before.contains(t)).collect(Collectors.toList());
        assertEquals(1, timers.size());
        // With MAX_TIMES_PERIOD at 0 and no parsable answer, the timer thread has to end on its
        // own, and await fails if it never does.
        Host.await(() -> !timers.get(0).isAlive());
    }

    private static void set(Object target, String name, Object value) throws Exception {
        // Looks the field up on RechargeTypePay itself and makes it accessible, so private fields
        // of the given query can be replaced before it runs.
        Field field = RechargeTypePay.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
