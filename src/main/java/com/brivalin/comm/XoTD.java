/*
 * Forwards analytics events to TalkingDataGA and, for charge, register and login events, also to
 * XoTrackingIO, through one lazily created instance. getInstance replaces the static Activity on
 * every call and logs both analytics keys through XLog. The Activity passed to XoTrackingIO is
 * always the one from the most recent getInstance call.
 */
package com.brivalin.comm;

import android.app.Activity;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;
import com.jallatro.pay.util.PubUtils;

public class XoTD {
	private static XoTD instnce;
	private static Activity activity;
	public static XoTD getInstance(Activity _activity){
		activity=_activity;
		XLog.v("td_GA:" + PubUtils.getTGameAnalytics(activity));
		XLog.v("td_AT:" + PubUtils.getTracking(activity));
		if(instnce==null){
			instnce=new XoTD();
		}
		return instnce;
	}
	
	//每个 Activity onResume时调用
	public void onResume(Activity activity){
		TalkingDataGA.onResume(activity);
	}
	
	//每个 Activity onPause时调用
	public void onPause(Activity activity){
		TalkingDataGA.onPause(activity);
	}
	
	public void onReceiveDeepLink(String json){
		
	}
	
	/**
	 * TDGAAccount.setAccount returns the account object, which then receives the name and the
	 * server.
	 */
	public void setAccount(String accountId,String accountName,String gameServer){
		TDGAAccount account=TDGAAccount.setAccount(accountId);
		account.setAccountName(accountName);
		account.setGameServer(gameServer);
	}
	
	/**
	 * priceNum is the converted amount and also goes to TrackingIO. virtualCurrencyAmount goes only to
	 * TalkingData.
	 */
	public void onChargeRequest(String orderId, String item, double priceNum, String currencyType, double virtualCurrencyAmount, String paymentType){
		// For example, doRechargeEvent with cost "600" passes priceNum 6.0 and
		// virtualCurrencyAmount 600.0.
		TDGAVirtualCurrency.onChargeRequest(orderId, item, priceNum, currencyType, virtualCurrencyAmount, paymentType);
		XoTrackingIO.getInstance(activity).onChargeRequest(orderId, priceNum, currencyType, paymentType);
	}
	
	public void onChargeSuccess(String accountId,String orderId,String cost,String currencyType,String paymentType){
		// Only the order id goes to TalkingData; the raw cost string goes to XoTrackingIO, which
		// divides it by 100.
		TDGAVirtualCurrency.onChargeSuccess(orderId);
		XoTrackingIO.getInstance(activity).onChargeSuccess(accountId,orderId,cost,currencyType,paymentType);
	}
	
	public void onRegister(String accountId){
		XoTrackingIO.getInstance(activity).onRegister(accountId);
	}
	
	public void onLogin(String accountId){
		XoTrackingIO.getInstance(activity).onLogin(accountId);
	}
}
