/*
 * Turns touches on the floating ball into window moves, clicks and edge docking. A drag past the
 * touch slop reports new window coordinates through OnLayoutChangedListener. On release the ball
 * is animated to the nearer screen edge, and a release without a drag counts as a click. The
 * inflated BaseView receives state changes and runs the animations. A delayed idle animation is
 * posted after attaching and after each snap, and every new touch cancels it.
 */
package com.weldeno.moduel.floatball.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.selririo.mwsdk.internal.UIHandler;
import com.weldeno.internal.data.DataStorage;
import com.selririo.mwsdk.utils.LogUtil;

public class FloatBallLayout extends FrameLayout {

    private static final String TAG = "FloatBallLayout";

    private BaseView baseView;

    private View.OnClickListener clickListener;

    private int screenWidth;
    private float halfScreenWidth;

    private int touchSlop;
    protected boolean isTouch;
    private boolean isMove;

    private int initX;
    private int initY;
    private boolean slideToLeft;

    private float downX;
    private float downY;
    private float downRawX;
    private float downRawY;
    private float moveRawX;

    protected boolean isMoveUpAnimRun;
    private boolean needChangeWhenSlide;

    private OnLayoutChangedListener layoutChangedListener;
    private int halfWidth;

    private Runnable floatBallAnimAction;

    private MoveUpAnimListener moveUpAnimListener;

    public FloatBallLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        halfScreenWidth = screenWidth / 2f;

        // A positive saved x docks the ball on the right edge at screenWidth; zero or less keeps
        // that x and docks it left.
        int initSlideOffset = DataStorage.getFloatX(context);
        if (initSlideOffset > 0) {
            initX = screenWidth;
            slideToLeft = false;
        } else {
            initX = initSlideOffset;
            slideToLeft = true;
        }

