/*
 * Runs the forgot-password dialog, which resets an account password by email and a code the server
 * sends. The user enters the address, taps the send link to request a code, then fills in the code
 * and a new password twice. send() starts a once-per-second countdown on the send link through the
 * shared count field and runnable. doBound() checks the inputs, hashes both passwords and posts
 * them. The confirm button stays disabled until setLoginBtnState() sees all four fields filled.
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
import com.weldeno.internal.SdkParams;
import com.weldeno.ui.act.WebActivity;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.selririo.mwsdk.utils.CryptionUtil;
import com.selririo.mwsdk.utils.DeviceUtil;
import com.weldeno.utils.DuplicateClickListener;

import org.json.JSONObject;

public class ForgetPwdDialog extends BaseAlertDialog{

    /**
     * The four inputs, in order: account email, the code from the email, the new password and its
     * repeat.
     */
    EditText editUser,editCode,editPwd,editPwd2;
    View viewLayout,viewLayout2;
    Button btnBound;
    View viewClose;
    TextView textView;
    /**
     * Seconds left before the send link can be used again; send() sets it and runnable counts it
     * down.
     */
    int count;
    View layoutKf;
    View viewDivider;
    String email;

    public ForgetPwdDialog(Activity activity, String email){
        super(activity);
        // Kept so initDialog can prefill the email field; a null or empty value leaves the field
        // blank.
        this.email=email;
        setCancel(false);
    }

    @Override
    public int getLayoutId() {
        return getLayout("ch_dialog_forget_pwd");
    }

    @Override
    protected void initDialog() {
        editUser = (EditText) findViewById("ch_edit_1");
        if(!TextUtils.isEmpty(email)) {
            editUser.setText(email);
        }
        editCode = (EditText) findViewById("ch_edit_2");
        editPwd = (EditText) findViewById("ch_edit_3");
        editPwd2 = (EditText) findViewById("ch_edit_4");
        viewLayout = findViewById("ch_layout_1");
        viewLayout2 = findViewById("ch_layout_2");
        viewDivider = findViewById("ch_view_divider");

        btnBound=(Button) findViewById("ch_btn_1");
        // Starts disabled; only setLoginBtnState turns it on, once every input holds non-blank
        // text.
        btnBound.setEnabled(false);
        btnBound.setOnClickListener(new DuplicateClickListener() {
            @Override
            public void duplicateClick(View v) {
                doBound();
            }
        });

        layoutKf = findViewById("ch_layout_kf");
        viewKf = findViewById("ch_text_1");
        // If this value from SdkParams is non-empty, the row is shown and tapping the text opens
        // WebActivity with it; otherwise the row is hidden.
        String kf = SdkParams.getInstance().getKF();
        if (!TextUtils.isEmpty(kf)) {
            layoutKf.setVisibility(View.VISIBLE);
            viewKf.setOnClickListener(new DuplicateClickListener() {
                @Override
                public void duplicateClick(View v) {
                    WebActivity.lauchByData(activity, kf);
                }
            });
        } else {
            layoutKf.setVisibility(View.GONE);
        }
        textView=(TextView) findViewById("ch_text_send");
        textView.setOnClickListener(new DuplicateClickListener() {
            @Override
            public void duplicateClick(View v) {
                // Requests a code for the trimmed email; if it is blank, a toast is shown and no
                // request is made.
                String user = editUser.getText().toString().trim();
                //判空
                if (TextUtils.isEmpty(user)) {
                    CHToast.showString(activity,"ch_input_not_null");
                    return;
                }
                send(user);
            }
        });
        viewClose = findViewById("ch_view_close");
        viewClose.setOnClickListener(new DuplicateClickListener() {
            @Override
            public void duplicateClick(View v) {
                dismiss();
            }
        });

        // Each of the four watchers re-checks the button state after any edit, so clearing any one
        // field disables the button again.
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
        editPwd2.addTextChangedListener(new TextWatcher() {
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
    View viewKf;
    /** 验证按钮是否可用*/
    private void setLoginBtnState(){
        // Trimming makes a field of spaces count as empty, so "   " in any field keeps the button
        // disabled.
        boolean is1=editUser.getText().toString().trim().isEmpty();
        boolean is2=editCode.getText().toString().trim().isEmpty();
        boolean is3=editPwd.getText().toString().trim().isEmpty();
        boolean is4=editPwd2.getText().toString().trim().isEmpty();
        if (!is1 && !is3 && !is2 && !is4) {
            btnBound.setEnabled(true);
        } else {
            btnBound.setEnabled(false);
        }

    }




    /** 重置密码*/
    private void doBound(){
        // The empty checks run again at click time, in field order, and the first blank field
        // stops the reset with a toast.
        String user = editUser.getText().toString().trim();
        String code = editCode.getText().toString().trim();

        //判空
        if (TextUtils.isEmpty(user)) {
            CHToast.showString(activity,"ch_input_not_null");
            return;
        }


        if(TextUtils.isEmpty(code)){
            CHToast.showString(activity,"ch_input_not_null");
            return;
        }


        String pwd = editPwd.getText().toString().trim();
        String pwdRepeat = editPwd2.getText().toString().trim();

        if (TextUtils.isEmpty(pwd)) {
            CHToast.showString(activity,"ch_input_not_null");
            return;
        }

        // The 16-character limit applies to the trimmed text: 17 characters shows
        // ch_pwd_length_limit and sends nothing. The repeat is checked the same way, and both
        // values go to the server.
        if (pwd.length() > 16) {
            CHToast.showString(activity,"ch_pwd_length_limit");
            return;
        }
        if (TextUtils.isEmpty(pwdRepeat)) {
            CHToast.showString(activity,"ch_input_not_null");
            return;
        }
        if (pwdRepeat.length() > 16) {
            CHToast.showString(activity,"ch_pwd_length_limit");
            return;
        }
        // Hides the keyboard opened for the password field before the loading dialog covers the
        // screen.
        DeviceUtil.hideSoftInput(activity.getApplicationContext(), editPwd);

        // The loading dialog started here is stopped in both callbacks, whether the request
        // succeeds or fails.
        LoadingDialog.start(activity);

        Params params=new Params();
        params.setPassportUrl("account/modifyPasswd");
        params.setKV("email_addr",user);
        params.setKV("auth_code",code);
        // Both passwords are sent only as MD5 hashes from CryptionUtil, never as typed text.
        params.setKV("passwd", CryptionUtil.encodeMd5(pwd));
        params.setKV("passwd_repeat", CryptionUtil.encodeMd5(pwdRepeat));

        HttpClient.postGetJson(params, new IRequestListener<JSONObject>() {
            @Override
            public void success(JSONObject result) {
                LoadingDialog.stop();

                CHToast.showString(activity,"ch_success");
                // Only success closes the dialog; on failure it stays open with the server
                // message, so the user can correct the input.
                dismiss();
            }

            @Override
            public void failed(int code, String msg) {
                LoadingDialog.stop();
                CHToast.show(activity,msg);
            }
        });
    }



    /**
     * Starting value of the countdown in seconds.
     */
    int MAX_COUNT=59;
    /**
     * Each tick lowers count by one and shows it with an "s", for example 59 to "58s", and
     * schedules itself again one second later. When count reaches 0 it restores the send label and
     * re-enables the link, about 59 seconds after the code was sent.
     */
    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            // Once the dialog is closed the tick stops rescheduling, so no more updates are
            // posted.
            if(!isShowing()) return;
            count--;
            if(count>=1){
                textView.setText(count+"s");
                textView.postDelayed(runnable,1000);
            }else{
                textView.setText(getString("ch_bound_dialog_send"));
                textView.setEnabled(true);
            }
        }
    };

    //忘记密码
    private void send(String email){
        LoadingDialog.start(activity);
        Params params = new Params();
        params.setPassportUrl("account/sendAuthCode");
        params.setKV("email_addr", email);
        HttpClient.postGetJson(params, new IRequestListener<JSONObject>() {
            @Override
            public void success(JSONObject response) {
                LoadingDialog.stop();
                CHToast.showString(activity,"ch_success");
                // Disabled during the countdown so no second code request is made until runnable
                // re-enables it.
                textView.setEnabled(false);
                count=MAX_COUNT;
                textView.setText(count+"s");
                textView.postDelayed(runnable,1000);
                editCode.requestFocus();
                // Posted to the field's queue so the keyboard request runs after requestFocus has
                // taken effect.
                editCode.post(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(editCode, InputMethodManager.SHOW_FORCED);
                    }
                });
            }

            @Override
            public void failed(int code, String msg) {
                LoadingDialog.stop();
                CHToast.show(activity,msg);
            }
        });
    }
}
