/*
 * A cancelable dialog lets the user change the account password using a code sent to the bound
 * email. initDialog shows the bound email and wires the buttons. Text watchers keep the modify
 * button enabled only while the code and both password fields hold text. sendEmail asks the server
 * for a code and, on success, starts a one-second countdown through runnable, which shares the
 * count field. doBound checks the input, posts the code with MD5 hashes of both passwords, and on
 * success stores the new hash in the local user record.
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

public class NewModifyPwdDialog extends BaseAlertDialog {
  public NewModifyPwdDialog(Activity activity) {
    super(activity);
    setCancel(true);
  }

  @Override
  public int getLayoutId() {
    return getLayout("ch_dialog_modify_pwd_new");
  }

  TextView tvEmail;
  EditText editCode, editPwd, editPwd2;
  Button btnModify;
  TextView viewSend;


  View viewClose;

  @Override
  protected void initDialog() {
    tvEmail = (TextView) findViewById("ch_text_bound_email");
    // The email comes from the shared GameParams property "bound_email"; when it is null or empty
    // the label is hidden rather than shown blank.
    String email = (String) GameParams.getInstance().getProperty("bound_email");
    if(TextUtils.isEmpty(email)) {
      tvEmail.setVisibility(View.GONE);
    } else {
      tvEmail.setVisibility(View.VISIBLE);
      tvEmail.setText(email);
    }

    editCode = (EditText) findViewById("ch_edit_code");
    editPwd = (EditText) findViewById("ch_edit_pwd");
    editPwd2 = (EditText) findViewById("ch_edit_pwd2");
    btnModify = (Button) findViewById("ch_btn_modify");

    // Tapping modify only calls doBound, which repeats the input checks before anything is sent.
    btnModify.setOnClickListener(new DuplicateClickListener() {
      @Override
      public void duplicateClick(View v) {
        doBound();
      }
    });

    viewSend = (TextView) findViewById("ch_text_send");

    viewSend.setOnClickListener(new DuplicateClickListener() {
      @Override
      public void duplicateClick(View v) {
        sendEmail();
      }
    });

    viewClose = findViewById("ch_view_close");
    viewClose.setOnClickListener(new DuplicateClickListener() {
      @Override
      public void duplicateClick(View v) {
        dismiss();
      }
    });

    // Each watcher recomputes the button state after every edit in its field, so the button
    // follows the current text.
    editCode.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start,
                                    int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        setLoginBtnState();
      }
    });

    editCode.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start,
                                    int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        setLoginBtnState();
      }
    });

    // 监听输入框内容，更新修改按钮的可用状态
    editPwd.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start,
                                    int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        setLoginBtnState();
      }
    });

    editPwd2.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start,
                                    int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        setLoginBtnState();
      }

    });
  }

  /**
   * Fields are trimmed first, so a password of only spaces counts as empty and keeps the button
   * disabled.
   */
  private void setLoginBtnState() {
    String code = editCode.getText().toString().trim();
    String pwd = editPwd.getText().toString().trim();
    String pwd2 = editPwd2.getText().toString().trim();
    if ( pwd.isEmpty() || code.isEmpty() || pwd2.isEmpty()) {
      btnModify.setEnabled(false);
    } else {
      btnModify.setEnabled(true);
    }
  }

  /**
   * Checks run in this order: code, first password, its length, second password, its length. The
   * first failure shows a toast and returns, so no request is made. The 16-character limit applies
   * after trimming: a 17-character password is rejected, and one of exactly 16 passes.
   */
  private void doBound() {
    String code = this.editCode.getText().toString().trim();
    String pwd = this.editPwd.getText().toString().trim();
    String pwd2 = this.editPwd2.getText().toString().trim();

    if(TextUtils.isEmpty(code)) {
      CHToast.showString(activity, "ch_input_not_null");
      return;
    }
    if(TextUtils.isEmpty(pwd)) {
      CHToast.showString(activity, "ch_input_not_null");
      return;
    }
    if(pwd.length() > 16) {
      CHToast.showString(activity, "ch_pwd_length_limit");
      return;
    }
    if(TextUtils.isEmpty(pwd2)) {
      CHToast.showString(activity, "ch_input_not_null");
      return;
    }
    if(pwd2.length() > 16) {
      CHToast.showString(activity, "ch_pwd_length_limit");
      return;
    }

    DeviceUtil.hideSoftInput(activity.getApplicationContext(), editPwd);
    LoadingDialog.start(activity);
    Params params = new Params();
    params.setTokenID();
    params.setPassportUrl("account/changePasswd");
    params.setKV("auth_code", code);
    // Both password entries are sent only as MD5 hashes, never as plain text.
    params.setKV("passwd", CryptionUtil.encodeMd5(pwd));
    params.setKV("passwd_repeat", CryptionUtil.encodeMd5(pwd2));

    // Both callbacks stop the loading dialog started above, so it closes whatever the outcome.
    HttpClient.postGetJson(params, new IRequestListener<JSONObject>() {
      @Override
      public void success(JSONObject data) {
        LoadingDialog.stop();
        CHToast.showString(activity, "ch_success");
        dismiss();

        // The local user row gets the same MD5 form that was sent, so the stored hash matches the
        // new server password.
        String newpwd = CryptionUtil.encodeMd5(editPwd.getText().toString().trim());
        //本地保存
        UserInfo info = UserDBHelper.getUser(activity, GameParams.getInstance().getUserId());
        info.passwd = newpwd;
        UserDBHelper.updateUser(activity, info);
      }

      @Override
      public void failed(int error, String msg) {
        LoadingDialog.stop();
        CHToast.show(activity, msg);
      }
    });
  }

  /**
   * Seconds left before another code can be requested; set by sendEmail's success callback and
   * decremented by runnable.
   */
  int count;

  /**
   * The request carries only the token ID, so the server picks the address; the loading dialog is
   * stopped in both callbacks.
   */
  private void sendEmail() {
    LoadingDialog.start(activity);
    Params params = new Params();
    params.setPassportUrl("bind/sendAuthCodeOld");
    params.setTokenID();
    HttpClient.postGetJson(params, new IRequestListener<JSONObject>() {
      @Override
      public void success(JSONObject data) {
        LoadingDialog.stop();
        CHToast.showString(activity, "ch_success");

        // 59 is shown at once and the label stays disabled while runnable counts down once per
        // second.
        count = 59;
        viewSend.setEnabled(false);
        viewSend.setText(count + "");
        viewSend.postDelayed(runnable, 1000);
      }

      @Override
      public void failed(int error, String msg) {
        LoadingDialog.stop();
        CHToast.show(activity, msg);
      }
    });
  }

  /**
   * Trace: 59 shown, then 58 after one second, and so on. When 1 is showing, the next run makes
   * count 0, restores the send text and re-enables it, about 59 seconds in all. If the dialog is
   * no longer showing, the chain stops without rescheduling.
   */
  Runnable runnable = new Runnable() {
    @Override
    public void run() {
      if(!isShowing()) {
        return;
      }
      --count;
      if(count >= 1) {
        viewSend.setText(count + "");
        viewSend.postDelayed(runnable, 1000);
      } else {
        viewSend.setText(getString("ch_bound_dialog_send"));
        viewSend.setEnabled(true);
      }
    }
  };
}