        initY = DataStorage.getFloatY(context);
        LogUtil.d(TAG,"init floatBallLayout x y",initX,initY);
    }

    public void setFloatType() {
        createView();
    }

    private void createView() {
        // Replaces any earlier content, so repeated setFloatType calls leave a single child.
        if (getChildCount() > 0) {
            removeViewAt(0);
        }
        baseView = BaseView.getView(this);
        baseView.addView(getContext());
    }

    public void attachToWindow() {
        postFloatBallAnimDelay();
    }

    public int getInitX() {
        return initX;
    }

    public int getInitY() {
        return initY;
    }

    private void setSlideToLeft(boolean slideToLeft) {
        this.slideToLeft = slideToLeft;
    }

    public boolean isSlideToLeft() {
        return slideToLeft;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // The listener is kept here and not passed to View, so clicks come only from doClick on a
        // release without a drag.
        this.clickListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are ignored while the wake-up or slide animation is moving the ball.
        if (baseView.isSlideAnimRun() || baseView.isWakeUpAnimRun()) {
            return false;
        }
        boolean isMoveUp = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelFloatBallAnimDelay();
                isTouch = true;
                isMove = false;
                downX = event.getX();
                downY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                moveRawX = downRawX;
                baseView.changeState(true, false);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isTouch) {
                    return false;
                }
                float xDistance = event.getRawX() - downRawX;
                float yDistance = event.getRawY() - downRawY;
                // If the movement stays within the touch slop on both axes, the gesture still
                // counts as a tap.
                if (Math.abs(xDistance) > touchSlop || Math.abs(yDistance) > touchSlop) {
                    baseView.changeState(true, true);
                    isMove = true;

                    if (isInSlidedState()) {
                        // Dragging a half-hidden ball first brings it fully back on screen.
                        this.setTranslationX(0f);
                    }

                    if (halfWidth == 0) {
                        halfWidth = (int) (getWidth() / 2f);
                    }
                    int initOffset = isSlideToLeft() ? -halfWidth : halfWidth;
                    // x is the window's left edge: the raw touch x minus the touch offset inside
                    // the view, shifted half the ball's width toward the docked side. With rawX
                    // 500, downX 30 and a 120 px ball docked left, x = 470 - 60 = 410; negative
                    // results clamp to 0.
                    int x = (int) (event.getRawX() - downX) + initOffset;
                    int y = (int) (event.getRawY() - downY);
                    x = x < 0 ? 0 : x;
                    moveRawX = x;

                    // Lets the view react when the ball is in the left half of the screen.
                    baseView.scrollOverHalf(x < halfScreenWidth);

                    layoutChanged(x, y);
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isMoveUp = true;
                break;
        }
        if (isMoveUp) {
            // An up or cancel without a matching down is dropped.
            if (!isTouch) {
                LogUtil.e(TAG, "ACTION_UP error: isTouch false");
                return false;
            }
            isTouch = false;
            if (isMove) {
                startMoveUpAnim(moveRawX);
            } else if (!isMoveUpAnimRun) {
                doClick();
                // A tap on a docked, half-hidden ball also wakes it; otherwise the tap replays the
                // idle animation.
                if (isInSlidedState()) {
                    baseView.startWakeUpAnim();
                } else {
                    baseView.startFloatBallAnim();
                }
            }
        }
        return true;
    }

    public void doClick(){
        if (clickListener != null) {
            clickListener.onClick(null);
        }
    }

    public boolean isInSlidedState() {
        return this.getTranslationX() != 0;
    }

    private void startMoveUpAnim(float x) {
        isMoveUpAnimRun = true;
        int startX = (int) x;
        float toX = startX;
        int duration;
        // Snaps to the nearer edge, with the speed set so that half the screen takes 500 ms. With
        // screenWidth 1080, a release at 800 docks right: 280 * 500 / 540 = 259 ms from 800 to
        // 1080. A release at 200 docks left: 185 ms from 200 to 0.
        if (toX > halfScreenWidth) {
            setSlideToLeft(false);
            toX = screenWidth - startX;
            duration = (int) (toX * 500 / halfScreenWidth);
            toX = screenWidth;
        } else {
            setSlideToLeft(true);
            toX = startX;
            duration = (int) (toX * 500 / halfScreenWidth);
            toX = 0;
        }
        // A start beyond screenWidth would give a negative duration, which falls back to 500 ms.
        duration=duration<0?500:duration;

        if (moveUpAnimListener == null) {
            moveUpAnimListener = new MoveUpAnimListener();
        }
        ValueAnimator animator = ValueAnimator.ofInt(startX, (int) toX).setDuration(duration);
        animator.addUpdateListener(moveUpAnimListener);
        animator.addListener(moveUpAnimListener);
        animator.start();
    }

    private void moveUpAnimEnd() {
        if (needChangeWhenSlide) {
            needChangeWhenSlide = false;
        }
        isMoveUpAnimRun = false;
        isMove = false;
        // Re-arms the idle animation once the ball has settled at the edge.
        postFloatBallAnimDelay();
    }

    private void postFloatBallAnimDelay() {
        if(floatBallAnimAction==null){
            floatBallAnimAction=new Runnable() {
                @Override
                public void run() {
                    baseView.startFloatBallAnim();
                }
            };
        }
        // The same Runnable is reused so that cancelFloatBallAnimDelay can remove it from
        // UIHandler.
        UIHandler.postDelay(floatBallAnimAction,100);
    }

    private void cancelFloatBallAnimDelay(){
        if(floatBallAnimAction!=null) {
            UIHandler.removeRunnable(floatBallAnimAction);
        }
    }

    protected void layoutChanged(int x, int y) {
        if (layoutChangedListener != null) {
            layoutChangedListener.layoutChanged(x, y);
        }
    }

    public void setOnLayoutChangedListener(OnLayoutChangedListener layoutChangedListener) {
        this.layoutChangedListener = layoutChangedListener;
    }

    public interface OnLayoutChangedListener {
        /**
         * Sentinel for a coordinate that the receiver should leave unchanged.
         */
        int FLAG_NO_CHANGED = 999999;

        void layoutChanged(int x, int y);
    }

    public void setRedState(int size) {
        // The badge count is applied only while the ball is half hidden, and the cast relies on
        // BaseView.getView always returning a NormalView.
        if(baseView!=null&&isInSlidedState()){
            ((NormalView)baseView).setRedState(size);
        }
    }

    class MoveUpAnimListener extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener{
        @Override
        public void onAnimationEnd(Animator animation) {
            moveUpAnimEnd();
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int toX = (int) animation.getAnimatedValue();
            // Each frame moves only x; y stays where the drag left it.
            layoutChanged(toX, OnLayoutChangedListener.FLAG_NO_CHANGED);
        }
    }

}
