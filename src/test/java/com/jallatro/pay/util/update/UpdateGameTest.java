/*
 * Checks UpdateGame's changeRecharge query: the billing string it keeps, the day-spend parameter,
 * and the upgrade offer followed by download and install. Each query goes through ask. It wraps
 * the service endpoint so the answer waits until the listener is set, runs a fresh UpdateGame and
 * joins its thread. Then it restores the endpoint and returns the single call received. Both tests
 * share the paysdf preferences and the process-wide server, so the second query of the first test
 * sees the spend recorded after the first query.
 */
package com.jallatro.pay.util.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.jallatro.pay.util.PubUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import standin.Host;
import standin.StandInServer;
import standin.XoService;

/** UpdateGame asks the service which billing it offers and whether a newer version is out, and keeps the answer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateGameTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.get();
    }

    @Test
    public void keepsTheOfferedBillingAndSendsEachQueryOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences paysdf = app.getSharedPreferences("paysdf", Context.MODE_PRIVATE);
        // The first query records the offered billing, and the static getPayCharge reflects the
        // latest answer handled.
        ask(app, null);
        // no SIM here: only the SDK's own alipay support is offered
        assertEquals("0|0|0|1", UpdateGame.getPayCharge());
        // The same answer is stored in paysdf as otherCharge; the -1 default makes a missing key
        // fail the check.
        assertEquals(1, paysdf.getInt("otherCharge", -1));

        // today's spend passes the day limit: the next query tells it, once, and no billing is offered
        PubUtils.addBuyRecod(paysdf, PubUtils.getIMSINUM(app), 52000);
        StandInServer.Call second = ask(app, null);
        // A split limit of -1 keeps trailing empty parts, so the number of parts minus one counts
        // occurrences of daymoney=; for example "a&daymoney=52000" splits into 2 parts, giving 1.
        assertEquals(1, second.query.split("daymoney=", -1).length - 1);
        assertEquals("52000", second.get("daymoney"));
        // Once the day limit is passed, every billing flag comes back as 0.
        assertEquals("0|0|0|0", UpdateGame.getPayCharge());
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndInstalledTheCurrentOneIsNot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The installed version code is the baseline: publishing it must offer nothing, and
        // publishing one more must offer an update.
        int current = PubUtils.getVserionCode(app);
        String apk = StandInServer.get().url("files") + "update.apk";
        List<String> offers = new ArrayList<>();
        XoService.publish(current, apk);
        // The listener only records the offered name, so an empty list means equal versions are
        // not offered as an upgrade.
        ask(app, (up, url, type, title, items, name) -> offers.add(name));
        assertEquals(0, offers.size());

        XoService.publish(current + 1, apk);
        ask(app, (up, url, type, title, items, name) -> {
            offers.add(name);
            // Starting the download from inside the listener acts like a user accepting the offer.
            UpdateGame.instance.updateDownLoad(url, "", name);
        });
        assertEquals(Arrays.asList("update.apk"), offers);
        // The install intent is started only after the download finishes on another thread, so the
        // test waits before reading it.
        Host.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.madnest.tk.joy.xofileprovider", install.getData().getAuthority());
        // The saved file has .apk appended to the offered name, hence update.apk.apk.
        assertTrue(install.getData().getPath().endsWith("/update.apk.apk"));
        // The file saved in the app's external files directory must be exactly 10 * 1024 = 10240
        // bytes long.
        assertEquals(10 * 1024, new File(app.getExternalFilesDir(null), "update.apk.apk").length());
    }

    /**
     * A new UpdateGame, whose caller sets its listener before the service answers; returns once the answer is
     * handled, with the query that the service got.
     */
    private static StandInServer.Call ask(Context app, IShowUpgrade listener) throws Exception {
        StandInServer server = StandInServer.get();
        // Held until the listener is set, so the service cannot answer before setShowUpgrade runs.
        CountDownLatch listening = new CountDownLatch(1);
        List<StandInServer.Call> queries = new CopyOnWriteArrayList<>();
        // on returns the endpoint it replaces; that endpoint is kept both to answer through and to
        // be put back in finally.
        StandInServer.Endpoint service = server.on("xo", "service/changeRecharge", null);
        server.on("xo", "service/changeRecharge", call -> {
            queries.add(call);
            // This blocks the server's handling thread, not the test thread, until the countDown
            // below.
            listening.await();
            return service.answer(call);
        });
        try {
            UpdateGame update = new UpdateGame(app);
            update.setShowUpgrade(listener);
            listening.countDown();
            // join waits at most 20 seconds for the query thread; after a timeout the method falls
            // through to the size check.
            update.thread.join(20000);
        } finally {
            // Restored even when the query fails, so later tests get the unwrapped endpoint.
            server.on("xo", "service/changeRecharge", service);
        }
        // Each UpdateGame must send exactly one query; a repeat would show up here.
        assertEquals(1, queries.size());
        return queries.get(0);
    }
}
