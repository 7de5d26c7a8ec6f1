package com.jallatro.pay.util.update;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Host;
import standin.StandInServer;

/** UpdateGame asks the service which billing it offers, and keeps the answer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateGameTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.get();
    }

    @Test
    public void keepsTheOfferedBilling() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        new UpdateGame(app);
        Host.await(() -> UpdateGame.otherCharge != -1);
        // no SIM here: only the SDK's own alipay support is offered
        assertEquals("0|0|0|1", UpdateGame.getPayCharge());
        assertEquals(1, app.getSharedPreferences("paysdf", Context.MODE_PRIVATE).getInt("otherCharge", -1));
    }
}
