/*
 * Starts XoApplication under Robolectric and checks its logs: a device report under StandInXo, and
 * one init line each under StubTalkingData and StubTrackingIO carrying the manifest's keys.
 */
package com.brivalin.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import standin.Host;
import standin.StandInServer;

/** The host starting XoApplication: the trackers get the manifest's keys, and the device is reported. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XoApplication.class)
public class XoApplicationTest {

    @BeforeClass
    public static void server() throws Exception {
        // Fetched once before any test, so the server exists by the time the application starts.
        StandInServer.get();
    }

    @Test
    public void startInitsTrackersAndReportsTheDevice() throws Exception {
        // The report is sent asynchronously, so the test waits for its first log line before
        // reading it.
        Host.await(() -> !ShadowLog.getLogsForTag("StandInXo").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("StandInXo").get(0).msg.startsWith("report deviceInit {\"imei\":\"666666"));
        assertEquals("init td-demo-app-id xo-demo-app", ShadowLog.getLogsForTag("StubTalkingData").get(0).msg);
        assertEquals("initWithKeyAndChannelId reyun-demo-app-key xo-demo-app",
                ShadowLog.getLogsForTag("StubTrackingIO").get(0).msg);
    }
}
