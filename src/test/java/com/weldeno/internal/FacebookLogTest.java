/*
 * Checks that FacebookLog events sent after Host.startApp reach the Facebook SDK, read back from
 * the log lines under the StubFacebook tag.
 */
package com.weldeno.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class FacebookLogTest {

    @Test
    public void eventsAfterTheAppStartsReachFacebook() throws Exception {
        Host.startApp();

        FacebookLog.reg("email");
        FacebookLog.pay("item_250", "o1", "USD", 2.5f);

        // Only lines starting with "logEvent " count. The two events must appear in the order
        // sent, registration first, and the purchase value 2.5 must follow the event name.
        List<String> events = ShadowLog.getLogsForTag("StubFacebook").stream()
                .map(i -> i.msg).filter(m -> m.startsWith("logEvent ")).collect(Collectors.toList());
        // The logged events are the assertion message, so a failure shows what was logged.
        assertEquals(events.toString(), 2, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("logEvent fb_mobile_complete_registration "));
        assertTrue(events.get(1), events.get(1).startsWith("logEvent fb_mobile_purchase 2.5 "));
    }
}
