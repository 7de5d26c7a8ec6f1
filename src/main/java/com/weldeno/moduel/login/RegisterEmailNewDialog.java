/*
 * Collects an email, a password and an emailed verification code, and registers a new account with
 * them. The send link posts the address to the passport server and, on success, starts a
 * once-per-second countdown that keeps the link disabled until it reaches zero. The register
 * button checks the terms box and the fields, then hands the values to RegisterEmailRequest with
 * this dialog as its ILoginUI, which answers through loginSuccess or loginFailed. Closing or
 * pressing back swaps this dialog for NewLoginDialog with the address first passed in.
 */
package com.weldeno.moduel.login;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.weldeno.http.HttpClient;
import com.selririo.mwsdk.internal.biz.http.IRequestListener;
import com.weldeno.http.Params;
import com.weldeno.internal.SdkParams;
import com.weldeno.moduel.login.request.ILoginUI;
import com.weldeno.moduel.login.request.RegisterEmailRequest;
import com.weldeno.plugin.RR;
import com.weldeno.ui.act.WebActivity;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.selririo.mwsdk.utils.DeviceUtil;
import com.weldeno.utils.DuplicateClickListener;
import com.weldeno.utils.ViewUtil;

import org.json.JSONObject;

public class RegisterEmailNewDialog extends BaseLoginDialog implements ILoginUI {
    Button btnRegister;

    EditText editUser, editPwd;

    EditText editCode;

    TextView tvAgreement, tvAccount;

    /**
     * Seconds left on the resend countdown; set to 59 when a code is sent and decremented by
     * runnable.
     */
    int count;
    TextView textViewSend;
    CheckBox checkBox;
    View viewClose;

    // 将显示的账号
    String email;
    View layoutEmail, viewEmailDivider;

    public RegisterEmailNewDialog(Activity activity, String email) {
        super(activity);
        //外部可取消
        setCancel(true);
        // Kept unchanged for the whole dialog: the close and back actions reopen NewLoginDialog
        // with this value, not with whatever is typed later.
        this.email = email;
    }

    @Override
    public int getLayoutId() {
        return getLayout("ch_dialog_register_email_new");
    }

    //发送倒计时
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The chain stops as soon as the dialog is not showing, so no further update is posted
            // to a dismissed view.
            if (!isShowing())
                return;

