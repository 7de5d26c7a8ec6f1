/*
 * Collects an email address, a verification code sent to that address and a password, then posts
 * them to the passport service's `bind/bindEmail` path. Tapping the send link requests a code and
 * starts a countdown. The countdown uses the `count` field and the shared `runnable`, which
 * re-posts itself once a second until it re-enables the link. The bind button checks the fields in
 * order and hashes the password with MD5. On success it saves the bound state, email and username
 * into `GameParams` and closes the dialog.
 */
package com.weldeno.moduel.bound;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.selririo.mwsdk.utils.CryptionUtil;
import com.selririo.mwsdk.utils.DeviceUtil;
import com.weldeno.utils.DuplicateClickListener;

import org.json.JSONObject;

public class NewBoundEmailDialog extends BaseAlertDialog{

    /**
     * `editUser` holds the email address, `editCode` the emailed verification code and `editPwd`
     * the new password, as read by `doBound`.
     */
    EditText editUser,editCode, editPwd;
    Button btnBound;
    TextView textView;
    View viewClose,viewLayout, viewLayout2,viewDivider;

    public NewBoundEmailDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return getLayout("ch_dialog_bound_email_new");
    }

    @Override
    protected void initDialog() {

        // Views are looked up by resource name, so every field used by the click handlers and
        // callbacks below is only set once this method has run.
        editUser=findViewById("ch_edit_1");
        editCode=findViewById("ch_edit_2");
        editPwd=findViewById("ch_edit_3");
        viewLayout=findViewById("ch_layout_1");
        viewLayout2=findViewById("ch_layout_2");
        viewDivider=findViewById("ch_view_divider");
        btnBound=findViewById("ch_btn_1");
        btnBound.setOnClickListener(new DuplicateClickListener() {
            @Override
            public void duplicateClick(View view) {
                doBound();
            }
        });

        textView=findViewById("ch_text_send");
        textView.setOnClickListener(new DuplicateClickListener() {
            @Override
            public void duplicateClick(View view) {
                // Only emptiness after trimming is checked, not email format, so input of only
                // spaces gets the not-null toast and sends no request.
                String editName = editUser.getText().toString().trim();
                if (TextUtils.isEmpty(editName)) {
                    CHToast.showString(activity, "ch_input_not_null");
                    return;
                }
                send(editName);
            }
        });

        viewClose=findViewById("ch_view_close");
        viewClose.setOnClickListener(new DuplicateClickListener() {
            @Override
            public void duplicateClick(View view) {
                dismiss();
            }
        });

        // All three watchers react only after an edit completes, each calling `setLoginBtnState`
        // to re-read every field.
        editUser.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setLoginBtnState();
            }
        });
        editCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setLoginBtnState();
            }
        });
        editPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setLoginBtnState();
            }
        });
    }

    private void setLoginBtnState() {
        boolean state1=editUser.getText().toString().trim().isEmpty();
        boolean state2=editCode.getText().toString().trim().isEmpty();
        boolean state3=editPwd.getText().toString().trim().isEmpty();
    }

    /**
     * Checks run in a fixed order: email, then code, then password. Only the first empty field is
     * reported, and no request is made until all three pass.
     */
    private void doBound() {
        String email = editUser.getText().toString().trim();
        String emailCode = editCode.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            CHToast.showString(activity, "ch_input_not_null");
            return;
        }
        if (TextUtils.isEmpty(emailCode)) {
            CHToast.showString(activity, "ch_input_not_null");
            return;
        }
        // The keyboard is hidden before the password checks, so it closes even when the password
        // then turns out empty or too long.
        DeviceUtil.hideSoftInput(activity.getApplicationContext(), editPwd);
        String pwd = editPwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            CHToast.showString(activity, "ch_input_not_null");
            return;
        }
        // The limit applies to the trimmed text, so a 16-character password passes and a
        // 17-character one shows the length-limit toast. There is no minimum beyond being
        // non-empty.
        if (pwd.length() > 16) {
            CHToast.showString(activity, "ch_pwd_length_limit");
            return;
        }
        // The loading indicator started here is stopped in both the success and the failure
        // callback.
        LoadingDialog.start(activity);
        Params params = new Params();
        params.setPassportUrl("bind/bindEmail");
        params.setTokenID();
        params.setKV("email_addr", email);
        params.setKV("auth_code", emailCode);
        // Both password keys carry the same MD5 digest, so only the digest is sent and the two
        // values always match.
        params.setKV("passwd", CryptionUtil.encodeMd5(pwd));
        params.setKV("passwd_repeat", CryptionUtil.encodeMd5(pwd));
        HttpClient.postGetJson(params, new IRequestListener<JSONObject>() {
            @Override
            public void success(JSONObject body) {
                LoadingDialog.stop();
                CHToast.showString(activity, "ch_success");
                // With a null body the success toast still shows and the dialog still closes, but
                // nothing is saved. `optString` stores an empty string for a missing key.
                if (body != null) {
                    GameParams.getInstance().saveProperty("bound_state", BoundType.EMAIL);
                    GameParams.getInstance().saveProperty("bound_email", body.optString("bind_email"));
                    GameParams.getInstance().saveProperty("bound_user_name", body.optString("bind_username"));
                }
                dismiss();
            }

            @Override
            public void failed(int errCode, String errMsg) {
                LoadingDialog.stop();
                CHToast.show(activity, errMsg);
            }
        });
    }

    /**
     * Seconds left before the send link is re-enabled; set by a successful send and counted down
     * by `runnable`.
     */
    int count;
    private void send(String email) {
        LoadingDialog.start(activity);
        Params params=new Params();
        params.setPassportUrl("bind/sendAuthCode");
        params.setTokenID();
        params.setKV("email_addr",email);
        HttpClient.postGetJson(params, new IRequestListener<JSONObject>() {
            @Override
            public void success(JSONObject body) {
                LoadingDialog.stop();
                CHToast.showString(activity, "ch_success");
                // The link is disabled so another code cannot be requested while the countdown
                // runs.
                textView.setEnabled(false);
                // The label shows 59 at once. Each tick lowers it by one, from 58 down to 1. The
                // tick that reaches 0 restores the send text, so the link re-enables about 59
                // seconds later.
                count =59;
                textView.setText(""+ count);
                textView.postDelayed(runnable,1000);

                editCode.requestFocus();
                // Showing the keyboard is posted to run after the focus request is handled.
                // `SHOW_FORCED` opens it even though the user did not tap the field.
                editCode.post(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager inputManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(editCode, InputMethodManager.SHOW_FORCED);
                    }
                });
            }

            @Override
            public void failed(int errCode, String errMsg) {
                LoadingDialog.stop();
                CHToast.show(activity, errMsg);
            }
        });
    }

    Runnable runnable =new Runnable() {
        @Override
        public void run() {
            // Once the dialog is not showing, the tick returns without re-posting. The countdown
            // then stops for good, leaving the link disabled.
            if (!isShowing()){
                return;
            }
            count --;
            if (count >= 1) {
                textView.setText("" + count);
                textView.postDelayed(runnable,1000);
            }else {
                textView.setText(getString("ch_bound_dialog_send"));
                textView.setEnabled(true);
            }
        }
    };

}
