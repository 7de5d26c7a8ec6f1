/*
 * Drives a demo screen that exercises the XoSdk client. Its buttons trigger silent login,
 * interactive login, payment, account binding, role creation and a login event, and each reports
 * through XLog or a Toast. The roleid field is shared state: it starts as a fixed value, is
 * replaced by the user id on login, grows a suffix on role creation, and gets a random digit
 * appended to the copy sent with login events. Lifecycle and activity-result callbacks are
 * forwarded to the SDK.
 */
package com.prirerix.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ixdevel.zdzl.R;
import com.jallatro.pay.util.PubUtils;
import com.jallatro.sdk.login.UserBean;
import com.brivalin.comm.XLog;
import com.brivalin.comm.XoLoginCallBack;
import com.brivalin.comm.XoRegistCallBack;
import com.brivalin.comm.XoSdk;

import java.util.Random;

public class MainActivity extends Activity {

	Button init ;
	Button login ;
	Button pay ;
	Button register ;
	Button createRole ;
	Button loginEvent;
	Button registerEvent;
	Button upgradeEvent;
	Button rechargeEvent;

	/**
	 * Set in initSdk and read only by onActivityResult; click handlers fetch the instance
	 * themselves.
	 */
	XoSdk xoSdk ;

	/**
	 * Default server, level and role values sent with login events and role creation.
	 */
	String serverID = "1";
	String levelno = "1";
	String roleid = "565656";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xo_demo_main);
		initView();
		// initView only registers listeners, so running it before initSdk is fine.
		initSdk();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Lets the SDK see the activity come to the foreground; onPause below mirrors it.
		XoSdk.onResume(MainActivity.this);
	}

	@Override
	public void onPause() {
		super.onPause();
		XoSdk.onPause(MainActivity.this);
	}

	public void initSdk(){
		xoSdk = XoSdk.getInstance(this);
		xoSdk.setDebug(true);
	}
	public void initView(){
		((Button)findViewById(R.id.init)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				XoSdk.getInstance(MainActivity.this).SilentLoginView(true, new XoLoginCallBack() {
					@Override
					public void loginSuccess(UserBean userBean) {
						XLog.v("loginSuccess="+userBean.getUserId() +",,="+ userBean.getUserName()+"---"+userBean.getToken());

						// The sign is the MD5 of user id, token, game id and app key joined in
						// that order with no separators, so reordering changes the sign.
						String tokenSign = PubUtils.MD5(userBean.getUserId()+userBean.getToken()+
								PubUtils.getGameID(getApplicationContext())+PubUtils.getAppKey(getApplicationContext()));

						XLog.v("loginSuccess=MD5:"+ tokenSign);
						// Later login events and role creation build on this value.
						roleid = userBean.getUserId();
						Toast.makeText(MainActivity.this, "登录成功："+ userBean.getUserId(),Toast.LENGTH_LONG).show();

					}

					@Override
					public void loginFail(String msg) {

					}
				});


			}});




		login = (Button)findViewById(R.id.login);
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				XoSdk.getInstance(MainActivity.this).showLoginView(new XoLoginCallBack() {
					@Override
					public void loginSuccess(UserBean userBean) {

						XLog.v("loginSuccess="+userBean.getUserId() +",,="+ userBean.getUserName());
						roleid = userBean.getUserId();
						Toast.makeText(MainActivity.this, "登录成功："+ userBean.getUserId(),Toast.LENGTH_LONG).show();

						XLog.v("loginSuccess="+userBean.getUserId() +",,="+ userBean.getUserName()+"---"+userBean.getToken());

						final String tokenSign = PubUtils.MD5(userBean.getUserId()+userBean.getToken()+
								PubUtils.getGameID(getApplicationContext())+PubUtils.getAppKey(getApplicationContext()));

						XLog.v("loginSuccess=MD5:"+ tokenSign);




						// The POST runs on its own thread because Android rejects network calls on
						// the UI thread; its result is only logged.
						new Thread(new Runnable() {

							@Override
							public void run() {
								StringBuffer sb = new StringBuffer();

								sb.append("mid=9002");
								sb.append("&sign="+tokenSign);


								// A system property of this name overrides the default endpoint.
								String url = System.getProperty("jallatro.gameserver", "https://community.example/GameServer/client/index.jsp");

								String result = PubUtils.sendPost(url, sb.toString());

								XLog.v("loginSuccess=tokenSign:" + result + "--sign:" + sb.toString());
							}
						}).start();



						// Sent without waiting for the POST above; the role id gets one random
						// digit 0–9, so user id "42" may become "427".
						XoSdk.getInstance(MainActivity.this).onLogin(levelno, serverID, roleid + new Random().nextInt(10));


					}

					@Override
					public void loginFail(String msg) {
						XLog.v("loginFail="+msg);
					}
				});
			}});
		pay = (Button)findViewById(R.id.pay);
		pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current time in milliseconds with "11111" appended, so 1000 ms gives
				// "100011111".
				String payinfo = String.valueOf(System.currentTimeMillis())+"11111";

				final PayDialog dialog = new PayDialog(MainActivity.this,PubUtils.getIdentifier(MainActivity.this, "FullScreenDialog_new", "style"), "1钻石",1,payinfo,"1");
				dialog.show();


			}
		});

		register = (Button)findViewById(R.id.resister);
		register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				XoSdk.getInstance(MainActivity.this).showRegistView(new XoRegistCallBack() {
					@Override
					public void registSuccess() {
						XLog.v("绑定成功。");
					}

					@Override
					public void registFail(String msg) {
						XLog.v("绑定失败。"+msg);
					}
				});

				// Shown as soon as the binding view opens, before either callback reports the
				// outcome.
				Toast.makeText(MainActivity.this, "绑定", Toast.LENGTH_SHORT).show();
			}
		});

		createRole = (Button)findViewById(R.id.createrole);
		createRole.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int x = new Random().nextInt(10);
				// Each press appends another suffix, so "565656" becomes "565656_3", then
				// "565656_3_7"; the nickname uses the same digit.
				roleid = roleid+"_"+x;
				XoSdk.getInstance(MainActivity.this).setAccount(roleid,"账号昵称_"+x,serverID);



			}
		});

		loginEvent = (Button)findViewById(R.id.login_evnet);
		loginEvent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				XoSdk.getInstance(MainActivity.this).onLogin(levelno, serverID, roleid + new Random().nextInt(10));
				XLog.v("登录事件");
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Relies on initSdk having set xoSdk, which onCreate does before any result can arrive.
		xoSdk.onActivityResult(requestCode, resultCode,data);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
}
