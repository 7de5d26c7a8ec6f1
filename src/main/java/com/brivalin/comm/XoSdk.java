/*
 * Wraps login, registration, payment and event reporting behind one singleton that extends
 * XoPayParam to keep order and player state. getInstance must be called first: it stores the
 * Activity that every other method uses, builds the instance, and on that first call replays
 * cached DbHelper records. The constructor reads the app key, gets Payment and XoTD, and opens a
 * private preference file. A payment goes from reuqrstPaytype (rate limit, network check and order
 * check on a worker thread) to onSdkPay_ (payment on the UI thread), whose success path reports
 * the recharge to JallatroPlatform and XoTD.
 */
package com.brivalin.comm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.hm.util.xo.SignUtil;
import com.hm.util.xo.JallatroPlatform;
import com.jallatro.pay.PayCallback;
import com.jallatro.pay.PayTsDialog;
import com.jallatro.pay.Payment;
import com.jallatro.pay.util.CheckPayOrderId;
import com.jallatro.pay.util.PubUtils;
import com.jallatro.sdk.login.ILoginPresenter;
import com.jallatro.sdk.login.LoginActivity;
import com.jallatro.sdk.login.LoginCallBack;
import com.jallatro.sdk.login.LoginUitls;
import com.jallatro.sdk.login.LoginJallaTro;
import com.jallatro.sdk.login.UserBean;
import com.jallatro.sdk.login.helper.PhoneUtil;

import java.util.ArrayList;

public class XoSdk extends XoPayParam{
	public static final String sdk_version="302";
	/**
	 * These channel names are compared against CheckPayOrderId.payXotype and passed to Payment.pay
	 * as its payType.
	 */
	public static String ipayNowPay="nowH5";
	public static String gwPay="hggweixin";
	private Payment payment;
	
	/**
	 * Replaced on every getInstance call, so all methods act on the most recently passed Activity.
	 */
	private static Activity mActivity;
	private static XoTD xoTD;

	private SharedPreferences sf;
	
	public static XoSdk instance=null;
	/**
	 * Created by xoSdkInit (through DeviceInit) or, if still null, by the first getInstance;
	 * updateJallatroPlatform returns at once while it is null.
	 */
	public static DbHelper dbHelper;
	
	/**
	 * mActivity is stored before construction because the constructor reads it; later calls only
	 * swap the Activity and return the existing instance.
	 */
	public static XoSdk getInstance(Activity activity){
	  mActivity=activity;
	  if(instance==null){
	   instance=new XoSdk();
	   if(null==dbHelper||dbHelper.equals(""))
	    dbHelper = new DbHelper(mActivity);
	   updateJallatroPlatform(mActivity);
	  }
	  return instance;
	 }
	 /**
	  * Relies on mActivity already being set. If onSdk_Init finds no app key it returns early, but
	  * the preference file and LoginUitls are still set up afterwards.
	  */
	 public XoSdk(){
		 onSdk_Init();
		 sf=mActivity.getSharedPreferences("xo_sdk_sf", Context.MODE_PRIVATE);
		 LoginUitls.getInstance(mActivity);
	 }
	 
	 
	 public static void  xoSdkInit(Context context){
		  dbHelper = new DbHelper(context);
	}
	    //重新提交本地缓存的数据
		public static void updateJallatroPlatform(Activity activity){
			// Posts each cached row's JSON with its flag parsed to an int. Any exception is
			// printed and swallowed, so the lifecycle callers carry on.
			try{
				if(dbHelper==null){return;}
				ArrayList<DbHelper.DataInfo> listDataInfo = dbHelper.query();
				if (listDataInfo != null&&listDataInfo.size()>0) {
				for(DbHelper.DataInfo info : listDataInfo){
					XLog.v("dbHelper="+info.getFlag()+"----"+info.getJson());
					JallatroPlatform.getInstance(activity);
					JallatroPlatform.postJallatroPlatform(info.getJson(),PubUtils.parseInt(info.getFlag()),0);	
				  }
				}
			}catch(Exception e){e.printStackTrace();}
		 }
	    	
