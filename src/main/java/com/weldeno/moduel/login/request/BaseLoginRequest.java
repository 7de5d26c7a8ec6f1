/*
 * Runs the shared second half of a login or registration round trip. Subclasses post a request
 * with this object as the listener, and the server reply arrives in success or failed. A non-null
 * reply with a non-empty user id becomes a LoginResult tagged with this request's login type. It
 * is kept in tmpLoginResult and passed to the subclass's handleLoginResult to update the local
 * user record, then saved to GameParams. The UI is then told of success unless doRegisterAction
 * takes over. The loading dialog shows only if showProgress was called before startProgress, and
 * failed always stops it before notifying the UI.
 */
package com.weldeno.moduel.login.request;

import android.app.Activity;
import android.text.TextUtils;

import com.ixdevel.res.RR;
import com.selririo.mwsdk.internal.biz.http.IRequestListener;
import com.weldeno.internal.GameParams;
import com.weldeno.internal.data.UserInfo;
import com.weldeno.moduel.crash.BuryHelper;
import com.weldeno.moduel.init.UserDBHelper;
import com.weldeno.moduel.login.LoginResult;
import com.weldeno.ui.widget.LoadingDialog;

import org.json.JSONObject;

public abstract class BaseLoginRequest implements IRequestListener<JSONObject> {
    Activity activity;
    ILoginUI loginUI;
    int loginType;
    /**
     * Holds the validated reply between success and the no-argument handleLoginResult, and is
     * replaced on each accepted reply.
     */
    LoginResult tmpLoginResult;
    /**
     * Set only by showProgress, and checked by both startProgress and stopProgress, so calling it
     * before login gives a dialog that is opened and closed as a pair.
     */
    boolean showLoadingProgress;

    public BaseLoginRequest(ILoginUI loginUI, int loginType) {
        BuryHelper.setNormalRegState(this.getClass().getName() + " create");
        this.loginUI = loginUI;
        this.activity = loginUI.getActivity();
        this.loginType = loginType;

    }

    public void showProgress() {
        showLoadingProgress = true;
    }

    protected void startProgress() {
        if (showLoadingProgress) {
            LoadingDialog.start(activity);
        }
    }

    protected void stopProgress() {
        if (showLoadingProgress) {
            LoadingDialog.stop();
        }
    }

    @Override
    public void success(JSONObject data) {
        // A null reply becomes a failure with code 0 and the error text suffixed "(120)".
        if (data == null) {
            failed(0, RR.getErrorConstString() + "(120)");
            return;
        }
        LoginResult loginResult = new LoginResult(data);
        loginResult.loginType = loginType;
        // A reply without a user id fails with suffix "(121)" before anything is stored, since the
        // local user lookup is keyed by that id.
        if (TextUtils.isEmpty(loginResult.userId)) {
            failed(0, RR.getErrorConstString() + "(121)");
            return;
        }
        tmpLoginResult = loginResult;
        handleLoginResult();
    }

    @Override
    public void failed(int errorCode, String error) {
        // Records the concrete subclass name with the code, so a cancelled Facebook login yields
        // the class name followed by "_failed:-1".
        BuryHelper.setNormalRegState(this.getClass().getName() + "_failed:" + errorCode);
        stopProgress();
        loginUI.loginFailed(errorCode, error);
    }

    /**
     * The subclass updates the local user record first, then the result goes to GameParams, and
     * the dialog closes before the UI hears of success.
     */
    private void handleLoginResult() {
        handleLoginResult(tmpLoginResult);
        GameParams.getInstance().saveLoginResult(tmpLoginResult);
        stopProgress();
        // A subclass that overrides doRegisterAction to return true takes over the flow, and
        // onLoginSuccess is then not called here.
        if (!doRegisterAction()) {
            onLoginSuccess();

        }
    }

    protected void onLoginSuccess() {
        BuryHelper.setNormalRegState(this.getClass().getName() + "_onLoginSuccess");
        loginUI.loginSuccess();
    }

    /**
     * Receives the reply already checked for a non-empty userId. Implementations look the user up
     * by that id and then insert or update the local record.
     */
    protected abstract void handleLoginResult(LoginResult result);

    public UserInfo getUserInfo(String userId) {
        return UserDBHelper.getUser(activity, userId);
    }

    public void saveUserInfo(UserInfo userInfo) {
        UserDBHelper.addUser(activity, userInfo);

    }

    public void updateUserInfo(UserInfo userInfo) {
        UserDBHelper.updateUser(activity, userInfo);

    }

    /**
     * Default false, so a plain login reports success straight away.
     */
    protected boolean doRegisterAction(){
        return false;
    }
}
