/*
 * Swipe-to-refresh container that passes a gesture to the base class only while the gesture has
 * not turned horizontal and began above a fixed pixel line, so sideways swipes in the child stay
 * with the child. create wraps an existing view and ends each refresh right after its action has
 * run.
 */
package com.weldeno.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.weldeno.plugin.RR;

public class RefreshLayout extends SwipeRefreshLayout {

    int touchSlop;
    float downX;
    float downY;
    /**
     * Set once a move goes mostly sideways past the touch slop. It stays set until the next down.
     */
    boolean horizontalScroll;

    public RefreshLayout(@NonNull Context context) {
        this(context, null);
    }

    public RefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean canChildScrollUp() {
        return super.canChildScrollUp();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                horizontalScroll = false;
                downX = ev.getX();
                downY = ev.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float offsetX = ev.getX() - downX;
                float offsetY = ev.getY() - downY;
                // Example with a slop of 24px: a move of dx 30 and dy 10 marks the gesture
                // horizontal. A move of dx 20 and dy 10 does not yet, and a later move can still
                // mark it.
                if (Math.abs(offsetX) >= Math.abs(offsetY)) {
                    if (touchSlop < Math.abs(offsetX)) {
                        horizontalScroll = true;
                    }
                }
                break;
            }
            default: {
            }
        }
        // only gestures starting near the top may trigger a refresh
        boolean intercept = downY < 240;
        if (!horizontalScroll && intercept) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    public static RefreshLayout create(View view, final Runnable refreshAction) {
        Context context = view.getContext();
        final RefreshLayout refreshLayout = new RefreshLayout(context);
        refreshLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(context, RR.color.get("ch_login_new_blue_font")));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (refreshAction != null) {
                    refreshAction.run();
                }
                // Posted, so the spinner is cleared on a later pass of the main loop after the
                // action returns, not when any work the action starts finishes.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });
            }
        });
        return refreshLayout;
    }
}