	/**
	 * Same steps as onSdk_Init, but with a key supplied by the caller, and the debug setting is
	 * also applied; an empty key returns before anything changes.
	 */
	public void onSdkInit(String sdkKey,boolean debug){
		if(PubUtils.isEmpty(sdkKey)){
			XLog.v("参数值不对");
			return;
		}
		setDebug(debug);
		setXoAppKey(sdkKey);
		payment=Payment.getInstance(mActivity);
		// SignUtil receives the key just stored, so signing uses it from here on.
		SignUtil.setAppKey(getAoappKey());
		xoTD=XoTD.getInstance(mActivity);
	}
	
	/**
	 * Takes the key from PubUtils.getAppKey; setDebug is not called on this path, so logging keeps
	 * whatever state XLog already has.
	 */
	public void onSdk_Init(){
		
		String sdkKey=PubUtils.getAppKey(mActivity);
		
		if(PubUtils.isEmpty(sdkKey)){
			XLog.v("参数值不对");
			return;
		}
		setXoAppKey(sdkKey);
		payment=Payment.getInstance(mActivity);
		SignUtil.setAppKey(getAoappKey());
		xoTD=XoTD.getInstance(mActivity);
		
	}
	
	
	/**
	 * Applies the flag through set_Debug, then calls LoginActivity.popClose.
	 */
	public  void setDebug(boolean isShowLog) {
		set_Debug(isShowLog);
		LoginActivity.popClose();
	}
	
	public void onSdkRegister(){
		if(!isInit()){return;}
		
	}
	
	//静默登陆
    public void SilentLoginView(boolean  isShowLoginLoading,final XoLoginCallBack xoLoginCallBack){
    	// Only loginFail and silentLoginSuccess reach the caller; the other presenter callbacks do
    	// nothing.
    	LoginJallaTro.openSilentLogin(mActivity,  new ILoginPresenter() {
				@Override
				public void sendVerifyCode(String account, String type) {
				}
				@Override
				public void regist(String account, String pwd, String yzm) {
				}
				@Override
				public void loginSuccess() {
				}
				@Override
				public void loginFail(String type) {
					xoLoginCallBack.loginFail(type);
				}
				@Override
				public void saveSuccess() {
				}
				@Override
				public void saveRealName(String userId, String realName) {
				}
				@Override
				public void saveFail(String msg) {
				}
				@Override
				public void silentLoginSuccess(UserBean user) {
				   if(user!=null){
						XLog.v("SilentLogin，phone="+user.getPhone()+" id="+user.getUserId());
						// The user id is stored as the static account id before the caller is
						// notified, so onLogin, setAccount and recharge reporting can read it
						// later.
						set_accountid(user.getUserId());
						xoLoginCallBack.loginSuccess(user);	
					}
				}
				@Override
				public void registSuccess() {
				}
				@Override
				public void registFail(String type) {
				}
				@Override
				public void login(String account, String pwd) {
				}
				@Override
				public void checkVerifyCode(String account, String type, String yzm) {
				}
				@Override
				public void loginByMac() {
					
				}
			});
    }
    
   
    /**
     * One timestamp is shared by showLoginView, showRegistView and reuqrstPaytype. A call within
     * 1500 ms of any accepted call is rejected: for example, a login at t=0 followed by a payment
     * at t=1000 fails with the too-frequent result.
     */
    private long showTime=0;
	public void showLoginView(final XoLoginCallBack xoLoginCallBack){  
		// Checked before the rate limit, so a call made before init returns with no callback and
		// leaves showTime unchanged.
		if(!isInit()){return;}
		if((System.currentTimeMillis()-showTime)<1500){
			xoLoginCallBack.loginFail("操作太频繁了。。。");
			return;
		}
		// Updated only on accepted calls, so rejected calls do not extend the window.
		showTime=System.currentTimeMillis();
		LoginJallaTro.openLogin(mActivity,new LoginCallBack.login(){
					@Override
					public void loginSuccess(UserBean user) {
						 if(user!=null){
						  XLog.v("Login，phone="+user.getPhone()+" id="+user.getUserId());
						  set_accountid(user.getUserId());
						  xoLoginCallBack.loginSuccess(user);
						 }
					}
					@Override
					public void loginFail(String type) {
						xoLoginCallBack.loginFail(type);
					}
				});
		
		
	}
	
