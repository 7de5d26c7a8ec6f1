/*
 * Base for the content inflated into a FloatBallLayout and for the animations that move it.
 * Subclasses supply the layout id, bind views in init, run the idle animation and update their
 * look in changeState. The wake-up and slide animations shift the parent's translationX by half
 * its width toward the docked edge and back. The flags they set make the parent ignore touches
 * while they run.
 */
package com.weldeno.moduel.floatball.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import com.selririo.mwsdk.utils.LogUtil;

public abstract class BaseView {

    private static final String TAG = "BaseView";

    FloatBallLayout parentView;


    boolean isSlideAnimRun;
    boolean isFloatBallAnimRun;
    boolean isWakeUpAnimRun;

    public BaseView(FloatBallLayout parentView) {
        this.parentView = parentView;
    }

    public void addView(Context context) {
        // Inflates with the parent as root, so the content is attached directly to the
        // FloatBallLayout.
        View coverView = View.inflate(context, getLayoutId(), parentView);
        init(coverView);
    }

    public abstract int getLayoutId();

    public abstract void init(View view);

    public boolean isSlideAnimRun() {
        return isSlideAnimRun;
    }

    public boolean isWakeUpAnimRun() {
        return isWakeUpAnimRun;
    }

    /**
     * 浮标动画
     */
    public void startFloatBallAnim() {
        if (isFloatBallAnimRun) {
            LogUtil.e(TAG, "FloatBallAnim is running");
            return;
        }
        // No idle animation runs while the ball is half hidden at the edge.
        if (parentView.isInSlidedState()) {
            LogUtil.e(TAG, "startFloatBallAnim error: in Slided state");
            return;
        }
        isFloatBallAnimRun = true;

        doFloatBallAnim();
    }

    public abstract void doFloatBallAnim();

    /**
     * 浮标唤醒动画
     */
    public void startWakeUpAnim() {
        if (isSlideAnimRun() || isWakeUpAnimRun()) {
            LogUtil.e(TAG, "startWakeUpAnim error", isSlideAnimRun(), isWakeUpAnimRun());
            return;
        }
        isWakeUpAnimRun = true;
        changeState(true, false);
        float widthHalf = parentView.getWidth() / 2.0f;
        // For a 120 px wide ball docked left, the parent starts at translationX -60 and returns to
        // 0 over 200 ms, after which it no longer counts as slid.
        int start = (int) (parentView.isSlideToLeft() ? -widthHalf : widthHalf);

        ObjectAnimator translationAnim = ObjectAnimator.ofFloat(parentView, "translationX", start, 0f).setDuration(200);
        translationAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                startFloatBallAnim();
                isWakeUpAnimRun = false;
            }
        });
        translationAnim.start();
    }

    protected void startFloatBallSlideAnim() {
        isSlideAnimRun = true;
        float widthHalf = parentView.getWidth() / 2.0f;
        // Moves the other way, from 0 to half the width past the docked edge, over 300 ms.
        int end = (int) (parentView.isSlideToLeft() ? -widthHalf : widthHalf);

        ObjectAnimator translationAnim = ObjectAnimator.ofFloat(parentView, "translationX", 0f, end).setDuration(300);
        translationAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                changeState(false, false);
                isSlideAnimRun = false;
            }
        });
        translationAnim.start();
    }

    public static BaseView getView(FloatBallLayout parentView) {
        return new NormalView(parentView);
    }

    public abstract void changeState(boolean isDraging, boolean isStartDrage);

    public void scrollOverHalf(boolean isOverHalf) {
    }

}
