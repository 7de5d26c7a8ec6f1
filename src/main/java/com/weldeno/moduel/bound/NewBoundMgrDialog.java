/*
 * Shows whether email, Facebook and Google are bound to the current account, and lets the user add
 * or remove these bindings. The constructor sorts the given entries into one field per type.
 * `initDialog` reads those fields both to draw each row (bound text or arrow icon) and to decide
 * what a tap does. Email can only be added here. A bound social account can be unbound only while
 * email is also bound; otherwise the user is first prompted to bind email. Adding a social account
 * runs that platform's sign-in, then posts the returned credentials to the passport service and
 * saves the returned username and bound state into `GameParams`.
 */
package com.weldeno.moduel.bound;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.weldeno.base.BaseAlertDialog;
import com.weldeno.http.HttpClient;
import com.selririo.mwsdk.internal.biz.http.IRequestListener;
import com.weldeno.http.Params;
import com.weldeno.internal.GameParams;
import com.weldeno.moduel.login.FacebookLogin;
import com.weldeno.moduel.login.GoogleLogin;
import com.weldeno.plugin.RR;
import com.weldeno.ui.widget.AlertTipDialog;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.DuplicateClickListener;

import java.util.List;

import org.json.JSONObject;

public class NewBoundMgrDialog extends BaseAlertDialog{

