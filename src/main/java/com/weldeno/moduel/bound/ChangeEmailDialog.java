/*
 * Dialog that changes the email bound to the current account. It shows the current bound address
 * from GameParams. One button asks the server to send a code to the old address, another sends a
 * code to the typed new address, and Modify submits the new address with both codes. Each send
 * button is disabled for a countdown driven by its own self-reposting Runnable and counter. The
 * user should request both codes before pressing Modify, because change only checks locally that
 * the three fields are non-empty. A successful change writes the returned email and user name into
 * GameParams and closes the dialog.
 */
package com.weldeno.moduel.bound;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.weldeno.base.BaseAlertDialog;
import com.weldeno.http.HttpClient;
import com.selririo.mwsdk.internal.biz.http.IRequestListener;
import com.weldeno.http.Params;
import com.weldeno.internal.GameParams;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.DuplicateClickListener;

import org.json.JSONObject;

public class ChangeEmailDialog extends BaseAlertDialog {

    private TextView tvBoundEmail;
    private EditText editCode;
    private EditText editNewEmail;
    private EditText editCode2;

    private Button btnModify;

    public ChangeEmailDialog(Activity activity) {
        super(activity);
        // Lets back-press or an outside touch close the dialog.
        setCancel(true);
    }

    @Override
    public int getLayoutId() {
        return getLayout("ch_dialog_change_email");
    }

    @Override
    protected void initDialog() {
        // Views are looked up by resource name string, so each name here must match an id in
        // ch_dialog_change_email.
        viewClose = findViewById("ch_view_close");
        viewClose.setOnClickListener(new DuplicateClickListener() {
            @Override
            public void duplicateClick(View v) {
                dismiss();
            }
        });
        viewSend = (TextView) findViewById("ch_text_send");
        viewSend.setOnClickListener(new DuplicateClickListener() {
            @Override
            public void duplicateClick(View v) {
                sendOldEmail();
            }
        });

        viewSend2 = (TextView) findViewById("ch_text_send2");
        viewSend2.setOnClickListener(new DuplicateClickListener() {
            @Override
            public void duplicateClick(View v) {
                sendNewEmail();
            }
        });

        tvBoundEmail = (TextView) findViewById("ch_text_bound_email");
        // A missing property casts to null, and isEmpty treats it like an empty string by hiding
        // the label.
        String email = (String) GameParams.getInstance().getProperty("bound_email");
        if (TextUtils.isEmpty(email)) {
            tvBoundEmail.setVisibility(View.GONE);
        } else {
            tvBoundEmail.setVisibility(View.VISIBLE);
            tvBoundEmail.setText(email);
        }

        editCode = (EditText) findViewById("ch_edit_code");
        editNewEmail = (EditText) findViewById("ch_edit_new_email");
        editCode2 = (EditText) findViewById("ch_edit_code2");

        btnModify = (Button) findViewById("ch_btn_modify");
        btnModify.setOnClickListener(new DuplicateClickListener() {
            @Override
            public void duplicateClick(View v) {
                change();
            }
        });
    }

    private void sendOldEmail() {
        // Every path through the callbacks below stops the loading dialog, so it never stays up
        // after a response.
        LoadingDialog.start(activity);

        Params params = new Params();
        params.setPassportUrl("bind/sendAuthCodeOld");
        // No address is sent, so the server chooses the old address from the session token.
        params.setTokenID();

        HttpClient.postGetJson(params, new IRequestListener<JSONObject>() {
            @Override
            public void success(JSONObject object) {
                LoadingDialog.stop();
                CHToast.showString(activity, "ch_success");
                // The button stays disabled while it counts down. It shows 59, then runnable shows
                // 58 down to 1, one per second, and at 0 restores the label and re-enables it,
                // about 59 seconds in all.
                viewSend.setEnabled(false);
                count = 59;
                viewSend.setText("" + count);
                viewSend.postDelayed(runnable, 1000);
            }

            @Override
            public void failed(int code, String msg) {
                LoadingDialog.stop();
                CHToast.show(activity, msg);
            }
        });
    }

