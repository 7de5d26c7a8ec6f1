/*
 * Maps charge, register and login events onto static TrackingIO calls through a lazily created
 * singleton.
 */
package com.brivalin.comm;

import android.app.Activity;

import com.reyun.sdk.TrackingIO;

public class XoTrackingIO {
	private static XoTrackingIO instnce;
	public static XoTrackingIO getInstance(Activity activity){
		if(instnce==null){
			instnce=new XoTrackingIO();
		}
		return instnce;
	}
	
	public void onChargeRequest(String orderId,double priceNum, String currencyType, String paymentType){
		// priceNum arrives already divided by 100 from XoTD and is converted to float through its
		// string form.
		TrackingIO.setPaymentStart(orderId, paymentType, currencyType, Float.parseFloat(priceNum+""));
	}
	
	public void onChargeSuccess(String accountId,String orderId,String cost,String currencyType,String paymentType){
		// cost arrives in hundredths and is divided by 100 here, e.g. "600" becomes 6.0; a
		// non-numeric string throws NumberFormatException.
		TrackingIO.setPayment(orderId, paymentType, currencyType, Float.parseFloat(cost)/100);
	}
	
	public void onRegister(String accountId){
		TrackingIO.setRegisterWithAccountID(accountId);
	}
	
	public void onLogin(String accountId){
		
		TrackingIO.setLoginSuccessBusiness(accountId);
	}
}
