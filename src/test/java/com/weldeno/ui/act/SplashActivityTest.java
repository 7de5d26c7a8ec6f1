/*
 * PayByOthers.init must show a LoadingDialog whose spinner draws with MaterialProgressDrawable,
 * and then launch SplashActivity playing the bundled splash video, with the placeholder shown and
 * the still image hidden. When init reports success on Lua callback 1 the dialog closes while the
 * splash stays up for its video. A video error then swaps in the still image and finishes the
 * splash.
 */
package com.weldeno.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.ixdevel.zdzl.R;
import com.jallatro.PayByOthers;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.ui.widget.MaterialProgressDrawable;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class SplashActivityTest {

    @Test
    public void initShowsTheLoadingDialogAndTheSplashVideoWhichCloseWhenInitAndVideoAreDone() throws Exception {
        Host.startApp();
        Robolectric.buildActivity(AppActivity.class).setup();
        PayByOthers.init(1);
        // Runs the work init posted so its dialog is on screen before getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        ImageView spinner = loading.findViewById(R.id.ch_dialog_loading_img);
        assertTrue(spinner.getDrawable() instanceof MaterialProgressDrawable);

        // The cast fails the test if the activity init started is not the splash.
        SplashActivity splash = (SplashActivity) Host.launchNext();
        VideoView video = splash.findViewById(R.id.ch_splash_video);
        // The expected URI is built from the package name and the raw resource id, the
        // android.resource form VideoView takes.
        assertEquals("android.resource://" + Host.PACKAGE + "/" + R.raw.ch_splash_video_p, shadowOf(video).getVideoURIString());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ch_place_holder).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.layout_img).getVisibility());

        Host.await(() -> Host.lua().contains("1 {\"result\":\"success\"}"));
        assertFalse(loading.isShowing());
        assertFalse(splash.isFinishing()); // the video still plays

        // A video that cannot play gives way to the still image, and the splash closes.
        shadowOf(video).getOnErrorListener().onError(null, 1, 0);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.layout_img).getVisibility());
        assertTrue(splash.isFinishing());
    }
}