	/**
	 * Unlike showLoginView, this method does not check isInit first.
	 */
	public void showRegistView(final XoRegistCallBack xoRegistCallBack){
		if((System.currentTimeMillis()-showTime)<1500){
			xoRegistCallBack.registFail("操作太频繁了。。。");
			return;
		}
		showTime=System.currentTimeMillis();
		
		LoginJallaTro.openRegist(mActivity,new LoginCallBack.regist(){
			@Override
			public void registSuccess() {
				XLog.v("Regist Success");
				xoRegistCallBack.registSuccess();
			}
			
			@Override
			public void registFail(String type) {
				XLog.v("Regist Fail:"+type);
				xoRegistCallBack.registFail(type);
			}
		});
	}
	
	/**
	 * Payment.pay runs on the UI thread of the given activity. Without init, stats 1 and payType 1
	 * are reported at once.
	 */
	public void onSdkPay_(final Activity activity, final int price,final String productName,final String orderid,final String payType,final XoCallBack xoCallBack) {
		if(!isInit()){
			xoCallBack.payResult(1, 1, "未初始化", "", "xo");
			return;
		}
		activity.runOnUiThread(new Runnable() {public void run() {
				payment.pay(activity, price, productName, orderid, payType, new PayCallback() {
					public void payResult(int payType, final int stats, String msg,String orderId, String payPlatfrom) {
							XLog.v("支付结果=s="+payType+"-"+stats+"--"+msg+"--"+orderId+"---"+payPlatfrom);
							// Every result is forwarded first, with each "ZZ" removed from the
							// order id. Only stats 0 then records the pay type and reports the
							// recharge.
							xoCallBack.payResult(payType, stats, msg, orderId.replace("ZZ",""), payPlatfrom);
							if(stats==0){
								set_payType(payPlatfrom);
								doRechargeSuccessEvent();
								// When neither an account nor a password is saved, a paySuccess
								// value of 1 is stored through LoginUitls; any exception is
								// printed and ignored.
								try {
									String account = PhoneUtil.getStringValue(mActivity, "account","");
									String pwd = PhoneUtil.getStringValue(mActivity, "pwd","");
									  if(account.equals("")&&pwd.equals("")){
										  LoginUitls.setIntValue("paySuccess", 1);
									  }else{
										   XLog.v("is login success");
									  }
								} catch (Exception e) {e.printStackTrace();}
								
							}
							// The progress dialog closes for every result, successful or not.
							PubUtils.closeProgressDialog();
						}
					});
			}
		});
	}
	
