/*
 * A splash screen that plays a bundled video while SDK initialization runs, and closes only after
 * both have finished. onCreate starts an InitMgr and then plays a raw video resource chosen by
 * screen orientation. The video's completion or error calls finishByVideo, and the public
 * finishByInit marks initialization as done. Each sets its own flag, and whichever arrives second
 * calls finish. Back presses are ignored until both flags are set. doCopyAssets can write an
 * orientation-specific asset into private storage as video.mp4, which is the file that playVideo
 * checks and the error handler deletes.
 */
package com.weldeno.ui.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import com.weldeno.base.BaseActivity;
import com.weldeno.internal.SdkParams;
import com.weldeno.moduel.init.InitMgr;
import com.weldeno.plugin.RR;
import com.selririo.mwsdk.utils.LogUtil;
import com.weldeno.utils.ViewUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 闪屏页
 * 播放视频并初始化SDK
 */

public class SplashActivity extends BaseActivity {
    private static final String TAG = "SplashActivity";
    private static final String VIDEO_SAVE_NAME = "video.mp4";
    VideoView videoView;
    View placeHolderView, layoutImg;
    /**
     * These are two halves of a rendezvous: videoFinish is set by finishByVideo and initFinish by
     * finishByInit. They are never cleared, so the activity never reopens the wait.
     */
    boolean videoFinish, initFinish;