    private void sendNewEmail() {
        // Trimmed so input of only spaces is rejected as empty before any request starts.
        String email = editNewEmail.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            CHToast.showString(activity, "ch_input_not_null");
            return;
        }

        LoadingDialog.start(activity);

        Params params = new Params();
        params.setPassportUrl("bind/sendAuthCode");
        params.setTokenID();
        params.setKV("email_addr", email);

        HttpClient.postGetJson(params, new IRequestListener<JSONObject>() {
            @Override
            public void success(JSONObject object) {
                LoadingDialog.stop();
                CHToast.showString(activity, "ch_success");
                viewSend2.setEnabled(false);
                count2 = 59;
                viewSend2.setText("" + count2);
                viewSend2.postDelayed(runnable2, 1000);
                // Focus moves to the new-code field. Showing the keyboard is posted so it runs
                // after the focus change has been handled.
                editCode2.requestFocus();
                editCode2.post(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(editCode2, InputMethodManager.SHOW_FORCED);
                    }
                });
            }

            @Override
            public void failed(int code, String msg) {
                LoadingDialog.stop();
                CHToast.show(activity, msg);
            }
        });
    }

    private void change() {
        // Fields are checked in the order new email, old code, new code. The first empty one shows
        // a toast and stops, so no request is sent.
        String email2 = editNewEmail.getText().toString().trim();
        if (TextUtils.isEmpty(email2)) {
            CHToast.showString(activity, "ch_input_not_null");
            return;
        }

        String code1 = editCode.getText().toString().trim();
        if (TextUtils.isEmpty(code1)) {
            CHToast.showString(activity, "ch_input_not_null");
            return;
        }

        String code2 = editCode2.getText().toString().trim();
        if (TextUtils.isEmpty(code2)) {
            CHToast.showString(activity, "ch_input_not_null");
            return;
        }

        LoadingDialog.start(activity);

        Params params = new Params();
        params.setPassportUrl("bind/changeBindEmail");
        params.setTokenID();
        params.setKV("email_addr_new", email2);
        params.setKV("auth_code_old", code1);
        params.setKV("auth_code_new", code2);

        HttpClient.postGetJson(params, new IRequestListener<JSONObject>() {
            @Override
            public void success(JSONObject response) {
                LoadingDialog.stop();
                CHToast.showString(activity, "ch_success");

                if (response != null) {
                    // optString stores an empty string for a missing field. A null response leaves
                    // both stored values unchanged.
                    GameParams.getInstance().saveProperty("bound_email", response.optString("bind_email"));
                    GameParams.getInstance().saveProperty("bound_user_name", response.optString("bind_username"));
                }
                // The dialog closes only on success; on failure it stays open so the entered
                // values can be corrected and sent again.
                dismiss();
            }

            @Override
            public void failed(int code, String msg) {
                LoadingDialog.stop();
                CHToast.show(activity, msg);
            }
        });
    }

    private TextView viewSend;
    private TextView viewSend2;

    private View viewClose;

    int count;
    /**
     * Ticks once a second for the old-address button and reposts itself until count reaches 0.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Stops ticking once the dialog is hidden, so no view is updated after dismissal.
            if (!isShowing())
                return;
            count--;
            // From 59 this shows 58 down to 1. When count drops to 0 the label and enabled state
            // are restored.
            if (count >= 1) {
                viewSend.setText("" + count);
                viewSend.postDelayed(runnable, 1000);
            } else {
                viewSend.setText(getString("ch_bound_dialog_send"));
                viewSend.setEnabled(true);
            }
        }
    };

    int count2;
    /**
     * Same countdown for the new-address button. Its own counter lets both countdowns run at once
     * without changing each other.
     */
    Runnable runnable2 = new Runnable() {
        @Override
        public void run() {
            if (!isShowing())
                return;
            count2--;
            if (count2 >= 1) {
                viewSend2.setText("" + count2);
                viewSend2.postDelayed(runnable2, 1000);
            } else {
                viewSend2.setText(getString("ch_bound_dialog_send"));
                viewSend2.setEnabled(true);
            }
        }
    };
}
