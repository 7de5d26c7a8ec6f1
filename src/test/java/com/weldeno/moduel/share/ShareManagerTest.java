/*
 * Runs the game's share flow end to end under Robolectric: the app is started, initialised and
 * logged in, then an activity that takes image sends is registered so the chooser has a target.
 * Each share goes through WeldeNo.share, whose two callbacks append "shared" or "cancelled" to
 * done. The test reads the chooser's send intent, text, content URI and cached image bytes and
 * compares them with the server's share.png. A stay of over 2.5 s away that returns RESULT_OK
 * counts as shared; an instant cancel, a missing image and a 500 answer each count as cancelled.
 */
package com.weldeno.moduel.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.jallatro.LoggedInGame;
import com.jallatro.PayByOthers;
import com.weldeno.api.WeldeNo;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ShareManagerTest {

    /**
     * Outcomes of all share calls in the order they arrive; later asserts compare the whole list,
     * so each step must run after the ones before it.
     */
    private final List<String> done = new ArrayList<>();

    @Test
    public void theChooserOffersGameShareTextAndImageAndOnlyALeaveOfOver2sCountsAsShared() throws Exception {
        Host.startApp();
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        Activity game = controller.get();
        PayByOthers.init(1);
        Host.launchNext();
        // Login only starts once init has answered Lua callback 1 with success.
        Host.await(() -> Host.lua().contains("1 {\"result\":\"success\"}"));
        LoggedInGame.login(2);
        // an app on the device that takes shared images
        ComponentName chat = new ComponentName("com.example.chat", "com.example.chat.ShareActivity");
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(chat);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "image/*");
        // Implicit activity intents resolve only to filters that declare CATEGORY_DEFAULT, so
        // without it the registered app would not match the send.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(chat, filter);

        ShadowActivity.IntentForResult chooser = share(game);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertEquals("Join me in the game! My player ID is 100001.", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.madnest.tk.joy.chfileprovider", image.getAuthority());
        assertEquals("/ch_share/share_img.jpg", image.getPath());
        // The provider URI's ch_share path is expected to map to share_img.jpg in the external
        // cache, holding the served share.png byte for byte.
        try (InputStream shared = new FileInputStream(new File(game.getExternalCacheDir(), "share_img.jpg"));
             InputStream served = new URL(StandInServer.get().url("files") + "share.png").openStream()) {
            assertArrayEquals(served.readAllBytes(), shared.readAllBytes());
        }
        // the player leaves for the chosen app and comes back after more than 2.5 s
        controller.pause().stop();
        // Thread.sleep passes wall-clock time, not the paused looper's clock; 2600 ms clears the
        // 2.5 s by 100 ms.
        Thread.sleep(2600);
        controller.restart();
        // The result arrives between restart and resume, the order Android uses when an activity
        // comes back from one it started for a result.
        shadowOf(game).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        controller.resume();
        assertEquals(Arrays.asList("shared"), done);

        // closing the chooser at once is no share
        chooser = share(game);
        // This cancel has no pause, stop or wait in between, and it is reported as cancelled.
        shadowOf(game).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("shared", "cancelled"), done);

        // an image the server doesn't have is no share
        String missing = StandInServer.get().url("files") + "missing.png";
        // Only the image URL in the game/share answer changes, so this step fails on the image
        // download and not on the request.
        StandInServer.get().on("passport", "game/share", c -> StandInServer.ok(new JSONObject().put("cotx", "Join me").put("imgu", missing)));
        Thread.sleep(1100); // one share click a second
        // Called directly rather than through the helper, which would wait for a chooser that this
        // case never starts.
        WeldeNo.share(game, () -> done.add("shared"), () -> done.add("cancelled"));
        Host.await(() -> done.size() == 3);
        assertEquals(Arrays.asList("shared", "cancelled", "cancelled"), done);
        // The helper already took the earlier choosers off the queue, so any activity here would
        // come from the failed share.
        assertNull(shadowOf(game).getNextStartedActivityForResult());

        // A 500 answer from game/share must end in a fourth "cancelled".
        StandInServer.get().on("passport", "game/share", c -> StandInServer.fail(500, "share unavailable"));
        Thread.sleep(1100); // one share click a second
        WeldeNo.share(game, () -> done.add("shared"), () -> done.add("cancelled"));
        Host.await(() -> done.size() == 4);
        assertEquals(Arrays.asList("shared", "cancelled", "cancelled", "cancelled"), done);
    }

    /** Shares as the game does and returns the chooser it starts. */
    private ShadowActivity.IntentForResult share(Activity game) throws Exception {
        // getNext removes each entry as it returns it, so this loop empties the queue and the
        // entry read below can only be the share's chooser.
        while (shadowOf(game).getNextStartedActivityForResult() != null) {
            // what the game started before (the init's splash)
        }
        WeldeNo.share(game, () -> done.add("shared"), () -> done.add("cancelled"));
        // peek waits without removing the entry, so the get below still finds it.
        Host.await(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult next = shadowOf(game).getNextStartedActivityForResult();
        // Request code 1001 is what receiveResult later carries back to the share.
        assertEquals(1001, next.requestCode);
        return next;
    }
}
