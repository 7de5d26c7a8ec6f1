/*
 * Checks what DeviceId.init keeps as the saved device number when the ad id read from the
 * stub_adid preferences is the one this test writes for limited ad tracking.
 */
package com.weldeno.internal;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdTest {

    @Test
    public void theAllZeroIdOfLimitedAdTrackingIsNotKeptAsTheDeviceNumber() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the device limits ad tracking
        context.getSharedPreferences("stub_adid", Context.MODE_PRIVATE).edit()
                .putString("id", "00000000-0000-0000-0000-000000000000").commit();

        DeviceId.init(context);
        // The ad id is read asynchronously, so the test first waits for the StubAdId log line
        // showing the read happened. The further 300 ms gives any save that follows time to land
        // before the check.
        Host.await(() -> !ShadowLog.getLogsForTag("StubAdId").isEmpty());
        Thread.sleep(300);
        assertEquals("", DeviceId.getSavedDeviceNo(context));
    }
}
