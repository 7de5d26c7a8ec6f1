package com.jallatro.pay.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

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
        StandInServer.get();
    }

    @Test
    public void pollsUntilConfirmed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RechargeTypePay.getInstance().queryRechargeTypeStatus(activity, 0, "", 1, "o1", null);
        Host.await(() -> RechargeTypePay.getJson() != null);
        assertEquals(1, new JSONObject(RechargeTypePay.getJson()).getInt("status"));
        assertEquals(1, ShadowLog.getLogsForTag("StandInXo").stream().filter(i -> i.msg.startsWith("payconfirm")).count());
    }
}
