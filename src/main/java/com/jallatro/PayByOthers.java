/*
 * Connects the Lua game layer, through AppActivity.setLuaCallback, to the CHPlatform channel SDK
 * for init, login, logout, payment, role reporting, events and exit. getInstance must run first:
 * it keeps the activity that every static method later uses and builds the singleton, whose
 * constructor registers SdkListener and caches channel and source info in static strings. init,
 * sdkDoLoign and doPay store a Lua callback id in a static int and then call the SDK on the UI
 * thread. SdkListener later reads that id to send a JSON result back to Lua. sendRoleInfo caches
 * server and role fields that doPay copies into PayParams, so payments carry the most recently
 * reported role.
 */
package com.jallatro;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.view.KeyEvent;

import com.selririo.mwsdk.CHMethod;
import com.selririo.mwsdk.CHPlatform;
import com.selririo.mwsdk.ChannelInfo;
import com.selririo.mwsdk.EventBean;
import com.selririo.mwsdk.ISdkEventListener;
import com.selririo.mwsdk.InitResult;
import com.selririo.mwsdk.LoginResult;
import com.selririo.mwsdk.PayParams;
import com.selririo.mwsdk.PayResult;
import com.selririo.mwsdk.SourceInfo;
import com.selririo.mwsdk.UserExtraData;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class PayByOthers{
	static String TAG = "zch";
	
	
	
	private static int m_login_callback;
	
	/**
	 * Set only by the first getInstance call. The static methods dereference it, so calling them
	 * before getInstance fails.
	 */
	protected static Activity _activity;
	/**
	 * Lua callback id stored by sdkDoLoign. Login, switch-account and logout results are all
	 * delivered through this one id.
	 */
	static int m_callback;
	
	/**
	 * Singleton built lazily by getInstance; TD calls sendRoleInfo through this field.
	 */
	public static PayByOthers instance = null;

	/**
	 * Expects _activity to be set already. The listener is registered before onCreate so that SDK
	 * events from then on reach SdkListener.
	 */
	public PayByOthers(){
		Log.d(TAG, "MainActivity initSdk");
		
		CHPlatform.getInstance().setSDKListener( new SdkListener());//设置回调
		CHPlatform.getInstance().onCreate(_activity);//Activity onCreate回调

		ChannelInfo channelInfo = CHPlatform.getInstance().getChannelInfo();//游戏基础配置信息

		String appversioncode = AppActivity.getAppVersionCode();
		Log.d(TAG, "getAppVersionCode====="+appversioncode); //版本号

		SourceInfo souceInfo = CHPlatform.getInstance().getSouceInfo(); //游戏源参数信息：包括推广链接传递的参数信息
		Log.d(TAG, "sourceInfo====="+souceInfo.toString());
		// String concatenation turns whatever the SDK returns, numbers included, into text before
		// it is cached in the static fields.
		chuserId = ""+souceInfo.getUserId();
		chsourceId = ""+souceInfo.getSourceId();
		chversion =""+souceInfo.getVersion();
		Log.d(TAG, "chuserId==" + chuserId);

		Log.d(TAG, "chsourceId==" + chsourceId);
		Log.d(TAG, "chversion==" + chversion);
		
		String md5MacAddress = AppActivity.getMacAddress();
		String systemModel = AppActivity.getSystemModel();
		
		chAppid = ""+channelInfo.getAppId();
		chChannelId = ""+channelInfo.getChannelId();
		chAppkey = channelInfo.getAppKey();
		channelApplyId = channelInfo.getChannelApplyId();
		Log.d(TAG, "chAppid==" + chAppid);
		Log.d(TAG, "chChannelId==" + chChannelId);
		Log.d(TAG, "chAppkey==***");
		Log.d(TAG, "channelApplyId==" + channelApplyId);



	}
	/**
	 * Read by onInitResult to route the init result back to Lua.
	 */
	static int init_callback;
	public static void init(final int callback)
	{
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// Stored before init is called, on the same UI-thread task, so the id is in place
				// when onInitResult fires.
				init_callback = callback;
				CHPlatform.getInstance().init(_activity);

			}
		});
	}

	public static String chAppid;
	public static String chAppkey;
	public static String chChannelId;
	public static String chsourceId;
	public static String channelApplyId;
	public static String chuserId;
	public static String chUid;
	public static String chversion;

	/**
	 * Only the activity passed on the first call is kept. Later calls return the existing instance
	 * and ignore their argument.
	 */
	public static PayByOthers getInstance(Activity a)
	{
		if (instance == null)
		{
			_activity = a;
			instance = new PayByOthers();

		}
		return instance;
	}
	
	
	/**
	 * Inner class whose handlers turn SDK results into JSON strings and pass them to Lua using the
	 * callback ids stored by the static methods.
	 */
	class SdkListener implements ISdkEventListener {
		@Override
		public void onResult(int resultCode , int subResultCode , String extension){
			Log.d(TAG, "MainActivity SdkListener_onResult: code_" + subResultCode + ", msg_" + extension);			
		}
		
		@Override
		public void onInitResult( InitResult ret ){

			Log.d(TAG, "MainActivity SdkListener_onInitResult:" + ret);
			ChannelInfo CurChannelInfo = CHPlatform.getInstance().getChannelInfo();//游戏基础配置信息
			Log.d(TAG, "ChannelInfo:" + CurChannelInfo);

			// Lua receives {"result":"success"} or {"result":"fail"} depending on ret.success.
			JSONObject result = new JSONObject();
			try {
				if ( ret.success ){
					//初始化成功
					result.put("result", "success");
				}else{
					//初始化失败
					result.put("result", "fail");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			AppActivity.setLuaCallback(init_callback, result.toString(), false);

		}//初始化回调
		
		@Override
		public void onLoginResult( LoginResult ret ){
			Log.d(TAG, "MainActivity SdkListener_onLoginResult:" + ret);

			// Cleared for every login result, whether it succeeds or fails.
			AppActivity.isLogin = false;
			String uid = ret.sdkUserId;//用户id
			String sdkToken = ret.sdkToken; //用户token
			String userName = ret.sdkUserName;//帐号名
			String  nickName = ret.extensionJson;//扩展参数

			int errCode = ret.getErrorCode();//错误码
			chUid = uid;
			JSONObject result = new JSONObject();
			try {
				// A successful reply carries the uid, the cached channel id as platform_id, the
				// extension JSON as ext_data, and an empty token.
				if ( ret.isSuccess() ){
					// 登录成功
					result.put("result", "success");
					result.put("id", uid);
					result.put("platform_id", chChannelId);
					result.put("ext_data", nickName); //扩展参数
					result.put("token", "");
				}else{
					// 登录失败
					result.put("result", "fail");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			AppActivity.setLuaCallback(m_callback, result.toString(), false);
			// Lua has already been told of the failure at this point. Codes 3103 and 7102 stop
			// here. Any other failure code calls sdkDoLoign again with the same callback, which
			// starts a new login.
			if (!ret.isSuccess()) {
				//根据错误码判断失败信息
				if (errCode == 3103) {
					// 用户取消登陆

				}
				else if(errCode == 7102){
					// 账号被锁定
				}
				else {
					// 登录失败，重新登录
					sdkDoLoign(m_callback);

				}
			}
		}

		@Override
		public void onSwitchLogin( LoginResult ret ){
			
			Log.d(TAG, "MainActivity SdkListener_onSwitchAccount:" + ret);
			AppActivity.isLogin = false;
			String uid = ret.sdkUserId;//用户id
			String sdkToken = ret.sdkToken; //用户token
			String userName = ret.sdkUserName;//帐号名
			chUid = uid;

			// 先通知退出
			JSONObject result2 = new JSONObject();
			try {
				result2.put("result", "logout");
				result2.put("id", uid);
				result2.put("token", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			AppActivity.setLuaCallback(m_callback,result2.toString(),false);
			// 再通知新账号登录成功

			JSONObject result = new JSONObject();
			try {
				result.put("result", "success");
				result.put("id", uid);
				result.put("token", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			AppActivity.setLuaCallback(m_callback,result.toString(),false);
		}//切换账号
		
		@Override
		public void onLogout(){
			AppActivity.isLogin = false;
			Log.d(TAG, "MainActivity SdkListener_onLogout");
			//账号注销成功
			JSONObject result = new JSONObject();
			try {
				result.put("result", "logout");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			AppActivity.setLuaCallback(m_callback,result.toString(),false);
		}
		
		@Override
		public void onPayResult( PayResult ret ){
			Log.d(TAG, "MainActivity SdkListener_onPayResult:" + ret);

			// Only a successful payment reaches Lua, through m_payCallback and the two-argument
			// setLuaCallback; a failure is only logged.
			if ( ret.isSuccess() ){
				//支付成功
				String orderId = ret.getCpOrder();//游戏自己的订单号
				String SdkOrder = ret.getSdkOrder();//mw后台订单号
				String extension = ret.getExtension();//交易参数
				try {
					JSONObject result = new JSONObject();
					result.put("result", "success");
					
					AppActivity.setLuaCallback(m_payCallback, result.toString());

			}
				catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else{
				//支付失败
				String errMsg = ret.getErrorMsg();//错误信息
				Log.d(TAG, "onPayResult000000000000" + errMsg);
			}
		}

		@Override
		public void onExit(){
			Log.d(TAG, "MainActivity SdkListener_onExit");
			// Ends the whole process once the SDK reports its exit.
			System.exit(0);
		}
	}//游戏回调类
	
	
	static int m_payCallback;
	/**
	 * The callback is stored on the UI thread just before login, and the login results later use
	 * it.
	 */
	public static void sdkDoLoign(final int callback) {
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				m_callback = callback;

				CHPlatform.getInstance().login(_activity);
			}
		});

	}
	
	public static void sdkDoLogout() {
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CHPlatform.getInstance().logout();
			}
		});

	}
	
	/**
	 * Written by sendRoleInfo and read by doPay. They stay at 0 or null until the first role
	 * report.
	 */
	static int SERVER_ID;
	static   String SERVER_NAME;
	static String ROLE_ID;
	static String ROLE_NAME;
	static int ROLE_LEVEL;

	/**
	 * The type is the report kind passed to the SDK. TD passes 1 for role creation, 2 for
	 * setAccount, and 3 for level-up and rename.
	 */
	public void sendRoleInfo(final String roleId,final String roleName,final int roleLevel,
								int serverID, final String serverName,int type){

		SERVER_ID = serverID;
		SERVER_NAME = serverName;
		ROLE_ID = roleId;
		ROLE_NAME = roleName;
		ROLE_LEVEL = roleLevel;

		if (type == 1)
		{
			type = 1;
		}
		if (type == 2)
		{
			type = 2;
		}
		if (type == 3)
		{
			type = 3;
		}
		Log.d("zch", "zzzzzzzzzzzzzzzsendRoleInfo======"+type);

		// Builds the UserExtraData from the arguments and reports it to the SDK right away, on the
		// calling thread.
		CHPlatform.getInstance().setRoleInfo( createExtraData(roleId,roleName,roleLevel,serverID,serverName,type));	//上报角色信息

	}

	/**
	 * Fills the fields the game does not supply with fixed values. Server id and level become
	 * strings. Create time is the current time in whole seconds, so 12345678 ms becomes "12345".
	 */
	private static UserExtraData createExtraData(String roleId, String roleName, int roleLevel, int serverId, String serverName, int dateType) {
		UserExtraData extraData = new UserExtraData();

		extraData.setDataType(dateType);//上报类型

		extraData.setServerID( String.valueOf(serverId) );// 服务器id
		extraData.setServerName(serverName);// 服务器名称
		extraData.setRoleID( roleId );// 角色id
		extraData.setRoleName(roleName);// 角色名
		extraData.setRoleLevel(String.valueOf(roleLevel) );// 角色等级
		extraData.setGameBalance(String.valueOf(0));// 角色游戏币余额数量
		extraData.setVipLevel("1");// 角色VIP等级
		extraData.setPartyName("无");// 角色所在公会
		extraData.setRoleCreateTime(System.currentTimeMillis()/1000+"");//单位：秒
		extraData.setPartyId("0");//公会ID
		extraData.setGameRoleGender("无");//角色性别
		extraData.setGameRolePower("0");//角色战力
		extraData.setPartyRoleId("0");//角色在公会的ID
		extraData.setPartyRoleName("无");//角色在公会的名字
		extraData.setProfessionId("无");//角色职业ID
		extraData.setProfession("无");//角色职业名
		extraData.setFriendlist("无");;//好友列表

		Log.d("zch", "zzzzzzzzzzzzzzzcreateExtraData"+extraData.toString());
		return  extraData;
	}
	
	/**
	 * Runs on the given activity's UI thread. If the SDK supports Exit, its own exit dialog is
	 * shown; otherwise doGameExit shuts the game down directly.
	 */
	public void onExit(Activity activity, final int callback){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(CHPlatform.getInstance().isSupportMethod(CHMethod.Exit)){
					System.out.print("zch1111111111111111111xoOthersExit");
					CHPlatform.getInstance().exit(true);//由SDK弹出退出框
				}else{
					System.out.print("zch22222222222222222xoOthersExit");
					doGameExit();
				}
								
			}
		});
	}//退出游戏，支持退出框时由SDK退出，否则游戏自己退出
	
	
	
	/**
	 * Closes the SDK without a dialog, finishes the cached activity, then terminates the process.
	 */
	private void doGameExit(){
		Log.d(TAG, "MainActivity doGameExit");
		CHPlatform.getInstance().exit(false);//不弹出退出框，直接退出SDK
		_activity.finish();//结束游戏activity 
		System.exit(0);
	}

	
	/**
	 * Returns true only when the SDK exit dialog takes the back key. In the other back-key branch
	 * the process ends inside doGameExit, and other keys return false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		 Log.d(TAG, "MainActivity onKeyDown");
		boolean result = false;//默认可响应其它返回键功能
		//返回键退出
		if( keyCode == KeyEvent.KEYCODE_BACK ){
			if(CHPlatform.getInstance().isSupportMethod(CHMethod.Exit)){
				result = true;//无其它返回功能
				CHPlatform.getInstance().exit(true);
			}else{
				doGameExit();
			}
		}
		return result;
	}
	
	public static void applicationInit(final Application application){
	}
    
	/**
	 * The callback id is stored before the pay request is posted, so onPayResult can reply to it.
	 */
	public static void doPay(Activity activity,int price,String orderID,String itemName,String iapId,final int callback){
		m_payCallback = callback;
		Log.v("zch","doPay_price===" + price);

		// The cast happens before the division so the fraction is kept: 650 gives 6.5 and is sent
		// as "6.5", while integer division would give 6.
		final float ret = (float)price/100;
		Log.v("zch", "doPay_price===" + ret);
		
		final PayParams params = new PayParams();
		params.setProductId(iapId);
		params.setProductName(itemName);
		params.setProductDesc(itemName);
		params.setBuyNum(1);
		params.setBalance(0);

		params.setExtension("pay_extra");
		params.setPrice(""+ret);
		params.setRatio(10);
		// These role and server fields come from the last sendRoleInfo call, not from this
		// method's arguments.
		params.setServerId(""+SERVER_ID);//重要
		params.setServerName( SERVER_NAME );//重要
		params.setRoleId(ROLE_ID);//重要
		params.setRoleName(ROLE_NAME);//重要
		params.setRoleLevel(ROLE_LEVEL);//重要
		params.setVip(String.valueOf(1));
		params.setOrderID(orderID);
		
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.v("zch","params===" + params);
				CHPlatform.getInstance().pay(params);	
			}
		});
	}
	
	/**
	 * Reads td, front_event_id, event_type_name, event_type_id and event_name in that order.
	 * getString throws on the first missing key, so that field and all later ones stay empty
	 * strings.
	 */
	public static void chEvent(String viewstr, String TagName_key, String name, String action, String look, String jsondata) {
		String event_name = "";
		String event_type_name = "";
		String event_type_id = "";
		String front_event_id = "";
		String d_viewstr = "";
		// 按顺序解析，任一字段失败即停止
		try {
			JSONObject jsonObject1 = new JSONObject(jsondata);	
			d_viewstr = jsonObject1.getString("td");
			front_event_id = jsonObject1.getString("front_event_id");

			event_type_name = jsonObject1.getString("event_type_name");
			
			event_type_id = jsonObject1.getString("event_type_id");
			
			event_name = jsonObject1.getString("event_name");
			
			Log.v("zch","chEvent====td="+d_viewstr);
		}catch (JSONException e) {
			Log.e(TAG, "parse login json error");
		}
		Log.v("zch","chEvent=====");
		
		// 事件埋点数据
		EventBean eventBean = new EventBean();
		eventBean.setEventId("场景ID+类型ID+自增编号综合起来的事件ID");
		eventBean.setEventName(event_name);
		eventBean.setEventDesc("场景ID"); 
		eventBean.setStageId("场景名称");
		eventBean.setStageName(event_name);
		eventBean.setEventTypeId(event_type_id);
		eventBean.setEventTypeName(event_type_name);
		eventBean.setEventStatus("1");
		eventBean.setForwardEventId(front_event_id);
		eventBean.setEventOccurTime(d_viewstr);
		eventBean.setEventExt(jsondata);
	}
	
	////////////////////////////////////////AF////////////////////////////
	public static void pointEvent(String eventName) {
		Log.v(TAG, "eventName=" + eventName);

		// The event name gets a literal "appsflyer" prefix, so "purchase" is logged as
		// "appsflyerpurchase", with no parameters.
		CHPlatform.getInstance().logEvent("appsflyer"+eventName, null);
		
	}
}
