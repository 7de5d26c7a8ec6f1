/*
 * Renders the normal float-ball layout. It has a background view, an icon view and left and right
 * red-dot badges, all found by resource name through RR in init. changeState picks normal or
 * selected drawables for the background and the icon. It may instead load a remote icon with Glide
 * when SdkParams supplies one. doFloatBallAnim runs three overlapping animations, and when the
 * shake ends it clears isFloatBallAnimRun and starts the slide, unless the parent layout is
 * touched or still moving up. Red-dot visibility depends on the docked side from FloatBallHelper
 * and on the red-state flag in GameParams.
 */
package com.weldeno.moduel.floatball.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.weldeno.external.PluginApplication;
import com.weldeno.internal.GameParams;
import com.weldeno.internal.SdkParams;
import com.weldeno.moduel.floatball.control.FloatBallHelper;
import com.weldeno.moduel.floatball.style.NormalStyle;
import com.weldeno.plugin.RR;
import com.selririo.mwsdk.utils.LogUtil;

public class NormalView extends BaseView {

    private static final String TAG = "NormalView";

    /**
     * Holds the drawable resource ids for both states; changeState reads the normal and selected
     * background and icon entries from it.
     */
    private NormalStyle style = NormalStyle.create();
    private View bgView;
    private View iconView;
    private View redViewLeft;
    private View redViewRight;

    public NormalView(FloatBallLayout root) {
        super(root);
    }

    @Override
    public int getLayoutId() {
        return RR.layout.get("ch_layout_fb_nor");
    }

    @Override
    public void init(View view) {
        redViewLeft = view.findViewById(RR.id.get("redViewLeft"));
        redViewRight = view.findViewById(RR.id.get("redViewRight"));
        bgView = view.findViewById(RR.id.get("ch_layout_fb_nor_bg"));
        iconView = view.findViewById(RR.id.get("ch_layout_fb_nor_front"));
        // The views must be found before this call, because changeState dereferences all four.
        // Normal state with no animation means the red dots end up hidden.
        changeState(true, false);
    }

    @Override
    public void doFloatBallAnim() {
        // 背景缩放动画
        {
            // The background squeezes to half size and back over 500 ms, starting at once.
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(bgView, "scaleX", 1f, 0.5f, 1f);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(bgView, "scaleY", 1f, 0.5f, 1f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(500);
            animatorSet.playTogether(animator1, animator2);
            animatorSet.start();
        }
        // 左右摇动
        {
            // Starts after the 500 ms background pulse. Eight keyframes over 500 ms swing the icon
            // to ±15 degrees twice, so the sequence ends about 1000 ms after the call.
            ObjectAnimator animator = ObjectAnimator.ofFloat(iconView, "rotation", 15.0f, 0f, -15.0f, 0f, 15.0f, 0f, -15.0f, 0f);
            animator.setDuration(500);
            animator.setStartDelay(500);
            animator.start();
            // Only this animator's end triggers floatBallAnimEnd, because it finishes last: the
            // icon zoom ends at 50 + 450 = 500 ms, the shake at 500 + 500 = 1000 ms.
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    floatBallAnimEnd();
                }
            });
        }
        // 图片缩放
        {
            // The icon grows from 20% to full size between 50 ms and 500 ms, overlapping the
            // background pulse.
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(iconView, "scaleX", 0.2f, 1.0f);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(iconView, "scaleY", 0.2f, 1.0f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(450);
            animatorSet.playTogether(animator1, animator2);
            animatorSet.setStartDelay(50);
            animatorSet.start();
        }
    }

    private void floatBallAnimEnd() {
        isFloatBallAnimRun = false;
        // The slide is skipped while the parent is running its move-up animation or is being
        // touched; that case is only logged.
        if (!parentView.isMoveUpAnimRun && !parentView.isTouch) {
            startFloatBallSlideAnim();
        } else {
            LogUtil.e(TAG, "startFloatBallSlideAnim error, isMoveUpAnimRun", parentView.isMoveUpAnimRun, "isTouch", parentView.isTouch);
        }
    }

    @Override
    public void scrollOverHalf(boolean isOverHalf) {
        if (isOverHalf) {
            redViewLeft.setVisibility(View.GONE);
            redViewRight.setVisibility(View.GONE);
        } else {
            redViewLeft.setVisibility(View.GONE);
            redViewRight.setVisibility(View.GONE);
        }
    }

    @Override
    public void changeState(boolean normal, boolean anim) {
        // 背景
        bgView.setBackgroundResource(normal ? style.bgDrawableRes : style.bgSelDrawableRes);
        // Logo
        String floatballIconStr = SdkParams.getInstance().getFloatBallIcon();
        // The icon is set only when it has no background yet or no remote icon string is
        // configured. Once a remote image is showing, later state changes leave it in place.
        if (iconView.getBackground() == null || TextUtils.isEmpty(floatballIconStr)) {
            if (TextUtils.isEmpty(floatballIconStr)) {
                iconView.setBackgroundResource(normal ? style.iconDrawableRes : style.iconSelDrawableRes);
            } else {
                // Loads asynchronously with the application context; the callbacks run later and
                // use the normal flag captured from this call.
                Glide.with(PluginApplication.getContext())
                        .load(floatballIconStr)
                        .into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                LogUtil.d(TAG, "onResourceReady", resource);
                                // View.setBackground needs API 16 (JELLY_BEAN); older devices fall
                                // back to the local icon for the current state.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    iconView.setBackground(resource);
                                } else {
                                    iconView.setBackgroundResource(normal ? style.iconDrawableRes : style.iconSelDrawableRes);
                                }
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                LogUtil.e(e, TAG, "onLoadFailed", errorDrawable);
                                iconView.setBackgroundResource(normal ? style.iconDrawableRes : style.iconSelDrawableRes);
                            }
                        });
            }
        }
        // RedView
        if (!normal && !anim && showRedView()) {
            if (FloatBallHelper.getInstance().isLeft()) {
                redViewLeft.setVisibility(View.VISIBLE);
                redViewRight.setVisibility(View.GONE);
            } else {
                redViewLeft.setVisibility(View.GONE);
                redViewRight.setVisibility(View.VISIBLE);
            }
        } else {
            redViewLeft.setVisibility(View.GONE);
            redViewRight.setVisibility(View.GONE);
        }
    }

    /**
     * 是否显示小红点
     */
    private boolean showRedView() {
        return GameParams.getInstance().getFloatBallRedState() == 1;
    }

    /**
     * 设置小红点状态
     *
     * @param state：是否显示
     */
    public void setRedState(int state) {
        // Any non-zero state shows the dot on the docked side. Unlike changeState, this does not
        // also require the selected state.
        if (state == 0) {
            redViewLeft.setVisibility(View.GONE);
            redViewRight.setVisibility(View.GONE);
        } else {
            if (FloatBallHelper.getInstance().isLeft()) {
                redViewLeft.setVisibility(View.VISIBLE);
                redViewRight.setVisibility(View.GONE);
            } else {
                redViewLeft.setVisibility(View.GONE);
                redViewRight.setVisibility(View.VISIBLE);
            }
        }
    }
}