	/**
	 * Shares showTime with login and registration. The network check and the CheckPayOrderId query
	 * run on a new thread, and their failures are posted back to the UI thread with stats 2 and
	 * platform "alipay".
	 */
	public void reuqrstPaytype(final Activity activity,final int price, final String productName, final String orderID, final String productID,final XoCallBack xoCallBack){
		if ((System.currentTimeMillis() - showTime) < 1500) {
			xoCallBack.payResult(1, 2, "操作太频繁。", orderID.replace("ZZ",""), "alipay");
			return;
		}
		showTime = System.currentTimeMillis();
			new Thread(new Runnable() {
				public void run() {
					if (!PubUtils.IsHaveInternet(activity)) {
						activity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								xoCallBack.payResult(1, 2, "网络连接失败，请检查网络后重新支付。", orderID.replace("ZZ",""), "alipay");
								Toast.makeText(activity, "网络连接失败，请检查网络后重新支付。", Toast.LENGTH_SHORT).show();;
							}
						});
						return;
					} else {
						 // The role and server come from the static state set by onLogin or
						 // setAccount; the order id is passed for both order arguments.
						 if(CheckPayOrderId.getInstance().getCheckResult(activity, get_roleid(), productID, get_serverid(),orderID, orderID)){
					            	// A guest whose paytype is "openGuest" gets the notice dialog
					            	// instead of a payment, and no result is sent until that
					            	// dialog is confirmed.
					            	if(CheckPayOrderId.getInstance().paytype.equals("openGuest")&&CheckPayOrderId.getInstance().getGuest(mActivity)){
					            		TS_Dialog(xoCallBack,orderID);
					        			return;
					            	}
					    		  // The order fields are stored before paying so that
					    		  // doRechargeSuccessEvent can report them; the price becomes a
					    		  // decimal string, e.g. 600 becomes "600".
					    		  set_param(orderID, price+"",productID,productName);
					    		  PubUtils.closeProgressDialog();
					    		  
					    		  // Only payXotype equal to ipayNowPay together with paytype
					    		  // "xiaoaopay" selects ipayNowPay; every other combination pays
					    		  // through gwPay.
					    		  if(CheckPayOrderId.getInstance().payXotype.equals(ipayNowPay)&&CheckPayOrderId.getInstance().paytype.equals("xiaoaopay")){
					    			 onSdkPay_(activity, price, productName, orderID, ipayNowPay, xoCallBack);
					    		  }else if(CheckPayOrderId.getInstance().payXotype.equals(gwPay)&&CheckPayOrderId.getInstance().paytype.equals("xiaoaopay")){
						    		  onSdkPay_(activity, price, productName, orderID, gwPay, xoCallBack);
					    		  }else{
					    			 onSdkPay_(activity, price, productName, orderID, gwPay, xoCallBack);
					    		  }	 		  
					           }else{
					        	   activity.runOnUiThread(new Runnable() {@Override
									public void run() {
										PubUtils.closeProgressDialog();
										xoCallBack.payResult(1, 2, "订单创建失败，请重新支付。", orderID.replace("ZZ",""), "alipay");
										Toast.makeText(activity,"订单创建失败，请重新支付。" , Toast.LENGTH_SHORT).show();;
									}
								});
								return;
					           }
							}
						}
					}).start();
					
	}
	
	/**
	 * Shows a non-cancelable dialog on mActivity's UI thread. A confirm click reports stats 2 and
	 * dismisses it; any other click does neither here.
	 */
	public void TS_Dialog(final XoCallBack xoCallBack,final String orderid){
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PayTsDialog mExitDialog = new PayTsDialog(mActivity, 
						PubUtils.getIdentifier(mActivity, "exitdialog", "style"),
						new PayTsDialog.OnCloseListener() {
							@Override
							public void onClick(Dialog dialog, boolean confirm) {
								if (confirm) {
									xoCallBack.payResult(1, 2, "游客登录，无法支付。", orderid, "alipay");
									dialog.dismiss();
								}
							}
						});
				mExitDialog.setTitle("提示");
				mExitDialog.setCancelable(false);
				mExitDialog.show();	
			}
		});
		
	}
	
	
	public void doInitEvent() {
		if(!isInit()){return;}
	}
	/** 注册 */
	public void doRegisterEvent(String myregaccountid,String myserverid,String gameid,String roleid) {
		// The registration is always posted to JallatroPlatform, but XoTD.onRegister runs only
		// while "accountid_io" is empty in the preference file; the first id is then stored, so
		// later calls skip it.
		if(!isInit()){return;}
		JallatroPlatform.getInstance(mActivity).postregister(myregaccountid,myserverid, gameid,roleid);
		XLog.v("reg = "+myregaccountid+"===accountid_io="+getStringValue("accountid_io"));
		if(getStringValue("accountid_io")==null||"".equals(getStringValue("accountid_io"))){
			xoTD.onRegister(myregaccountid);
			setStringValue("accountid_io", myregaccountid);
		}

	}

	/**
	 * Needs an account id from an earlier login; without one it shows a toast and returns before
	 * setting the role or server.
	 */
	public void onLogin(String roleName ,String myserverId,String roleId) {
		if(!isInit()){return;}
		String myaccountid=get_accountid();
		if(PubUtils.isEmpty(myaccountid)){
			XLog.v("accountid----获取失败！");
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mActivity, "onLogin 参数不对.", Toast.LENGTH_SHORT).show();
				}
			});
			
			return;
		}
		// Role and server are stored statically so that later order checks and recharge reports
		// use them.
		XoSdk.set_roleid(roleId);
		XoSdk.set_serverid(myserverId);
		JallatroPlatform.getInstance(mActivity).postlogin(myaccountid,myserverId, PubUtils.getAppID(mActivity),roleName,roleId);
		xoTD.onLogin(myaccountid);
		XLog.v("accountid="+myaccountid+"--serverid--"+myserverId);

	}

	/** 设置账号 */
	public void setAccount(String _accountid,String accountName,String serverId) {
		// The given id becomes the role id, while doRegisterEvent reports the account id from
		// login; both the registration and XoTD.setAccount run on every valid call.
		if(!isInit()){return;}
		if(PubUtils.isEmpty(_accountid)){
			XLog.v("accountid----获取失败！");
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mActivity, "setAccount 参数不对.", Toast.LENGTH_SHORT).show();;
				}
			});
			return;
		}
		XoSdk.set_roleid(_accountid);
		XoSdk.set_serverid(serverId);
		String accountid=get_accountid();
		doRegisterEvent(accountid,serverId, PubUtils.getAppID(mActivity),_accountid);
		xoTD.setAccount(accountid, accountName,serverId);
	}
	

	/**请求充值*/
	public static void doRechargeEvent(String mpayId,String paymentType,String _cost,String _productid) {
		// _cost is taken in hundredths: priceNum gets it divided by 100 and the virtual amount
		// gets the raw value, e.g. "600" gives 6.0 and 600.0. A non-numeric string throws
		// NumberFormatException.
		if(!isInit()){return;}
		double cost=Double.parseDouble(_cost)/100;
		xoTD.onChargeRequest(mpayId, _productid, cost , "CNY", Double.parseDouble(_cost), paymentType);	
	}

	/**充值完成*/
	public void doRechargeSuccessEvent() {
		// Called only from the success path of onSdkPay_, so it reads the order fields that
		// set_param stored in reuqrstPaytype.
		String productname=get_goodname();
		String accountid=get_accountid();
		
		if(PubUtils.isEmpty(accountid)){
			XLog.v("accountid----获取失败！");
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mActivity, "参数不对,数据未提交成功.请检查账号信息。", Toast.LENGTH_SHORT).show();;
				}
			});
			
			return;
		}
		
		// The amount is sent divided by 100 as a string (e.g. amt "600" becomes "6.0"), while XoTD
		// gets the raw amt. get_testflag is "0" in debug mode and "1" otherwise.
		JallatroPlatform.getInstance(mActivity).postRecharge(accountid,
				get_serverid(),  PubUtils.getAppID(mActivity),Double.parseDouble(get_amt())/100+"", productname, get_goodid(),
				get_goodname(), get_testflag(), "1", get_orderid(), get_roleid(), get_payType(), "3");
		xoTD.onChargeSuccess(accountid, get_orderid(),get_amt(), "CNY",get_payType());
	}

	//初始化参数
	public static void DeviceInit(Context appContext){
		// The DbHelper is created from the application context before device data is posted, so
		// cached records can be replayed later.
		xoSdkInit(appContext);
		JallatroPlatform.postDeviceInit(appContext);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only requestCode 0 is passed on to Payment; all other codes are ignored.
		if(requestCode==0){
			Payment.payAcResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Both lifecycle hooks forward to XoTD first, then retry the cached DbHelper records.
	 */
	public static void onPause(Activity activity){
		if(!isInit()){return;}
		xoTD.onPause(activity);
		try {
			updateJallatroPlatform(activity);
		} catch (Exception e) {e.printStackTrace();}
	}
	
	public static void onResume(Activity activity){
		if(!isInit()){return;}
		xoTD.onResume(activity);
		try {
			updateJallatroPlatform(activity);
		} catch (Exception e) {e.printStackTrace();	}
	}
	
	
	private String xoAPPKey;
	public void setXoAppKey(String appKey){
		xoAPPKey=appKey;
	}
	private String getAoappKey(){
		return xoAPPKey;
	}
	
    /**
     * XLog and Payment switch at once, but the test flag and the debug toast change later on the
     * UI thread, so get_testflag can briefly keep its old value after this returns.
     */
    public void set_Debug(final boolean isShowLog) {
        XLog.setDebug(isShowLog);
        Payment.setMode(isShowLog);
        mActivity.runOnUiThread(new Runnable(){
			
			@Override
			public void run(){
				if (isShowLog) {
					set_testflag("0");
					Toast.makeText(mActivity, "提醒：当前SDK处于DeBug模式。", Toast.LENGTH_LONG).show();;
				}else{
					set_testflag("1");
				}
			}
		});
    }	
    
    /**
     * True as soon as any Activity has been passed to getInstance; it does not check whether an
     * app key was found.
     */
    public static boolean isInit(){
    	if(mActivity!=null){
    		return true;
    	}
    	return false;
    }
    
    
    /**
     * commit writes synchronously on the calling thread.
     */
    public void setStringValue(String key,String value){
    	if(sf==null)return;
    	sf.edit().putString(key, value).commit();
    }
    
    /**
     * Returns "" both for a missing key and when sf is null, which matches the empty-value test in
     * doRegisterEvent.
     */
    public String getStringValue(String key){
    	if(sf==null)return "";
    	return sf.getString(key, "");
    }
    
    
}
