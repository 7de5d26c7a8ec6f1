/*
 * Shows one shared spinner dialog held in a static field, so start does nothing while a dialog is
 * already held, and stop dismisses it and clears the field. onCreate fills the dialog with a
 * ProgressBar whose rotating drawable is looked up by resource name, then applies the cancel flag.
 * dismiss also clears the static field, so whether the dialog is closed by the user or by stop,
 * the next start builds a fresh one.
 */
package com.selririo.mwsdk.internal;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.selririo.mwsdk.utils.LogUtil;
import com.selririo.mwsdk.utils.ResourceHelper;

public class LoadingDialog extends AlertDialog {


    private static LoadingDialog loadingDialog;
    /**
     * False unless the three-argument constructor sets it, so a dialog made by the one-argument
     * start cannot be cancelled by back press or outside touch.
     */
    private boolean               canCancel;

    public LoadingDialog(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    public LoadingDialog(Context context, int layoutResId, boolean canCancel) {
        this(context, layoutResId);
        this.canCancel = canCancel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ProgressBar progressBar   = new ProgressBar(getContext());
        // The animation and the style are resolved by name at runtime, so those resources must
        // exist under these exact names in the host app.
        int         identifier    = ResourceHelper.getIdentifier(getContext(), "R.anim.cqr_mw_rotate_drawable");
        Drawable    progressDrawa = getContext().getResources().getDrawable(identifier);
        progressBar.setIndeterminateDrawable(progressDrawa);

        setContentView(progressBar);
        setCanceledOnTouchOutside(canCancel);
        setCancelable(canCancel);
    }

    /**
     * Left empty so that any message passed in is ignored and the dialog shows only the spinner.
     */
    @Override
    public void setMessage(CharSequence message) {

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the shared field here covers dismissals that do not go through stop, such as a
        // user cancel.
        loadingDialog = null;
    }

    /**
     * Non-cancellable variant; unlike the two-argument overload, it does not catch exceptions from
     * building or showing the dialog.
     */
    public static void start(Context activity) {
        if (loadingDialog == null) {

            int identifier = ResourceHelper.getIdentifier(activity, "R.style.cqr_mw_dialog_style");
            loadingDialog = new LoadingDialog(activity, identifier);
            loadingDialog.show();
        }
    }

    public static void start(Context activity, boolean canCancel) {
        if (loadingDialog == null) {
            try {
                int identifier = ResourceHelper.getIdentifier(activity, "R.style.cqr_mw_dialog_style");
                loadingDialog = new LoadingDialog(activity, identifier, canCancel);
                loadingDialog.show();
            } catch (Exception e) {
                LogUtil.errorLog("LoadingDialog start:" + e.getMessage());
                // Reset after a failure, so a later start call tries again instead of seeing a
                // stale dialog.
                loadingDialog = null;
            }
        }
    }

    public static void stop() {
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                LogUtil.errorLog("LoadingDialog stop:" + e.getMessage());
            }

            // Cleared even when dismiss throws, so the next start is never blocked.
            loadingDialog = null;
        }
    }
}
