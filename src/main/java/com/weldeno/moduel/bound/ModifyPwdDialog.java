/*
 * Runs the change-password dialog for a signed-in user whose account has a bound email.
 * sendEmail() asks the server for a code to that email, identifying the account by token rather
 * than by address. It then starts a countdown shared through count and runnable. doBound() checks
 * the code and new passwords, posts their hashes and, on success, writes the new hash into the
 * local user record. The "change" button swaps to ChangeEmailDialog instead.
 */
package com.weldeno.moduel.bound;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.weldeno.base.BaseAlertDialog;
import com.weldeno.http.HttpClient;
import com.selririo.mwsdk.internal.biz.http.IRequestListener;
import com.weldeno.http.Params;
import com.weldeno.internal.GameParams;
import com.weldeno.internal.data.UserInfo;
import com.weldeno.moduel.init.UserDBHelper;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.selririo.mwsdk.utils.CryptionUtil;
import com.selririo.mwsdk.utils.DeviceUtil;
import com.weldeno.utils.DuplicateClickListener;

import org.json.JSONObject;

/*
修改密码的dialog*/
public class ModifyPwdDialog extends BaseAlertDialog{
    /**
     * Shows the bound email if GameParams holds one; the three inputs are the code, the new
     * password and its repeat.
     */
    TextView tvEmail;
    EditText editCode,editPwd,editPwd2;
    Button btnModify,btnChange;
    View viewClose;
    TextView viewSend;
    /**
     * Seconds left in the resend countdown, set to 59 by sendEmail and lowered by runnable.
     */
    int count;
    public ModifyPwdDialog(Activity activity) {
        super(activity);
        setCancel(true);
    }

    @Override
    public int getLayoutId() {
        return getLayout("ch_dialog_modify_pwd");
    }

