/*
 * Debounces clicks: onFloatBallClick runs only when more than 2000 ms have passed since the last
 * accepted click, so clicks at 0, 1500 and 2500 ms give two calls.
 */
package com.weldeno.moduel.floatball.view;

import android.view.View;

import java.util.Calendar;

public abstract class FloatBallClickListener implements View.OnClickListener {
    public static final int MIN_CLICK_DELAY_TIME = 2000;
    private long lastClickTime = 0L;

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onFloatBallClick(v);
        }
    }

    public abstract void onFloatBallClick(View view);

}
