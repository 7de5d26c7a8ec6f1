/*
 * Produces persistent random values stored under the IMEI, Android ID and SIM serial preference
 * keys. Each public getter returns the value cached through SpUtil, and when that value is empty
 * it generates a new random string and stores it, so later calls return the same one. No hardware
 * identifier is read: the values come from getrandomNumber and getrandomNumber2.
 * DeviceUtil.getDeviceNo hashes all three into its device number.
 */
package com.selririo.mwsdk.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.Random;

public class DeviceInfoHelper {

    public static String getIMEI(Context context) {
        String imei = getSpIMEI(context);
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        imei = getrandomNumber();
        saveIMEI(context, imei);
        return imei;
    }

    /**
     * Unlike the other two getters, this one uses getrandomNumber2, so its value has a different
     * layout.
     */
    public static String getAndroidId(Context activity) {
        String androidId = SpUtil.getString(activity, "Android_Id", "");
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        } else {
            androidId = getrandomNumber2();
            SpUtil.putString(activity, "Android_Id", androidId);
            return androidId;
        }
    }

    public static String getSimSerial(Context context) {
        if (!TextUtils.isEmpty(getSpSimSerial(context))) {
            return getSpSimSerial(context);
        }
        String simSerialNumber = getrandomNumber();
        saveSimSerial(context, simSerialNumber);
        return simSerialNumber;
    }

    private static void saveIMEI(Context context, String imei) {
        SpUtil.putString(context, "Device_IMEI", imei);
    }

    private static String getSpIMEI(Context context) {
        return SpUtil.getString(context, "Device_IMEI", "");
    }

    private static void saveSimSerial(Context context, String simSerial) {
        SpUtil.putString(context, "SimSerial", simSerial);
    }

    private static String getSpSimSerial(Context context) {
        return SpUtil.getString(context, "SimSerial", "");
    }

    private static String getrandomNumber() {
        // fixed prefix followed by 9 random digits
        StringBuffer sb = new StringBuffer("666666");

        // A new Random is created for each digit. The result is always 15 characters long: 6
        // prefix characters plus 9 digits.
        for (int i = 0; i < 9; i++) {
            Random random = new Random();
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private static String getrandomNumber2() {
        // Math.random()*9+1 lies in [1,10), so multiplying by 10000 and truncating gives
        // 10000..99999, which is always five digits.
        int random = (int) ((Math.random() * 9 + 1) * 10000);
        String str = "54321";
        // substring(8) of a 13-digit millisecond count keeps its last 5 digits, so the result is
        // the 5-character prefix, 5 time digits and 5 random digits, 15 characters in all.
        String unstr = String.valueOf(System.currentTimeMillis()).substring(8);
        str = str + unstr + random;
        return str;

    }


    /**
     * True only when both the app's target SDK and the running OS are below API 29.
     */
    private static boolean isLessAndroid29(Context context) {
        return context.getApplicationInfo().targetSdkVersion < 29 && Build.VERSION.SDK_INT < 29;
    }

}
