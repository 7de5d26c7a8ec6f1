/*
 * A cancelable logout confirmation dialog. The exit button sends a logout request, closes the
 * dialog and then runs the caller's Runnable. The other button only closes the dialog. Tapping the
 * text counts taps and, after a fast enough run, shows EggHelper's diagnostic toast.
 */
package com.weldeno.moduel.logout;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weldeno.base.BaseAlertDialog;
import com.weldeno.http.HttpClient;
import com.weldeno.http.Params;

public class LogoutDialog extends BaseAlertDialog implements View.OnClickListener {

    private Runnable listener;
    private Button exitGame;
    private Button downApp;
    private TextView tvContent;
    private Activity activity;
    /**
     * Timestamps of the last five text taps, oldest first; null before the first tap and after
     * each trigger.
     */
    private long[] eggHits;

    public LogoutDialog(Activity activity, Runnable listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        setCancel(true);
        setOutsideCancel(true);
    }

    @Override
    public int getLayoutId() {
        return getLayout("ch_dialog_logout");
    }

    @Override
    protected void initDialog() {
        exitGame = (Button) findViewById("ch_dialog_logout_continue_exit");
        downApp = (Button) findViewById("ch_dialog_logout_down_app");
        tvContent = (TextView) findViewById("ch_dialog_logout_tv");
        setOnClick();
    }

    private void setOnClick() {
        exitGame.setOnClickListener(this);
        downApp.setOnClickListener(this);
        tvContent.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == exitGame) {
            // The order is request, then dismiss, then the listener, which runs only when it is
            // non-null.
            request();
            dismiss();
            if (listener != null) {
                listener.run();
            }
        } else if (view == downApp) {
            dismiss();
        } else if (view == tvContent) {
            handleEgg();
        }
    }

    private void request() {
        Params params = new Params();
        params.setPassportUrl("login/userLogout");
        params.setTokenID();
        HttpClient.postGetJson(params, null);
    }

    // 800ms内连续点击5次显示调试信息
    private void handleEgg() {
        try {
            if (eggHits == null) {
                eggHits = new long[5];
            }
            // Shifts every timestamp one slot left, dropping the oldest, so the newest goes in the
            // last slot. E.g. taps at 1000, 1200, 1400, 1600 and 1750 leave 1000 in slot 0; 1000
            // >= 1750 - 800 = 950, so the message shows. Before five taps, slot 0 is still 0,
            // which fails the check once uptime passes 800 ms.
            System.arraycopy(eggHits, 1, eggHits, 0, eggHits.length - 1);
            eggHits[eggHits.length - 1] = SystemClock.uptimeMillis();
            if (eggHits[0] >= (SystemClock.uptimeMillis() - 800)) {
                // Resetting the array means the next trigger needs five fresh taps.
                eggHits = null;
                EggHelper.showMsg(activity);
            }
        } catch (Exception e) {
        }
    }
}
