/*
 * One screen serves both login and registration, chosen once by the "regist" extra. Each button
 * sends a signed post on a new thread and handles the answer on the UI thread. On success it saves
 * the typed account and password, marks the screen done, reports to the static callback in
 * LoginJallaTro and finishes. If the screen closes without success, onDestroy reports a cancel to
 * that callback.
 */
package com.jallatro.sdk.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.hm.util.xo.SignUtil;
import com.ixdevel.zdzl.R;
import com.jallatro.pay.util.PubUtils;
import com.jallatro.sdk.login.helper.PhoneUtil;

import org.json.JSONObject;

/** The login screen (account, password) and, with the extra "regist", the register screen (and a verify code). */
public class LoginActivity extends Activity {
	/**
	 * Points at the most recently created screen so popClose can finish it from outside. onDestroy
	 * clears it only if it still points at this screen.
	 */
	private static LoginActivity current;
	private boolean regist;
	/**
	 * Set before finish on success, so onDestroy doesn't also report a cancel.
	 */
	private boolean done;
	private EditText account;
	private EditText pwd;
	private EditText code;

	public static void popClose() {
		if (current != null) {
			current.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		current = this;
		regist = getIntent().getBooleanExtra("regist", false);
		setContentView(R.layout.xo_login);
		account = (EditText) findViewById(R.id.xo_account);
		pwd = (EditText) findViewById(R.id.xo_pwd);
		code = (EditText) findViewById(R.id.xo_code);
		findViewById(R.id.xo_code_row).setVisibility(regist ? View.VISIBLE : View.GONE);
		Button submit = (Button) findViewById(R.id.xo_submit);
		submit.setText(regist ? R.string.xo_regist : R.string.xo_login);
		findViewById(R.id.xo_send_code).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send("service/sendCode", "account", text(account), "type", "regist");
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (regist) {
					send("service/register", "account", text(account), "pwd", text(pwd), "code", text(code),
							"imei", PubUtils.getImei(LoginActivity.this));
				} else {
					send("service/login", "account", text(account), "pwd", text(pwd));
				}
			}
		});
	}

	private static String text(EditText edit) {
		return edit.getText().toString().trim();
	}

	private void send(final String path, final String... pairs) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final JSONObject answer = SignUtil.post(path, pairs);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						UserBean user = LoginJallaTro.toUser(answer);
						// A sendCode answer only shows its message, even when it succeeds. Any
						// other answer without a user also shows the service's message and leaves
						// the screen open for another try.
						if (path.endsWith("sendCode") || user == null) {
							Toast.makeText(LoginActivity.this, answer.optString("msg"), Toast.LENGTH_SHORT).show();
							return;
						}
						// The saved account and password are what openSilentLogin uses next time,
						// and what CheckPayOrderId checks to tell a guest.
						PhoneUtil.setStringValue(LoginActivity.this, "account", text(account));
						PhoneUtil.setStringValue(LoginActivity.this, "pwd", text(pwd));
						done = true;
						if (regist && LoginJallaTro.registCallBack != null) {
							LoginJallaTro.registCallBack.registSuccess();
						} else if (!regist && LoginJallaTro.loginCallBack != null) {
							LoginJallaTro.loginCallBack.loginSuccess(user);
						}
						finish();
					}
				});
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (current == this) {
			current = null;
		}
		// Exactly one cancel callback fires, chosen by the screen's mode: backing out of login
		// reports loginFail, and backing out of register reports registFail.
		if (!done && regist && LoginJallaTro.registCallBack != null) {
			LoginJallaTro.registCallBack.registFail("取消注册");
		} else if (!done && !regist && LoginJallaTro.loginCallBack != null) {
			LoginJallaTro.loginCallBack.loginFail("取消登录");
		}
	}
}
