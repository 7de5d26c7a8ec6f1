/*
 * Asks for the password of an email account already chosen and logs in with it as an Account-type
 * login. Back reopens NewLoginDialog with the email passed along, the forget link opens
 * ForgetPwdDialog for the same email, and the eye icon switches the password between masked and
 * plain text. On failure the dialog stays open with the server message toasted so the user can
 * retry; success dismisses it and notifies the SDK.
 */
package com.weldeno.moduel.login;

import android.app.Activity;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.weldeno.moduel.bound.ForgetPwdDialog;
import com.weldeno.moduel.login.request.ILoginUI;
import com.weldeno.moduel.login.request.NormalLoginRequest;
import com.weldeno.plugin.RR;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.utils.DuplicateClickListener;

public class InputPwdDialog extends BaseLoginDialog implements ILoginUI {
    String email;
    EditText editText;
    View pwdEye;

    public InputPwdDialog(Activity context, String email) {
        super(context);
        setCancel(false);
        this.email = email;
    }

    @Override
    public int getLayoutId() {
        return RR.layout.get("ch_dialog_login_input_pwd");
    }

    @Override
    protected void initDialog() {
        editText = (EditText) findViewById("ch_edit_1");
        // Starting masked lets the eye toggle's first tap switch to plain text.
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        findViewById("view_back").setOnClickListener(new DuplicateClickListener() {
            @Override
            public void duplicateClick(View v) {
                new NewLoginDialog(activity, email).show();
                dismiss();
            }
        });
        findViewById("ch_layout_2").setOnClickListener(new DuplicateClickListener() {
            @Override
            public void duplicateClick(View v) {
                // Whitespace-only input counts as empty, and the same trimmed text is what gets
                // sent, so surrounding spaces are dropped from the password.
                if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                    CHToast.showString(activity, "ch_input_not_null");
                    return;
                }
                NormalLoginRequest normalLoginRequest = new NormalLoginRequest(InputPwdDialog.this, LoginType.Account);
                // The progress indicator is shown before the request starts.
                normalLoginRequest.showProgress();
                normalLoginRequest.setUserAndPwd(email, editText.getText().toString().trim(), null);
                normalLoginRequest.login();
            }
        });
        findViewById("forget").setOnClickListener(new DuplicateClickListener() {
            @Override
            public void duplicateClick(View v) {
                //忘记密码
                new ForgetPwdDialog(activity, email).show();
            }
        });

        pwdEye = findViewById("pwd_eye");
        pwdEye.setOnClickListener(new DuplicateClickListener() {
            @Override
            public void duplicateClick(View v) {
                TransformationMethod transformationMethod = editText.getTransformationMethod();
                // Masked text turns plain and shows the ch_pwd_eye drawable; any other method goes
                // back to masking with ch_pwd_eye_no.
                if (transformationMethod instanceof PasswordTransformationMethod) {
                    editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    pwdEye.setBackgroundResource(RR.drawable.get("ch_pwd_eye"));
                } else {
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pwdEye.setBackgroundResource(RR.drawable.get("ch_pwd_eye_no"));
                }
                // Moves the cursor back to the end of the text after the switch; an EditText's
                // text is Editable, so the cast to Spannable holds.
                CharSequence text = editText.getText();
                if (text != null) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
            }
        });
    }

    @Override
    public void loginSuccess() {
        dismiss();
        callbackSuccess();
    }

    @Override
    public void loginFailed(int status, String message) {
        // Unlike AutoLoginDialog, a failure here keeps this dialog open for another try.
        if (!TextUtils.isEmpty(message)) {
            CHToast.show(activity, message);
        }
    }
}
