/*
 * Checks DataStorage.isPostErrorInInterval, the throttle for error reports, which keeps its last
 * pass time under last_error_report_time through SpUtil. The call returns false when a report may
 * go and then stores the current time. It returns true while the stored time is within the
 * interval, here 15000 ms.
 */
package com.weldeno.internal.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selririo.mwsdk.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataStorageTest {
    private static final String KEY = "last_error_report_time";
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void firstReportPassesAndHoldsBackTheNextForTheInterval() {
        long before = System.currentTimeMillis();

        assertFalse(DataStorage.isPostErrorInInterval(context, 15000));
        // The first call stored a time no earlier than before. The second call, made at once, is
        // held back and leaves that time unchanged.
        long stored = SpUtil.getLong(context, KEY, 0);
        assertTrue(stored >= before);
        assertTrue(DataStorage.isPostErrorInInterval(context, 15000));
        assertEquals(stored, SpUtil.getLong(context, KEY, 0));
    }

    @Test
    public void reportAfterTheIntervalPassesAndRestartsIt() {
        // A time stored 20000 ms ago is past the 15000 ms interval, so one report passes and the
        // next one is held back again.
        SpUtil.putLong(context, KEY, System.currentTimeMillis() - 20000);

        assertFalse(DataStorage.isPostErrorInInterval(context, 15000));
        assertTrue(DataStorage.isPostErrorInInterval(context, 15000));
    }

    @Test
    public void storedTimeInTheFutureIsHeldBackAndReplacedByNow() {
        // A stored time 60 s ahead still holds the report back, but the stored value is replaced
        // by one earlier than it.
        long future = System.currentTimeMillis() + 60000;
        SpUtil.putLong(context, KEY, future);

        assertTrue(DataStorage.isPostErrorInInterval(context, 15000));
        assertTrue(SpUtil.getLong(context, KEY, 0) < future);
    }
}
