/*
 * Builds and sends error reports to the "sdk/updateException" endpoint. appLauch stores the
 * context and launch time, and CrashHandler.init calls it. Each report is one JSON string in the
 * "d" parameter. It holds device and OS fields, the app and plugin identifiers, device number,
 * user id, BuryHelper's load message and the process kind, and adds package fields when a context
 * was stored. postErrorEvent sends on the calling thread, which CrashHandler runs on its own
 * worker. postErrorEventInThread starts a new thread for the same request.
 */
package com.weldeno.moduel.crash;

import android.content.Context;
import android.os.Build;

import com.weldeno.external.PluginApplication;
import com.weldeno.http.HttpClient;
import com.weldeno.http.Params;
import com.weldeno.internal.DeviceId;
import com.weldeno.internal.GameParams;
import com.weldeno.internal.SdkParams;
import com.selririo.mwsdk.utils.DeviceUtil;
import com.selririo.mwsdk.utils.LogUtil;
import com.weldeno.utils.ProcessUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 错误上报
 */

public class ErrorLogReport {
  private static final String TAG = "ErrorLogReport";

  private ErrorLogReport(){

  }

  public static ErrorLogReport getIntance(){
    return EnumInstance.INSTANCE.getInstance();
  }

  /**
   * The enum constant is created once by the JVM on first use, so getIntance returns one shared
   * object without locking.
   */
  private enum EnumInstance {
    INSTANCE;
    private ErrorLogReport upload;

    EnumInstance() {
      upload = new ErrorLogReport();
    }

    public ErrorLogReport getInstance() {
      return upload;
    }
  }

  private String lauchTime;
  private Context context;

  /**
   * Until this runs, context and lauchTime are null, so makeJson omits the package, install id and
   * app name fields.
   */
  public void appLauch(Context context) {
    this.context = context;
    lauchTime = DeviceUtil.formatTime(System.currentTimeMillis());
  }

  public void postErrorEventInThread(final String msg) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        HttpClient.postSyncJson(getParams(msg));
      }
    }).start();
  }

  private Params getParams(String msg) {
    Params params = new Params();
    params.setPassportUrl("sdk/updateException");
    params.setKV("d", makeJson(msg));
    return params;
  }

  /**
   * The synchronous call blocks the calling thread until the request finishes.
   */
  public void postErrorEvent(String msg) {
    HttpClient.postSyncJson(getParams(msg));
  }

  private String makeJson(String msg) {
    JSONObject jsonObject = new JSONObject();
    try {
      // Manufacturer, model and brand are joined with "&" into a single field.
      jsonObject.put("device", Build.MANUFACTURER + "&" + Build.MODEL + "&" + Build.BRAND);
      jsonObject.put("os", Build.VERSION.SDK_INT);
      jsonObject.put("os_name", Build.VERSION.RELEASE);
      jsonObject.put("targetVersion", DeviceUtil.getTargetSdkVersion(context));
      jsonObject.put("error", msg);
      jsonObject.put("time", DeviceUtil.formatTime(System.currentTimeMillis()));
      jsonObject.put("lauch", lauchTime);
      jsonObject.put("g", SdkParams.getInstance().getAppId());
      jsonObject.put("sdkGenerateTime", "20230310163117"); // sdk生成时间
      jsonObject.put("v", SdkParams.getInstance().getPluginVersion());
      jsonObject.put("isDebug", true);
      jsonObject.put("deviceNo", DeviceId.getSavedDeviceNo(PluginApplication.getContext()));
      jsonObject.put("userId",  GameParams.getInstance().getUserId());
      // Adds the load and event flags gathered by BuryHelper, so each report shows which markers
      // were set.
      jsonObject.put("bury", BuryHelper.getInstance().getLoadMsg());
      jsonObject.put("uiProcess", ProcessUtil.isUIProcess(PluginApplication.getContext()));

      // These fields need the context stored by appLauch and are left out without it.
      if(context != null) {
        jsonObject.put("pkg", context.getPackageName());
        jsonObject.put("installid", DeviceUtil.getInstallID(context));
        jsonObject.put("name", DeviceUtil.getAppName(context));
      }

    } catch (JSONException e) {
      e.printStackTrace();
    }
    LogUtil.e(TAG, "error JSONObject:" + jsonObject.toString());
    return jsonObject.toString();
  }

}
