/*
 * Starts the two analytics libraries with keys and the app id read through PubUtils. In onCreate
 * it then runs XoSdk.DeviceInit, which creates the local DbHelper and posts device data.
 */
package com.brivalin.comm;

import android.app.Application;

import com.reyun.sdk.TrackingIO;
import com.tendcloud.tenddata.TalkingDataGA;
import com.jallatro.pay.util.PubUtils;

public class XoApplication extends Application {
	
	@Override
	public void onCreate() {
		super.onCreate();	
		
		TalkingDataGA.init(this, PubUtils.getTGameAnalytics(this), PubUtils.getAppID(this));
		TrackingIO.initWithKeyAndChannelId(this, PubUtils.getTracking(this), PubUtils.getAppID(this));
		XoSdk.DeviceInit(getApplicationContext());
		
		
	}
	/**
	 * Repeats only the two analytics init calls of onCreate on a given Application;
	 * XoSdk.DeviceInit is not called here, so no DbHelper is created by this path.
	 */
	public static void initXoApplication(Application application) {
		TalkingDataGA.init(application, PubUtils.getTGameAnalytics(application), PubUtils.getAppID(application));
		TrackingIO.initWithKeyAndChannelId(application, PubUtils.getTracking(application), PubUtils.getAppID(application));
	}
	
}
