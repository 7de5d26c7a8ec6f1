/*
 * Three-dot loading indicator that puts its dots in a bottom-aligned horizontal row and runs a
 * looping bounce on each. loadXml inflates the layout, finds the dots and builds one combined
 * AnimatorSet. Visibility changes and window attach and detach then start or end that set, so it
 * must be built before any of them runs.
 */
package com.weldeno.ui.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

import com.weldeno.plugin.RR;
import com.weldeno.utils.ViewUtil;

public class DotProgress extends LinearLayout {
    int heightSpec, viewHeight;
    private View viewI, viewII, viewIII;
    private AnimatorSet dotAnimSet;

    /**
     * Built from code, no inflation callback fires, so the dots are loaded here. When inflated
     * from XML, the two-argument constructor is used and onFinishInflate loads them instead.
     */
    public DotProgress(Context context) {
        this(context, null);
        loadXml();
    }

    public DotProgress(Context context, AttributeSet attrs) {
        // context, attrs, defStyleAttr
        super(context, attrs, 0);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        loadXml();
    }

    private void loadXml() {
        setGravity(Gravity.BOTTOM);
        setOrientation(HORIZONTAL);
        inflate(getContext(), RR.layout.get("ch_layout_dot_progress"), this);

        viewI = findViewById(RR.id.get("ch_img_dotI"));
        viewII = findViewById(RR.id.get("ch_img_dotII"));
        viewIII = findViewById(RR.id.get("ch_img_dotIII"));
        // Base dot height in pixels, for example 16dp at density 3 gives 48px. The animators are
        // built from it, so it must be set before initAnim.
        viewHeight = ViewUtil.dp2px(getContext(), 16);
        initAnim();
    }

    private void initAnim() {
        // Start delays of 0, 70 and 140 ms offset the dots, so the bounce runs from the first dot
        // to the third.
        AnimatorSet animSetI = getAnimSet(viewI, 0);
        AnimatorSet animSetII = getAnimSet(viewII, 70);
        AnimatorSet animSetIII = getAnimSet(viewIII, 140);
        dotAnimSet = new AnimatorSet();
        dotAnimSet.playTogether(animSetI, animSetII, animSetIII);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 限制高度为 dp2px(30)
        if (heightSpec == 0) {
            // Built once and reused on every later measure, whatever height the parent offers.
            heightSpec = MeasureSpec.makeMeasureSpec(ViewUtil.dp2px(getContext(), 30), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightSpec);
    }

    @Override
    public void setVisibility(int visibility) {
        // Only a real change starts or ends the animation, so repeated calls with the same value
        // don't restart it.
        if (getVisibility() != visibility) {
            super.setVisibility(visibility);
            if (visibility == VISIBLE) {
                startAnim();
            } else {
                stopAnim();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == VISIBLE) {
            startAnim();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnim();
    }

    private void startAnim() {
        dotAnimSet.start();
    }

    /**
     * Eight evenly spaced keyframes split the 800 ms set duration into seven equal steps of
     * progress, with the accelerate interpolator warping their timing. The dot grows to 1.4 times
     * its height and lifts by a fifth of it in the first step, returns in the second, then rests
     * for the last five. With 48px that is a peak of 67px and a lift of 9px, because of integer
     * division.
     */
    private AnimatorSet getAnimSet(final View target, int startDelay) {
        final AnimatorSet mAnimatorSet = new AnimatorSet();
        ValueAnimator va =
            ValueAnimator.ofInt(viewHeight, (int)(viewHeight * 1.4), viewHeight, viewHeight, viewHeight, viewHeight,
                viewHeight, viewHeight);
        va.setRepeatCount(ObjectAnimator.INFINITE);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = target.getLayoutParams();
                params.height = (Integer) animation.getAnimatedValue();
                target.setLayoutParams(params);
            }
        });
        ObjectAnimator oa =
            ObjectAnimator.ofFloat(target, "translationY", 0f, -(viewHeight / 5), 0f, 0f, 0f, 0f, 0f, 0f);
        oa.setRepeatCount(ObjectAnimator.INFINITE);
        mAnimatorSet.setDuration(800);
        mAnimatorSet.setInterpolator(new AccelerateInterpolator());
        mAnimatorSet.setStartDelay(startDelay);
        mAnimatorSet.playTogether(oa, va);
        return mAnimatorSet;
    }

    private void stopAnim() {
        // end() jumps the animators to their final values, leaving each dot at rest height and
        // zero offset.
        dotAnimSet.end();
    }
}