    @Override
    protected void initDialog() {
        tvEmail=(TextView) findViewById("ch_text_bound_email");
        // Read from the GameParams property "bound_email"; if it is empty, the label is hidden
        // rather than shown blank.
        String boundEmail= (String) GameParams.getInstance().getProperty("bound_email");
        if(TextUtils.isEmpty(boundEmail)){
            tvEmail.setVisibility(View.GONE);
        }else{
            tvEmail.setVisibility(View.VISIBLE);
            tvEmail.setText(boundEmail);
        }
        editCode=(EditText) findViewById("ch_edit_code");
        editPwd=(EditText) findViewById("ch_edit_pwd");
        editPwd2=(EditText) findViewById("ch_edit_pwd2");
        btnModify=(Button) findViewById("ch_btn_modify");
        btnModify.setOnClickListener(new DuplicateClickListener() {
            @Override
            public void duplicateClick(View v) {
                doBound();
            }
        });
        // Closes this dialog before opening ChangeEmailDialog, so only one of the two is on
        // screen.
        btnChange=(Button) findViewById("ch_btn_change");
        btnChange.setOnClickListener(new DuplicateClickListener() {
            @Override
            public void duplicateClick(View v) {
                dismiss();
                new ChangeEmailDialog(activity).show();
            }
        });
        viewSend=(TextView) findViewById("ch_text_send");
        viewSend.setOnClickListener(new DuplicateClickListener() {
            @Override
            public void duplicateClick(View v) {
                sendEmail();
            }
        });
        viewClose=findViewById("ch_view_close");
        viewClose.setOnClickListener(new DuplicateClickListener() {
            @Override
            public void duplicateClick(View v) {
                dismiss();
            }
        });
        // Every watcher calls setLoginBtnState after an edit, so the modify button tracks the
        // current contents of the fields.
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

    /** 验证按钮是否可用*/
    private void setLoginBtnState(){
        // Trimmed like the other fields, so input that is only spaces counts as empty and keeps
        // btnModify disabled.
        boolean is1=editCode.getText().toString().trim().isEmpty();
        boolean is2=editPwd.getText().toString().trim().isEmpty();
        boolean is3=editPwd2.getText().toString().trim().isEmpty();
        if (!is2 && !is1 && !is3) {
            btnModify.setEnabled(true);
        } else {
            btnModify.setEnabled(false);
        }

    }




    /** 修改密码*/
    private void doBound(){
        // Checks run in order (code, password, repeat), and the first failure shows its toast and
        // stops before any request.
        String code = editCode.getText().toString().trim();
        String pwd = editPwd.getText().toString().trim();
        String pwd2 = editPwd2.getText().toString().trim();
        //判空
        if (TextUtils.isEmpty(code)) {
            CHToast.showString(activity,"ch_input_not_null");
            return;
        }

        if(TextUtils.isEmpty(pwd)){
            CHToast.showString(activity,"ch_input_not_null");
            return;
        }


        // Same 16-character limit as the forgot-password flow, measured after trimming.
        if(pwd.length()>16){
            CHToast.showString(activity,"ch_pwd_length_limit");
            return;
        }
        if(TextUtils.isEmpty(pwd2)){
            CHToast.showString(activity,"ch_input_not_null");
            return;
        }
        if(pwd2.length()>16){
            CHToast.showString(activity,"ch_pwd_length_limit");
            return;
        }
        DeviceUtil.hideSoftInput(activity.getApplicationContext(),editPwd);

        LoadingDialog.start(activity);
        Params params=new Params();
        // No email is added to the request; setTokenID is called so the server can tell which
        // account is changing its password.
        params.setTokenID();
        params.setPassportUrl("account/changePasswd");
        params.setKV("auth_code",code);
        params.setKV("passwd", CryptionUtil.encodeMd5(pwd));
        params.setKV("passwd_repeat", CryptionUtil.encodeMd5(pwd2));

        HttpClient.postGetJson(params, new IRequestListener<JSONObject>() {
            @Override
            public void success(JSONObject result) {
                LoadingDialog.stop();

                CHToast.showString(activity,"ch_success");
                dismiss();

                //更新本地
                String pp = CryptionUtil.encodeMd5(editPwd.getText().toString().trim());
                // Loads the current user's record by the user id from GameParams, replaces only
                // passwd, and writes it back.
                UserInfo ui=UserDBHelper.getUser(activity, GameParams.getInstance().getUserId());
                ui.passwd=pp;
                UserDBHelper.updateUser(activity,ui);
            }

            @Override
            public void failed(int code, String msg) {
                LoadingDialog.stop();
                CHToast.show(activity,msg);
            }
        });
    }

    /**
     * Same countdown as the forgot-password dialog, but it shows only the number, for example
     * "58", with no "s".
     */
    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            if(!isShowing()) return;
            count--;
            if(count>=1){
                viewSend.setText(""+count);
                viewSend.postDelayed(runnable,1000);
            }else{
                viewSend.setText(getString("ch_bound_dialog_send"));
                viewSend.setEnabled(true);
            }
        }
    };


    /** 发送验证码*/
    private void sendEmail(){
        LoadingDialog.start(activity);
        Params params=new Params();
        // This code request carries no address, only the token from setTokenID, so the code goes
        // to the email already bound to the account.
        params.setPassportUrl("bind/sendAuthCodeOld");
        params.setTokenID();

        HttpClient.postGetJson(params, new IRequestListener<JSONObject>() {
            @Override
            public void success(JSONObject result) {
                LoadingDialog.stop();
                CHToast.showString(activity,"ch_success");
                // After this, runnable lowers the count each second from 58 down to 1, then
                // restores the label and re-enables sending.
                count=59;

                viewSend.setEnabled(false);
                viewSend.setText(""+count);
                viewSend.postDelayed(runnable,1000);
            }

            @Override
            public void failed(int code, String msg) {
                LoadingDialog.stop();
                CHToast.show(activity,msg);
            }
        });
    }
}