    private View viewClose,viewEmail,viewFb,viewGoogle;
    TextView tvEmail,tvFb,tvGoogle;
    /**
     * Each field keeps the last entry of its type in the list. It stays null if the list has no
     * entry of that type.
     */
    BoundEntry emailEntry,fbEntry,googleEntry;
    public NewBoundMgrDialog(Activity activity, List<BoundEntry> boundEntries) {
        super(activity);
        setCancel(true);
        // entry types: 1 = email, 2 = google, 3 = facebook
        for (BoundEntry entry:boundEntries){
            if (entry.type== BoundType.EMAIL){
                emailEntry =entry;
            }
            if (entry.type== BoundType.FACEBOOK){
                fbEntry =entry;
            }
            if (entry.type== BoundType.GOOGLE){
                googleEntry =entry;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return getLayout("ch_dialog_bound_mgr_new");
    }

    @Override
    protected void initDialog() {
        viewClose=findViewById("ch_view_close");
        viewClose.setOnClickListener(new DuplicateClickListener() {
            @Override
            public void duplicateClick(View view) {
                dismiss();
            }
        });
        // Tapping an email row that is already bound does nothing. Otherwise the email dialog
        // opens and this one closes, since its rows are built once from the constructor's entries
        // and do not refresh.
        findViewById("item_email").setOnClickListener(new DuplicateClickListener() {
            @Override
            public void duplicateClick(View view) {
                if (!emailEntry.isBound) {
                    new NewBoundEmailDialog(activity).show();
                    dismiss();
                }
            }
        });
        findViewById("item_fb").setOnClickListener(new DuplicateClickListener() {
            @Override
            public void duplicateClick(View view) {
                // Bound with email bound leads to an unbind confirmation. Bound without email asks
                // to bind email first. Not bound starts the Facebook sign-in.
                if (fbEntry.isBound){
                    if (emailEntry.isBound){
                        unBind(fbEntry.type);
                    }else {
                        // Unlike the email row, choosing OK in the prompt opens the email dialog
                        // while this dialog stays open.
                        tipBoundEmail(new Runnable() {
                            @Override
                            public void run() {
                                new NewBoundEmailDialog(activity).show();
                            }
                        });
                    }
                } else {
                    boundFacebook();
                }
            }
        });

        findViewById("item_google").setOnClickListener(new DuplicateClickListener() {
            @Override
            public void duplicateClick(View view) {
                if (googleEntry.isBound){
                    if (emailEntry.isBound){
                        unBind(googleEntry.type);
                    }else {
                        tipBoundEmail(new Runnable() {
                            @Override
                            public void run() {
                                new NewBoundEmailDialog(activity).show();
                            }
                        });
                    }
                } else {
                    boundGoogle();
                }
            }
        });
        viewEmail=findViewById("icon_right1");
        viewFb=findViewById("icon_right2");
        viewGoogle=findViewById("icon_right3");
        tvEmail=findViewById("bound_text1");
        tvFb=findViewById("bound_text2");
        tvGoogle=findViewById("bound_text3");
        // Only the email row shows the entry's display text. The social rows show a generic bound
        // label, and the arrow icon appears only on unbound rows.
        if (emailEntry.isBound){
            viewEmail.setVisibility(View.GONE);
            tvEmail.setVisibility(View.VISIBLE);
            tvEmail.setText(emailEntry.display);
        }else {
            viewEmail.setVisibility(View.VISIBLE);
            tvEmail.setVisibility(View.GONE);
        }
        if (fbEntry.isBound){
            viewFb.setVisibility(View.GONE);
            tvFb.setVisibility(View.VISIBLE);
            tvFb.setText(RR.string.get("ch_has_bound"));
        }else {
            viewFb.setVisibility(View.VISIBLE);
            tvFb.setVisibility(View.GONE);
        }
        if (googleEntry.isBound){
            viewGoogle.setVisibility(View.GONE);
            tvGoogle.setVisibility(View.VISIBLE);
            tvGoogle.setText(RR.string.get("ch_has_bound"));
        }else {
            viewGoogle.setVisibility(View.VISIBLE);
            tvGoogle.setVisibility(View.GONE);
        }
    }

    /**
     * The loading indicator started here covers both the Google sign-in and the server call. It is
     * stopped in `googleFailed` or, after a successful sign-in, in the callbacks of the overload
     * below.
     */
    private void boundGoogle() {
        LoadingDialog.start(activity);
        GoogleLogin googleLogin=new GoogleLogin(activity, new GoogleLogin.GoogleLoginCallback(){
            @Override
            public void googleSuccess(String accessToken, String userId, String email, String displayName) {
                boundGoogle(accessToken, userId, email, displayName);
            }

            @Override
            public void googleFailed(int errCode, String errMsg) {
                LoadingDialog.stop();
                CHToast.show(activity, errMsg);
            }
        });
        googleLogin.googleSignIn();
    }

    /**
     * Sends the four values from Google sign-in. On success only `GameParams` and a toast change;
     * this dialog's rows keep their old state.
     */
    private void boundGoogle(String accessToken, String userId, String email, String displayName) {
        Params params =new Params();
        params.setPassportUrl("bind/bindGoogleid");
        params.setTokenID();
        params.setKV("google_token",accessToken);
        params.setKV("google_id",userId);
        params.setKV("google_email",email);
        params.setKV("google_display_name",displayName);
        HttpClient.postGetJson(params, new IRequestListener<JSONObject>() {
            @Override
            public void success(JSONObject body) {
                LoadingDialog.stop();
                String username=body.optString("bind_username");
                GameParams.getInstance().saveProperty("bound_user_name",username);
                // The saved `bound_state` is overwritten with the Google type, replacing whatever
                // type was stored before.
                GameParams.getInstance().saveProperty("bound_state",BoundType.GOOGLE);
                CHToast.showString(activity,"ch_success");
            }

            @Override
            public void failed(int errCode, String errMsg) {
                LoadingDialog.stop();
                CHToast.show(activity,errMsg);
            }
        });
    }

    /**
     * Facebook sign-in has three outcomes. Cancel and failure stop the loading indicator here;
     * success hands the user id and token to the overload below.
     */
    private void boundFacebook() {
        LoadingDialog.start(activity);
        FacebookLogin facebookLogin=new FacebookLogin(activity, new FacebookLogin.FacebookLoginCallback(){
            @Override
            public void facebookSuccess(String UserId, String accessToken) {
                boundFacebook(UserId, accessToken);
            }

            @Override
            public void facebookCancel() {
                LoadingDialog.stop();
                CHToast.showString(activity, "ch_cancel");
            }

            @Override
            public void facebookFailed(int statusCode, String errMsg) {
                LoadingDialog.stop();
                CHToast.show(activity, errMsg);
            }
        });
        facebookLogin.login();
    }

    /**
     * Mirrors the Google overload: it posts the Facebook id and token, then on success stores the
     * returned username and the Facebook bound state.
     */
    private void boundFacebook(String UserId, String fbToken) {
        Params params =new Params();
        params.setPassportUrl("bind/bindFacebookid");
        params.setTokenID();
        params.setKV("facebookid",UserId);
        params.setKV("access_token",fbToken);
        HttpClient.postGetJson(params, new IRequestListener<JSONObject>() {
            @Override
            public void success(JSONObject body) {
                LoadingDialog.stop();
                String username=body.optString("bind_username");
                GameParams.getInstance().saveProperty("bound_user_name",username);
                GameParams.getInstance().saveProperty("bound_state",BoundType.FACEBOOK);
                CHToast.showString(activity,"ch_success");
            }

            @Override
            public void failed(int errCode, String errMsg) {
                LoadingDialog.stop();
                CHToast.show(activity,errMsg);
            }
        });
    }

    /**
     * Cancel closes both the prompt and this dialog. OK closes only the prompt and then runs
     * `action`, leaving this dialog open underneath.
     */
    private void tipBoundEmail(final Runnable action) {
        final AlertTipDialog alertTip = new AlertTipDialog(activity);
        alertTip.show();
        alertTip.setContent(activity.getString(RR.string.get("ch_account_email_not_bound_title")));
        alertTip.setCancelButton(activity.getString(RR.string.get("ch_cancel")), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertTip.dismiss();
                dismiss();
            }
        });

        alertTip.setOkButton(activity.getString(RR.string.get("ch_ok")), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertTip.dismiss();
                action.run();
            }
        });
    }

    /**
     * Asks for confirmation first: Cancel only closes the prompt, while OK posts the entry's type
     * as `type` to `bind/unBind`.
     */
    private void unBind(final int type) {
        final AlertTipDialog alertTip = new AlertTipDialog(activity);
        alertTip.show();
        alertTip.setContent(activity.getString(RR.string.get("ch_unbind_tip")));
        alertTip.setCancelButton(activity.getString(RR.string.get("ch_cancel")), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertTip.dismiss();
            }
        });

        alertTip.setOkButton(activity.getString(RR.string.get("ch_ok")), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertTip.dismiss();
                LoadingDialog.start(activity);
                Params params =new Params();
                params.setPassportUrl("bind/unBind");
                params.setTokenID();
                params.setKV("type",type);
                HttpClient.postGetJson(params, new IRequestListener<JSONObject>() {
                    @Override
                    public void success(JSONObject body) {
                        // On success only a toast is shown; `GameParams` and this dialog's rows
                        // are left as they were.
                        LoadingDialog.stop();
                        CHToast.showString(activity,"ch_success");
                    }

                    @Override
                    public void failed(int errCode, String errMsg) {
                        LoadingDialog.stop();
                        CHToast.show(activity,errMsg);
                    }
                });
            }
        });
    }
}