    private InitMgr initMgr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "onCreate");
        setContentView(RR.layout.get("ch_plugin_activity_splash"));
        ViewUtil.displayCutout(getWindow());

        placeHolderView = findViewById(RR.id.get("ch_place_holder"));
        videoView = (VideoView) findViewById(RR.id.get("ch_splash_video"));
        layoutImg = findViewById(RR.id.get("layout_img"));

        // Initialization starts before playback, so it runs while the video plays. Its completion
        // is reported separately through finishByInit.
        initMgr = new InitMgr(this);
        initMgr.loadWithoutPermission();
        initMgr.execute();
        playVideo();
    }

    private void startLoad(){
    }

    private void playVideo() {
        // If there is no files directory, the error path marks the video as done at once and shows
        // the fallback image, so only initialization still blocks closing.
        if (getFilesDir() == null) {
            LogUtil.e(TAG, "playVideo getFilesDir null");
            playVideoError();
            return;
        }
        String videoPath = getFilesDir() + File.separator + VIDEO_SAVE_NAME;
        File file = new File(videoPath);
        // A missing file is only logged. Playback below does not read this path; it uses a raw
        // resource, so a missing file does not stop the video.
        if (!file.exists()) {
            LogUtil.d(TAG, "playVideo:file not exists", videoPath);
        }

        play(videoPath);
    }

    private void play(final String videoPath) {
        LogUtil.d(TAG, "playVideo:file exists", videoPath);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                LogUtil.d(TAG, "onPrepared");
            }
        });
        // OnInfoListener exists only from API 17. On older devices the placeholder is never hidden
        // by this code.
        if (Build.VERSION.SDK_INT >= 17) {
            videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                    LogUtil.d(TAG, "onInfo", what);
                    // Any info event, typically the first rendered frame, hides the placeholder
                    // that covers the VideoView before playback starts.
                    placeHolderView.setVisibility(View.GONE);
                    return true;
                }
            });
        }

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                LogUtil.d(TAG, "onCompletion");
                finishByVideo();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                LogUtil.e(TAG, "onError", what, extra);
                // Returning true from onError keeps MediaPlayer from also calling onCompletion, so
                // finishByVideo runs once on this path, through playVideoError.
                playVideoError();
                deleteFile();
                return true;
            }
        });
        Uri mVideoUri ;
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT){
            mVideoUri = Uri.parse("android.resource://" + getPackageName() +  "/" + RR.raw.get("ch_splash_video_p"));
        }else {
            mVideoUri = Uri.parse("android.resource://" + getPackageName() +  "/" + RR.raw.get("ch_splash_video_l"));
        }
        videoView.setVideoURI(mVideoUri);
        videoView.start();
    }

    private void deleteFile(){
        try {
            String videoPath = getFilesDir() + File.separator + VIDEO_SAVE_NAME;
            File file = new File(videoPath);
            // File.delete returns false, without throwing, when the file is absent, so the result
            // is only logged.
            boolean deleteResult = file.delete();
            LogUtil.d(TAG, "deleteFile", deleteResult);
        } catch (Exception e) {
            LogUtil.e(e,TAG,"delete");
        }
    }

    /**
     * The image layout replaces the failed video, and the video side is then treated as finished
     * so that closing can go ahead.
     */
    private void playVideoError() {
        layoutImg.setVisibility(View.VISIBLE);
        finishByVideo();
    }

    private static void doCopyAssets(Context context) {
        LogUtil.d(TAG, "doCopyAssets");
        FileOutputStream output = null;
        InputStream input = null;
        int orientation = context.getResources().getConfiguration().orientation;
        String splashPath ;
        // The asset is chosen from the SDK's landscape setting, not from the local orientation
        // value.
        if (SdkParams.getInstance().isLandscape()) {
            splashPath = "IxdeVelSDK/ch_splash_video_l.mp4";
        } else {
            splashPath = "IxdeVelSDK/ch_splash_video_p.mp4";
        }
        try {
            input = context.getAssets().open(splashPath);
        } catch (Exception e) {
            LogUtil.e(e, TAG, "doCopyAssets 1");
        }
        // If the asset cannot be opened, input stays null and nothing is written, so no partial
        // video.mp4 is created.
        if (input != null) {
            try {
                output = context.openFileOutput(VIDEO_SAVE_NAME, MODE_PRIVATE);

                int read = -1;
                // Copies one byte per read call until end of stream. MODE_PRIVATE truncates any
                // earlier video.mp4 first.
                while ((read = input.read()) != -1) {
                    output.write(read);
                }
            } catch (Exception e) {
                LogUtil.e(e, TAG, "doCopyAssets 2");
            } finally {
                // Both streams are closed here whether or not the copy failed. Output is flushed
                // before it is closed.
                try {
                    if (output != null) {
                        output.flush();
                        output.close();
                    }
                    input.close();
                } catch (Exception e) {
                    LogUtil.e(e, TAG, "doCopyAssets 3");
                }
            }
        }

        LogUtil.d(TAG, "doCopyAssets finish");
    }


    /**
     * Example: the video ends first, so videoFinish becomes true, initFinish is still false, and
     * the method returns. When finishByInit runs later, it sees videoFinish and calls finish.
     */
    public void finishByVideo() {
        LogUtil.d(TAG, "finishByVideo", initFinish);
        videoFinish = true;
        // The isFinishing check keeps a second caller from calling finish again after the activity
        // is already closing.
        if (isFinishing()) {
            return;
        }
        if (!initFinish) {
            return;
        }
        finish();
    }

    public void finishByInit() {
        LogUtil.d(TAG,"finishByInit", videoFinish);
        initFinish = true;
        if (isFinishing()) {
            return;
        }
        if (!videoFinish) {
            return;
        }
        finish();
    }

    /**
     * Back is swallowed until both the video and initialization are done. super is never called,
     * so the default back action cannot close the splash early.
     */
    @Override
    public void onBackPressed() {
        LogUtil.d(TAG, "onBackPressed");
        if (!initFinish) {
            return;
        }
        if (!videoFinish) {
            return;
        }

        finish();
    }

    @Override
    public void finish() {
        LogUtil.d(TAG, "finish");
        super.finish();
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy: isFinishing_" + isFinishing());
        try {
            // Playback is suspended and stopped before super.onDestroy so the MediaPlayer is
            // released with the activity.
            if (videoView != null) {
                videoView.suspend();
                videoView.stopPlayback();
            }
        } catch (Exception e) {
            LogUtil.e(e,TAG);
        }
        super.onDestroy();
    }

    public static void lauch(Activity activity) {
        Intent intent = new Intent(activity, SplashActivity.class);
        activity.startActivity(intent);
    }
}
