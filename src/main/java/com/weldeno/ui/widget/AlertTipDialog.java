/*
 * Tip dialog with a title, a message and OK and cancel buttons, built on BaseAlertDialog from a
 * layout and view ids looked up by resource name. initDialog binds the views and makes both
 * buttons dismiss by default; the setters then change texts and may swap a button's listener.
 */
package com.weldeno.ui.widget;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weldeno.base.BaseAlertDialog;
import com.weldeno.utils.DuplicateClickListener;

/**
 * @description tip alert dialog
 */

public class AlertTipDialog extends BaseAlertDialog {
    private TextView tvTitle;
    private TextView tvContent;
    private Button btnOk;
    private Button btnCancle;

    public AlertTipDialog(Activity act) {
        super(act);
    }

    @Override
    public int getLayoutId() {
        return getLayout("ch_dialog_alert_tip");
    }

    /**
     * Both default listeners only dismiss. The setters below read these fields, so the fields hold
     * null until this method has run.
     */
    @Override
    protected void initDialog() {
        tvTitle = (TextView) findViewById("title");
        tvContent = (TextView) findViewById("ch_text_content");
        btnOk = (Button) findViewById("ch_btn_ok");
        btnCancle = (Button) findViewById("ch_btn_cancel");
        btnOk.setOnClickListener(new DuplicateClickListener() {
            @Override
            public void duplicateClick(View v) {
                AlertTipDialog.this.dismiss();
            }

        });
        btnCancle.setOnClickListener(new DuplicateClickListener() {
            @Override
            public void duplicateClick(View v) {
                AlertTipDialog.this.dismiss();
            }
        });
    }

    public void setContent(String str) {
        tvContent.setText(str);
    }

    /**
     * A non-null listener replaces the default dismiss listener, so the dialog then stays open
     * unless that listener closes it; with null only the text changes.
     */
    public void setOkButton(String str, View.OnClickListener listener) {
        btnOk.setText(str);
        if (listener != null) {
            btnOk.setOnClickListener(DuplicateClickListener.create(listener));
        }
    }

    public void setCancelButton(String str, View.OnClickListener listener) {
        btnCancle.setText(str);
        if (listener != null) {
            btnCancle.setOnClickListener(DuplicateClickListener.create(listener));
        }
    }

    public void setTitleString(String str) {
        tvTitle.setText(str);
    }

}