            // Decrement first, then test: starting from 59, the runs show 58s down to 1s, and the
            // run that brings count to 0 restores the send label and re-enables it, about 59
            // seconds after sending.
            count--;
            if (count >= 1) {
                // 倒计时
                textViewSend.setText(count + "s");
                // Reschedules itself one second later; each run posts at most one follow-up, and
                // the link stays disabled while the chain runs, so only one countdown is active at
                // a time.
                textViewSend.postDelayed(runnable, 1000);
            } else {
                textViewSend.setText(getString("ch_bound_dialog_send"));
                textViewSend.setEnabled(true);
            }
        }
    };

    @Override
    protected void initDialog() {
        layoutEmail = this.findViewById("layout_email");
        viewEmailDivider = this.findViewById("email_divider");

        tvAgreement = (TextView) this.findViewById("ch_dialog_login_cbx_des");

        // Same agreement sentence as on the login screen, built in the order terms link,
        // connector, privacy link, but with the blue highlight color.
        int ftColor = activity.getResources().getColor(RR.get("color", "ch_login_new_blue_font"));
        ViewUtil.setClickableTextView(tvAgreement, getString("ch_register_dialog_protocol"), ftColor, new Runnable() {
            @Override
            public void run() {
                // An empty configured server URL opens the built-in default page instead.
                String urlString = SdkParams.getInstance().getServerUrl();
                if (TextUtils.isEmpty(urlString)) {
                    // default
                    WebActivity.lauchByData(activity, "https://passport.account-portal.example/user/xy");
                } else {
                    // by custom data
                    WebActivity.lauchByData(activity, urlString);
                }
            }
        });
        tvAgreement.append(getString("ch_register_dialog_and"));
        ViewUtil.setClickableTextView(tvAgreement, getString("ch_register_dialog_privacy"), ftColor, new Runnable() {
            @Override
            public void run() {
                String urlString = SdkParams.getInstance().getPrivacyUrl();
                if (!TextUtils.isEmpty(urlString)) {
                    WebActivity.lauchByData(activity, urlString);
                } else {
                    WebActivity.lauchByData(activity, "https://passport.account-portal.example/user/ysxy");
                }
            }
        });

        editUser = (EditText) this.findViewById("ch_edit_1");
        if (!TextUtils.isEmpty(email))
            editUser.setText(email);

        editPwd = (EditText) this.findViewById("ch_edit_2");
        editCode = (EditText) this.findViewById("ch_edit_code");
        textViewSend = (TextView) this.findViewById("ch_text_send");
        // Only the address box is checked here; the terms checkbox is not required to request a
        // code.
        textViewSend.setOnClickListener(new DuplicateClickListener() {
            @Override
            public void duplicateClick(View v) {
                // 发送邮箱
                String email = editUser.getText().toString().trim();
                if (TextUtils.isEmpty(email)) {
                    CHToast.showString(activity, "ch_input_not_null");
                    return;
                }
                sendEmail(email);
            }
        });

        btnRegister = (Button) this.findViewById("ch_btn_1");
        // Enabled from the start; the field checks happen inside doRegister when the button is
        // pressed.
        btnRegister.setEnabled(true);
        btnRegister.setOnClickListener(new DuplicateClickListener() {
            @Override
            public void duplicateClick(View v) {
                doRegister();
            }
        });

        checkBox = (CheckBox) this.findViewById("ch_chb_1");

        viewClose = this.findViewById("ch_view_1");
        viewClose.setOnClickListener(new DuplicateClickListener() {
            @Override
            public void duplicateClick(View v) {
                // The close control acts like back: dismiss first, then reopen NewLoginDialog
                // prefilled with the constructor address.
                dismiss();
                NewLoginDialog dialog = new NewLoginDialog(activity, email);
                dialog.show();
            }
        });

        editPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's done action on the password field simulates a register click, so
                // it passes through the same checks in doRegister.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // 键盘完成键触发注册
                    btnRegister.performClick();
                }
                // Returning false does not consume the event, so the default done handling still
                // runs.
                return false;
            }
        });

        editUser.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        editPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tvAccount = (TextView) this.findViewById("ch_dialog_login_tv_account");
    }

    private void setLoginBtnState() {
        String user = editUser.getText().toString().trim();
        String pwd = editPwd.getText().toString().trim();
        if (user.isEmpty() || pwd.isEmpty()) {
            btnRegister.setEnabled(false);
        } else {
            btnRegister.setEnabled(true);
        }
    }

    @Override
    protected void handleBackAction() {
        dismiss();
        NewLoginDialog dialog = new NewLoginDialog(activity, email);
        dialog.show();
    }

    /**
     * Checks run in a fixed order and stop at the first failure: terms checkbox, then empty
     * address, password and code, each with the same toast, then a password longer than 16
     * characters; for example, a 17-character password with everything else filled in is rejected
     * here.
     */
    private void doRegister() {

        if (!checkBox.isChecked()) {
            CHToast.showString(activity, "ch_register_dialog_checkbox");
            return;
        }


        String user = editUser.getText().toString().trim();
        String authCode = editCode.getText().toString().trim();
        String pwd = editPwd.getText().toString().trim();
        if (TextUtils.isEmpty(user)) {
            CHToast.showString(activity, "ch_input_not_null");
            return;
        }

        if (TextUtils.isEmpty(pwd)) {
            CHToast.showString(activity, "ch_input_not_null");
            return;
        }
        if (TextUtils.isEmpty(authCode)) {
            CHToast.showString(activity, "ch_input_not_null");
            return;
        }

        // Only an upper bound applies: 16 characters pass, 17 fail.
        if (pwd.length() > 16) {
            CHToast.showString(activity, "ch_pwd_length_limit");
            return;
        }

        DeviceUtil.hideSoftInput(activity.getApplicationContext(), editPwd);
        RegisterEmailRequest request = new RegisterEmailRequest(this);
        request.showProgress();
        request.login(user, pwd, authCode);
    }

    /**
     * Posts the address under the key un to the send-code endpoint; the loading overlay stays up
     * until one of the two callbacks stops it.
     */
    private void sendEmail(String email) {
        LoadingDialog.start(activity);
        Params params = new Params();
        params.setPassportUrl("register/sendAuthCode");
        params.setKV("un", email);
        HttpClient.postGetJson(params, new IRequestListener<JSONObject>() {
            @Override
            public void success(JSONObject rs) {
                LoadingDialog.stop();
                CHToast.showString(activity, "ch_success");
                // The link is disabled before the countdown starts, so a new code cannot be
                // requested until runnable re-enables it at zero.
                textViewSend.setEnabled(false);
                count = 59;
                textViewSend.setText(count + "s");
                textViewSend.postDelayed(runnable, 1000);

                // Focus moves to the code box, and the keyboard is opened in a posted runnable, so
                // it runs after the focus change has been processed.
                editCode.requestFocus();
                editCode.post(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(editCode, InputMethodManager.SHOW_FORCED);
                    }
                });
            }

            @Override
            public void failed(int errorCode, String msg) {
                // On failure the send link stays enabled and no countdown starts.
                LoadingDialog.stop();
                CHToast.show(activity, msg);
            }
        });
    }


    @Override
    public void loginSuccess() {
        dismiss();
        callbackSuccess();
    }

    @Override
    public void loginFailed(int errorCode, String errMsg) {
        CHToast.show(activity, errMsg);
        callbackFailed(errMsg);
    }
}
