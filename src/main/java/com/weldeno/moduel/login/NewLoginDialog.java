/*
 * Shows the first login screen: an email box that leads to either password entry or registration,
 * three one-tap login buttons, and a terms checkbox that must be ticked before any of these
 * buttons proceeds. The email path posts the address to the passport server and, from its isBind
 * answer, replaces this dialog with InputPwdDialog or RegisterEmailNewDialog. The social and guest
 * buttons hand this dialog, as ILoginUI, to a request object, which reports back through
 * loginSuccess or loginFailed. Views are looked up in initDialog, so the click handlers depend on
 * it having run.
 */
package com.weldeno.moduel.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.weldeno.http.HttpClient;
import com.selririo.mwsdk.internal.biz.http.IRequestListener;
import com.weldeno.http.Params;
import com.weldeno.internal.SdkParams;
import com.weldeno.moduel.login.request.FacebookLoginRequest;
import com.weldeno.moduel.login.request.GoogleLoginRequest;
import com.weldeno.moduel.login.request.GuestLoginRequest;
import com.weldeno.moduel.login.request.ILoginUI;
import com.weldeno.plugin.RR;
import com.weldeno.ui.act.WebActivity;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.DuplicateClickListener;
import com.weldeno.utils.ViewUtil;

import org.json.JSONObject;

public class NewLoginDialog extends BaseLoginDialog implements ILoginUI {
    /**
     * Optional address from the caller, used only to prefill the input box; null when the
     * one-argument constructor is used.
     */
    String email;

    public NewLoginDialog(Activity activity, String email) {
        super(activity);
        //外部可取消
        setCancel(true);
        this.email = email;

    }

    public NewLoginDialog(Activity activity) {
        this(activity, null);

    }

    @Override
    public int getLayoutId() {
        // The layout is resolved by name at runtime through RR, not through a compiled resource
        // id.
        return RR.layout.get("ch_dialog_login_new");
    }


    EditText editText;
    /**
     * Assigned at the end of initDialog; the click handlers that read it run only after initDialog
     * has returned, so the late assignment is still in time.
     */
    CheckBox checkBox;

    @Override
    protected void initDialog() {
        editText = (EditText) this.findViewById("ch_edit_1");
        if (!TextUtils.isEmpty(email)) {
            editText.setText(email);
        }
        // 注册描述
        TextView des = (TextView) this.findViewById("ch_dialog_login_cbx_des");
        // Both agreement links share one highlight color, resolved by resource name.
        int ftColor = activity.getResources().getColor(RR.get("color", "ch_login_new_green_font"));
        // The agreement sentence is built in order: clickable terms link, plain connector text,
        // then clickable privacy link; each call appends after the previous text, so reordering
        // these calls reorders the sentence.
        ViewUtil.setClickableTextView(des, getString("ch_register_dialog_protocol"), ftColor, new Runnable() {
            @Override
            public void run() {
                // An empty configured server URL falls back to the built-in default page; any
                // non-empty value is opened as it is.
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
        des.append(getString("ch_register_dialog_and"));
        ViewUtil.setClickableTextView(des, getString("ch_register_dialog_privacy"), ftColor, new Runnable() {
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

        // Going back closes this dialog first and then opens AutoLoginDialog, so only one of the
        // two is on screen.
        findViewById("view_back").setOnClickListener(new DuplicateClickListener() {
            @Override
            public void duplicateClick(View v) {
                dismiss();
                new AutoLoginDialog(activity).show();
            }
        });

        // 没有帐号要注册
        findViewById("ch_layout_2").setOnClickListener(new DuplicateClickListener() {
            @Override
            public void duplicateClick(View v) {
                // This local reads the current box text and shadows the email field, so anything
                // the user typed replaces the prefilled value.
                String email = editText.getText().toString().trim();
                if (TextUtils.isEmpty(email)) {
                    CHToast.showString(activity, "ch_input_not_null");
                    return;
                }

                // Empty input is checked before the checkbox, so with both missing only the
                // empty-input toast appears.
                if (!checkBox.isChecked()) {
                    CHToast.showString(activity, "ch_register_dialog_checkbox");
                    return;
                }

                checkEmailReg(email);
            }
        });

        // FB登陆
        findViewById("ch_view_fb").setOnClickListener(new DuplicateClickListener() {
            @Override
            public void duplicateClick(View v) {
                if (!checkBox.isChecked()) {
                    CHToast.showString(activity, "ch_register_dialog_checkbox");
                    return;
                }

                // The request gets this dialog as its ILoginUI; showProgress is called before
                // login so progress is visible while the provider flow runs.
                FacebookLoginRequest request = new FacebookLoginRequest(NewLoginDialog.this);
                request.showProgress();
                request.login();
            }
        });

        // 谷歌登陆
        findViewById("ch_view_google").setOnClickListener(new DuplicateClickListener() {
            @Override
            public void duplicateClick(View v) {
                if (!checkBox.isChecked()) {
                    CHToast.showString(activity, "ch_register_dialog_checkbox");
                    return;
                }

                GoogleLoginRequest request = new GoogleLoginRequest(NewLoginDialog.this);
                request.showProgress();
                request.login();
            }
        });

        // 游客登陆
        findViewById("ch_view_guest").setOnClickListener(new DuplicateClickListener() {
            @Override
            public void duplicateClick(View v) {
                if (!checkBox.isChecked()) {
                    CHToast.showString(activity, "ch_register_dialog_checkbox");
                    return;
                }

                GuestLoginRequest request = new GuestLoginRequest(NewLoginDialog.this);
                request.showProgress();
                request.login();
            }
        });

        // 同意协议
        checkBox = (CheckBox) this.findViewById("ch_chb_1");
    }


    /**
     * The dialog is closed before success is reported, so the caller's callback runs with this
     * screen already gone.
     */
    @Override
    public void loginSuccess() {
        dismiss();
        callbackSuccess();
    }

    /**
     * On failure the dialog stays open for a retry; the message is both shown and passed to the
     * failure callback.
     */
    @Override
    public void loginFailed(int errorCode, String errMsg) {
        CHToast.show(activity, errMsg);
        callbackFailed(errMsg);
    }

    /**
     * Asks the passport server whether the address is already bound, with a loading overlay that
     * stays up until either callback stops it.
     */
    private void checkEmailReg(final String email) {
        LoadingDialog.start(activity);
        Params params = new Params();
        params.setPassportUrl("login/isBindEmail");
        params.setKV("email_addr", email);
        HttpClient.postGetJson(params, new IRequestListener<JSONObject>() {
            @Override
            public void success(JSONObject rs) {
                LoadingDialog.stop();
                NewLoginDialog.this.dismiss();
                if (rs != null) {
                    // optInt yields 0 when isBind is missing or not a number, so only an explicit
                    // 1 leads to password entry; any other value, for example 0, opens
                    // registration with the address prefilled.
                    int isBind = rs.optInt("isBind");
                    if (isBind == 1) {
                        InputPwdDialog dialog = new InputPwdDialog(activity, email);
                        dialog.show();
                    } else {
                        RegisterEmailNewDialog dialog = new RegisterEmailNewDialog(activity, email);
                        dialog.show();
                    }
                }
            }

            @Override
            public void failed(int errorCode, String msg) {
                // On failure this dialog stays on screen, so the user can correct the address and
                // try again.
                LoadingDialog.stop();
                CHToast.show(activity, msg);
            }
        });
    }


}
