/*
 * Shows a FloatBallLayout in its own window through the WindowManager and keeps that window's
 * LayoutParams in step with it. show builds the layout, connects its layout-change callback to
 * updateViewLayout and its click to the stored listener, then adds the window at the layout's
 * start position. Drag and snap movements come back as x and y values that are written into the
 * params. dismiss removes the window, saves the last position and drops the layout, and isShown
 * checks for that layout.
 */
package com.weldeno.moduel.floatball.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.weldeno.internal.data.DataStorage;
import com.weldeno.moduel.floatball.view.FloatBallClickListener;
import com.weldeno.moduel.floatball.view.FloatBallLayout;
import com.weldeno.moduel.floatball.view.IFloatView;
import com.selririo.mwsdk.utils.LogUtil;

public class FloatBall implements IFloatView {

    private static final String TAG="FloatBall";
    WindowManager.LayoutParams layoutParams;
    WindowManager windowManager;
    FloatBallLayout floatBallLayout;

    FloatBallClickListener clickListener;

    @Override
    public void show(Activity activity) {
        // A layout that is still held counts as shown, so a second call does nothing until
        // dismiss.
        if(isShown()){
            LogUtil.e(TAG,"isShowing");
            return;
        }
        createView(activity);
        addView(activity);
    }

    public boolean isShown(){
        return floatBallLayout!=null;
    }

    private void createView(Context context) {
        floatBallLayout = new FloatBallLayout(context);
        floatBallLayout.setFloatType();
        floatBallLayout.setOnLayoutChangedListener(new FloatBallLayout.OnLayoutChangedListener() {
            @Override
            public void layoutChanged(int x, int y) {
                updateViewLayout(x, y);
            }
        });
        // The listener is read from the field here, so setOnFloatBacllClickListener must run
        // before show; setting it later does not reach a layout that already exists.
        floatBallLayout.setOnClickListener(clickListener);
    }

    private void addView(Context context) {
        layoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From API 28 the window may extend into the display cutout on the short screen edges.
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        layoutParams.type = WindowManager.LayoutParams.LAST_SUB_WINDOW;
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not touch modal lets touches outside the ball reach the windows behind it, and not
        // focusable keeps key input with the app.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // Top-left gravity makes x and y plain offsets from the screen's top-left corner.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;

        layoutParams.x = floatBallLayout.getInitX();
        layoutParams.y = floatBallLayout.getInitY();

        try {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.addView(floatBallLayout, layoutParams);
            // The layout schedules its idle animation only after the window has been added.
            floatBallLayout.attachToWindow();
        } catch (Exception e) {
            LogUtil.e(e,TAG,"addView");
        }
    }

    private void updateViewLayout(int x, int y) {
        try {
            // FLAG_NO_CHANGED keeps the current coordinate; the snap animation sends it for y, so
            // only x moves.
            if (x != FloatBallLayout.OnLayoutChangedListener.FLAG_NO_CHANGED) {
                layoutParams.x = x;
            }
            if (y != FloatBallLayout.OnLayoutChangedListener.FLAG_NO_CHANGED) {
                layoutParams.y = y;
            }
            windowManager.updateViewLayout(floatBallLayout, layoutParams);
        } catch (Exception e) {
            LogUtil.e(e,TAG,"updateViewLayout");
        }
    }

    private void removeView() {
        try {
            windowManager.removeView(floatBallLayout);
            LogUtil.d(TAG,"removeView: floatBallLayout x y",layoutParams.x,layoutParams.y);
            //保存位置数据
            DataStorage.saveFloatPosition(floatBallLayout.getContext(),layoutParams.x,layoutParams.y);
        } catch (Exception e) {
            LogUtil.e(e,TAG,"removeView");
        }
    }

    @Override
    public void dismiss() {
        boolean isDismiss=isShown();
        LogUtil.d(TAG,"dismiss", isDismiss);
        if (isDismiss) {
            removeView();
        }
        // Cleared even when nothing was shown, so the next show always builds a new layout.
        floatBallLayout = null;
        windowManager = null;
    }

    @Override
    public void setOnFloatBacllClickListener(FloatBallClickListener clickListener) {
        this.clickListener=clickListener;
    }

    public void setRedState(int size) {
        if(floatBallLayout!=null){
            floatBallLayout.setRedState(size);
        }
    }

    /**
     * Reports left when no ball is shown.
     */
    public boolean isLeft(){
        if(isShown()){
            return floatBallLayout.isSlideToLeft();
        }
        return true;
    }

}
