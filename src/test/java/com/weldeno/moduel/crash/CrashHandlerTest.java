/*
 * Checks the crash handler installed by the logged-in start. An uncaught exception on another
 * thread is sent once as an exception report carrying the error text and user id. It is also
 * passed on to the default handler set before start. A second crash within the report interval is
 * still passed on but not reported again.
 */
package com.weldeno.moduel.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jallatro.LoggedInGame;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.Accounts;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class CrashHandlerTest {

    @Test
    public void anUncaughtExceptionIsReportedOnceIn15sAndHandedOn() throws Exception {
        List<Throwable> handedOn = Collections.synchronizedList(new ArrayList<>());
        // This handler is set before start, so it is the one in place when the game installs its
        // own; whatever is passed on lands in the list.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        LoggedInGame.start();

        crash(new IllegalStateException("boom in a game thread"));
        List<JSONObject> reports = Accounts.exceptionReports();
        assertEquals(1, reports.size());
        assertTrue(reports.get(0).getString("error").startsWith("java.lang.IllegalStateException: boom in a game thread"));
        assertEquals("100001", reports.get(0).getString("userId"));
        assertEquals(1, handedOn.size());

        // A second crash within 15 s is not reported again, but still handed on.
        IllegalArgumentException second = new IllegalArgumentException("again");
        crash(second);
        assertEquals(1, Accounts.exceptionReports().size());
        assertSame(second, handedOn.get(1));
    }

    /**
     * Throws e on a new thread so that it goes uncaught. The uncaught handler runs before the
     * thread ends, so join, with up to 15 s, waits for reporting and passing on to finish.
     */
    private static void crash(RuntimeException e) throws InterruptedException {
        Thread thread = new Thread(() -> {
            throw e;
        });
        thread.start();
        thread.join(15000);
    }
}
