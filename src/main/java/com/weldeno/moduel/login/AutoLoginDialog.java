/*
 * Shows a welcome dialog with a spinning logo that, after two seconds, logs in by itself with the
 * saved auto-login user, or as a guest when none is saved, unless the user taps the change-user
 * link first. The click handler and the delayed runnable share cancelAutoLogin and canChangeUser
 * under a lock on the dialog, so only one of the two paths wins. Results come back through
 * ILoginUI: success reports to the SDK lifecycle, and failure toasts the message and falls back to
 * NewLoginDialog.
 */
package com.weldeno.moduel.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldeno.internal.GameParams;
import com.weldeno.internal.data.UserInfo;
import com.weldeno.moduel.login.request.GuestLoginRequest;
import com.weldeno.moduel.login.request.ILoginUI;
import com.weldeno.moduel.login.request.NormalLoginRequest;
import com.weldeno.ui.widget.CHToast;

public class AutoLoginDialog extends BaseLoginDialog implements ILoginUI {
    private ImageView userLogo;
    private TextView ch_dialog_username;
    private TextView ch_dialog_change_user;
    /**
     * Set by the change-user click and read by the delayed runnable, so the automatic login never
     * starts once the user has opted out.
     */
    private boolean cancelAutoLogin = false;
    /**
     * Cleared when the automatic login begins; after that a change-user click still dismisses the
     * dialog but no longer opens the manual one.
     */
    private boolean canChangeUser = true;

    public AutoLoginDialog(Activity context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return getLayout("ch_dialog_auto_login");
    }

    @Override
    protected void initDialog() {
        userLogo = (ImageView) findViewById("ch_user_logo");
        // Turns the logo a full circle about its own centre every 500 ms, repeating with no end
        // count.
        Animation rotateAnimation = new RotateAnimation(0, 360
                , Animation.RELATIVE_TO_SELF, 0.5f
                , Animation.RELATIVE_TO_SELF, 0.5f
        );
        long durationMillis = 500;
        rotateAnimation.setDuration(durationMillis);
        //保持动画完成时的状态
        rotateAnimation.setFillAfter(true);
        //设置动画的插入器
        rotateAnimation.setInterpolator(new LinearInterpolator());
        //设置动画的重复数
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        //开始动画
        userLogo.startAnimation(rotateAnimation);


        ch_dialog_change_user = (TextView) findViewById("ch_dialog_change_user");
        ch_dialog_username = (TextView) findViewById("ch_dialog_username");

        ch_dialog_change_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                synchronized (AutoLoginDialog.this) {
                    if (canChangeUser) {
                        cancelAutoLogin = true;
                        normalLogin();
                    }
                }
            }
        });

        String welcome = getString("ch_login_auto_welcome");
        UserInfo userInfo = GameParams.getInstance().getAutoLoginUserInfo();
        if (userInfo != null)
            ch_dialog_username.setText(welcome + ":" + userInfo.userName);
        else
            ch_dialog_username.setText(welcome);

        ch_dialog_username.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The unlocked check skips taking the lock in the cancelled case. The second check
                // inside the lock is the one that decides, since a click may have set the flag in
                // between.
                if (!cancelAutoLogin) {
                    synchronized (AutoLoginDialog.this) {
                        if (!cancelAutoLogin) {
                            canChangeUser = false;
                            // canChangeUser is already false before this return, so a finishing
                            // activity gets neither the login nor the manual dialog.
                            if (activity.isFinishing()) {
                                return;
                            }
                            ch_dialog_change_user.setEnabled(false);
                            ch_dialog_change_user.setText(getString("ch_login_auto_logining"));

                            doLogin();
                        }
                    }
                }
            }
        }, 2000);
    }

    private void doLogin() {
        UserInfo userInfo = GameParams.getInstance().getAutoLoginUserInfo();
        if (userInfo != null) {
            NormalLoginRequest normalLoginRequest = new NormalLoginRequest(this, userInfo.loginType);
            // Saved credentials go in the third argument with the second left null, the reverse of
            // the typed password in InputPwdDialog.
            normalLoginRequest.setUserAndPwd(userInfo.userName, null, userInfo.passwd);
            normalLoginRequest.login();
        } else {
            new GuestLoginRequest(this).login();
        }
    }

    private void normalLogin() {
        new NewLoginDialog(activity).show();
    }

    @Override
    public void loginSuccess() {
        dismiss();
        callbackSuccess();
    }

    @Override
    public void loginFailed(int status, String message) {
        // Every failure ends the automatic path by dismissing and opening manual login; the toast
        // appears only for a non-empty message.
        if (!TextUtils.isEmpty(message)) {
            CHToast.show(activity, message);
        }
        dismiss();
        normalLogin();
    }
}
