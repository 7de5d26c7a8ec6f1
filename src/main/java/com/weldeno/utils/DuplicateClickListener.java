package com.weldeno.utils;

import android.view.View;

import java.util.Calendar;

/**
 * Drops repeated clicks: the subclass, or the listener wrapped by create(), gets a click only when
 * more than MIN_CLICK_DELAY_TIME ms have passed since the last click it got.
 */
public abstract class DuplicateClickListener implements View.OnClickListener {
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Starts at 0 so the first click always passes, because wall-clock time is far beyond 1000 ms.
     */
    private long lastClickTime = 0L;

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Clicks within 1000 ms of the last accepted one are dropped.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            duplicateClick(v);
        }
    }

    public abstract void duplicateClick(View v);

    /**
     * Each call makes a new listener with its own lastClickTime, so only views that share the
     * returned object share the window.
     */
    public static View.OnClickListener create(final View.OnClickListener listener) {
        return new DuplicateClickListener() {
            @Override
            public void duplicateClick(View v) {
                listener.onClick(v);
            }
        };
    }
}
