/*
 * Base for SDK dialogs: a subclass supplies a layout and may override initDialog, onDismissAction
 * and handleBackAction. setCancel, setOutsideCancel and setDialogWidth are read in onCreate or the
 * first show, so they must be called before show. The first show applies window flags, width, dim
 * and immersive system UI once, then calls initDialog.
 */
package com.weldeno.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.weldeno.plugin.RR;
import com.weldeno.utils.ViewUtil;

public abstract class BaseAlertDialog extends AlertDialog {

    protected Activity activity;
    protected static final int DIALOG_DEFAULT_WIDTH_DP = 320;
    protected static final int DIALOG_LARGE_WIDTH_DP = 480;
    protected static final int PWD_LENGTH_LIMIT = 16;
    /**
     * Zero keeps the WRAP_CONTENT width from setShow; otherwise it holds pixels from
     * setDialogWidth.
     */
    protected int widthPx;
    private boolean outsideCancelable;
    /**
     * Makes setShow run window setup and initDialog only on the first show, even if the dialog is
     * shown again.
     */
    boolean shown;

    public BaseAlertDialog(Activity activity) {
        super(activity, android.R.style.Theme_Translucent);
        this.activity = activity;
    }

    /**
     * Defaults to false, so back press and cancel stay off until setCancel(true).
     */
    private boolean cancelable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        setCanceledOnTouchOutside(outsideCancelable);
        setCancelable(cancelable);
        setOnKeyListener(new BackListener());
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDismissAction();
            }
        });

    }

    @Override
    public void show() {
        super.show();
        setShow();
    }

    protected void onDismissAction() {
    }

    class BackListener implements OnKeyListener {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Only the first key-down of back is handled; key-up and repeated events return false.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {
                // When cancelable, the event is consumed here so handleBackAction runs instead of
                // the default cancel.
                if (BaseAlertDialog.this.cancelable) {
                    handleBackAction();
                    return true;
                }
            }
            return false;
        }

    }

    protected void setShow() {
        if (shown) {
            return;
        }
        shown = true;
        Window win = getWindow();
        // Clearing FLAG_ALT_FOCUSABLE_IM lets text fields in the dialog bring up the soft
        // keyboard.
        win.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        win.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        win.setWindowAnimations(android.R.style.Animation_Dialog);
        WindowManager.LayoutParams lp = win.getAttributes();
        if (widthPx != 0) {
            lp.width = widthPx;
        }
        lp.dimAmount = 0.3f;
        win.setAttributes(lp);
        View view = win.getDecorView();
        // The immersive flag needs API 19, so API 16 to 18 only hides navigation; below 16 no
        // flags are set.
        if (Build.VERSION.SDK_INT >= 16) {
            if (Build.VERSION.SDK_INT >= 19) {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);

            } else {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }
        initDialog();
    }

    protected void initDialog() {
    }

    protected void handleBackAction() {
        dismiss();
    }

    /**
     * 宽单位：dp
     *
     * @param dpWidth 宽
     */
    public void setDialogWidth(int dpWidth) {
        // For example, 320 dp at a density of 2.0 gives 640 px.
        widthPx = ViewUtil.dp2px(activity, dpWidth);
    }

    public void setCancel(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setOutsideCancel(boolean cancelable) {
        outsideCancelable = cancelable;
    }

    public boolean cancelabel() {
        return cancelable;
    }

    public Activity getActivity() {
        return activity;
    }

    public abstract int getLayoutId();

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(String id) {

        // Maps the name to an int id through RR; the unchecked cast means a wrong T fails with
        // ClassCastException in the caller.
        return (T) findViewById(RR.id.get(id));
    }

    protected int getLayout(String name) {
        return RR.layout.get(name);
    }

    protected String getString(String id) {
        return activity.getString(RR.string.get(id));
    }
}
