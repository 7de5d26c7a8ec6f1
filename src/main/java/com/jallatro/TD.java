package com.jallatro;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.cocos2dx.lua.AppActivity;

/**
 * Static hooks called by the game. The role reports forward to PayByOthers.instance, which must
 * already exist through getInstance, or they throw NullPointerException.
 */
public class TD {

	public static final String ID = "YOUR_TD_APP_ID";
	public static boolean bInit = false;


	public static void Init(Context c) {

		String u_k_id = AppActivity.getAppID();

		// Set to true whatever the app id read above returns.
		bInit = true;
	}

	public static void onPause(Activity c) {

	}

	public static void onResume(Activity c) {

	}
	
	/**
	 * 创建角色，上报类型1
	 * @param account
	 * @param roleName
	 * @param level
	 * @param serverName
	 * @param serverId
	 */
	public static void createRole(String account,String roleName,int level ,String serverName,int serverId ) {

		System.out.print("zch1111111111111111111createRole="+account);
		System.out.print("zch1111111111111111111createRole="+roleName);
		System.out.print("zch1111111111111111111createRole="+level);
		System.out.print("zch1111111111111111111createRole="+serverId);
		System.out.print("zch1111111111111111111createRole="+serverName);

		Log.d("zch", "zzzzzzzzzzzzzzzcreateRole");

		PayByOthers.instance.sendRoleInfo(account,roleName,level,serverId,serverName,1);
	}

	/**
	 * Reports with type 2. The profession argument is not passed on.
	 */
	public static void setAccount(final String sAccount,String roleName,final int user_level,final int profession,String serverName,int serverId) {

		Log.d("zch", "zzzzzzzzzzzzzzzcreateRole");

		PayByOthers.instance.sendRoleInfo(sAccount,roleName,user_level,serverId,serverName,2);

	}
	
	/**
	 * 角色升级，上报类型3
	 * @param account
	 * @param roleName
	 * @param level
	 * @param serverName
	 * @param serverId
	 */
	public static void LevelUp(String account,String roleName,int level ,String serverName,int serverId) {
		PayByOthers.instance.sendRoleInfo(account,roleName,level,serverId,serverName,3);
	}

	/**
	 * Uses type 3, the same type as LevelUp, so the SDK cannot tell a rename from a level-up.
	 */
	public static void Rename(String account,String roleName,int level ,String serverName,int serverId) {

		PayByOthers.instance.sendRoleInfo(account,roleName,level,serverId,serverName,3);

	}

	/**
	 * 任务开始，空实现
	 * @param account
	 */
	public static void onMissionBegin(String account) {
	}
	
	/**
	 * 任务完成，空实现
	 * @param account
	 */
	public static void onMissionCompleted(String account) {
	}
	
	/**
	 * 任务失败，空实现
	 * @param accout
	 * @param progress
	 */
	public static void onMissionFailed(String accout, String progress) {
		
	}
	
	/**
	 * 自定义事件，空实现
	 * @param accout
	 * @param aciton
	 */
	public static void onEvent(String accout, String aciton) {
	}

	/**
	 * 充值请求，空实现
	 */
	public static void onChargeRequest(String account, String chargueOID, float s_cost, String iap_id, float d_cost, String money_type) {
	}
	
	/**
	 * 充值成功，空实现
	 * @param orderId
	 */
	public static void onChargeSuccess(String  orderId){
		
	}
	
	/**
	 * 购买道具，空实现
	 * @param account
	 * @param itemNumber
	 * @param exQuantity
	 */
	public static void onPurchase(String account, int itemNumber, int exQuantity) {
    }


	/**
	 * 奖励发放，空实现
	 * @param arg1
	 * @param sDescription  描述
	 */
	public static void onReward(int arg1, String sDescription) {
    }

	
	/**
	 * 道具使用，空实现
	 * @param sPropsName  道具名
	 * @param iPropsCount  数量
	 */
	public static void onUse(String sPropsName, int iPropsCount) {
		}
}
