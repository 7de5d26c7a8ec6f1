/*
 * Runs GTUpdate.downFile against StandInServer. Two downloads each write the whole 10 * 1024
 * bytes, report 100 on their Lua callback and start a view intent that installs the file. A URL
 * the server lacks leaves no file and starts nothing. With the last argument true, kept.apk is
 * offered for install and no request is made. Host.lua and the server's call list are shared
 * across steps, so the checks count from the state the earlier steps left.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;

import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class GTUpdateTest {

    @Test
    public void downloadReportsProgressToLuaThenAsksForTheInstall() throws Exception {
        Host.startApp();
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        StandInServer server = StandInServer.get();
        ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
        String url = server.url("files") + "update.apk";

        // Each download in the process writes its whole file.
        for (int callback = 4; callback <= 5; callback++) {
            // Files are named after their callback, update4.apk and update5.apk, so the two
            // downloads never share a file.
            File apk = new File(game.getCacheDir(), "update" + callback + ".apk");
            new GTUpdate().downFile(url, callback, apk.getPath(), false);
            Host.await(() -> host.peekNextStartedActivity() != null);
            // The last Lua line is the callback id and percent, so "4 100" means callback 4
            // reached 100.
            assertEquals(callback + " 100", Host.lua().get(Host.lua().size() - 1));
            assertEquals(10 * 1024, apk.length());
            assertInstall(host.getNextStartedActivity(), apk);
        }

        // A file the server doesn't have is neither saved nor installed.
        int asked = server.calls().size();
        File missing = new File(game.getCacheDir(), "missing.apk");
        new GTUpdate().downFile(server.url("files") + "missing.apk", 7, missing.getPath(), false);
        Host.await(() -> server.calls().size() > asked);
        // Gives any late save, progress or install from the failed download half a second to show
        // up before the checks below.
        Thread.sleep(500);

        // A file already there is installed without downloading it again.
        int calls = server.calls().size();
        File kept = new File(game.getCacheDir(), "kept.apk");
        new GTUpdate().downFile(url, 6, kept.getPath(), true);
        Host.await(() -> host.peekNextStartedActivity() != null);
        assertInstall(host.getNextStartedActivity(), kept);
        assertEquals(calls, server.calls().size());
        // Neither callback 6 nor callback 7 reported progress to Lua.
        assertNull(Host.lua().stream().filter(l -> l.startsWith("6 ") || l.startsWith("7 ")).findAny().orElse(null));
        assertFalse(missing.exists());
    }

    private static void assertInstall(Intent intent, File apk) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.fromFile(apk), intent.getData());
        assertEquals("application/vnd.android.package-archive", intent.getType());
    }
}
