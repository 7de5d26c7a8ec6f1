/*
 * Modal loading spinner kept as a single static instance. start(Context) creates and shows the
 * dialog only when none is held. onCreate sets up a white circular progress drawable and starts it
 * through a short intro animator. dismiss stops the drawable and clears the static reference, so
 * the next start(Context) builds a new dialog, and stop() dismisses the held instance if there is
 * one.
 */
package com.weldeno.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.weldeno.plugin.RR;
import com.selririo.mwsdk.utils.LogUtil;
import com.weldeno.utils.ViewUtil;

public class LoadingDialog extends AlertDialog {
    /**
     * Shared by the static start and stop. Null means no spinner is showing or its show failed.
     */
    private static LoadingDialog loadingDialog;
    private ImageView imageView;
    private ValueAnimator valueAnimator;
    private MaterialProgressDrawable progressDrawable;

    public LoadingDialog(Context context) {
        super(context, RR.style.get("ch_no_bg_style"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RR.layout.get("ch_dialog_loading"));
        // Not cancelable by back or by an outside touch, so only stop() or dismiss() closes it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        imageView = (ImageView)findViewById(RR.id.get("ch_dialog_loading_img"));
        progressDrawable = new MaterialProgressDrawable(getContext(), imageView);
        progressDrawable.setBackgroundColor(Color.TRANSPARENT);
        progressDrawable.setColorSchemeColors(Color.WHITE);
        int size = ViewUtil.dp2px(getContext(), 50);
        // A 50dp square with a center radius of half that and a 3dp stroke. At density 2 that is
        // 100px, radius 50px and stroke 6px.
        progressDrawable.setSizeParameters(size, size, size / 2, ViewUtil.dp2px(getContext(), 3));
        imageView.setImageDrawable(progressDrawable);
        start();
    }

    /**
     * Runs once per dialog. A 100 ms animator holds the arc at a fixed rotation and trim on each
     * frame, and when it ends the drawable's own spinning begins.
     */
    private void start() {
        if (valueAnimator == null) {
            valueAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
            valueAnimator.setDuration(100);
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progressDrawable.setProgressRotation(0.25F);
                    progressDrawable.setStartEndTrim(0.0f, 0.8f);
                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    progressDrawable.start();
                }
            });
            progressDrawable.setAlpha(255);
            valueAnimator.start();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Listeners are removed so an intro still running can't start the drawable from
        // onAnimationEnd after it is stopped below.
        if (valueAnimator != null) {
            valueAnimator.removeAllUpdateListeners();
            valueAnimator.removeAllListeners();
        }
        if (progressDrawable != null) {
            progressDrawable.stop();
        }
        loadingDialog = null;
    }

    public static void start(Context context) {
        if (loadingDialog == null) {
            try {
                // show() can throw if the context cannot host a window. The error is logged, and
                // the static reference is set back to null.
                loadingDialog = new LoadingDialog(context);
                loadingDialog.show();
            } catch (Exception e) {
                LogUtil.error("LoadingDialog start:" + e.getMessage());
                loadingDialog = null;
            }
        }
    }

    public static void stop() {
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                LogUtil.error("LoadingDialog stop:" + e.getMessage());
            }
            // Cleared even when dismiss throws, so a failed dismiss doesn't block the next start.
            loadingDialog = null;
        }
    }
}
