/*
 * Keeps one device number in shared preferences under ch_device_no and an activation flag under
 * ch_device_active. init tries to fill the number from the Google advertising id on a background
 * thread. generateDeviceNo returns the saved value or, when none exists, builds, saves and returns
 * a hashed random one. Both paths write the same key, and both first check that the saved number
 * is empty before producing a new value.
 */
package com.weldeno.internal;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.weldeno.base.ExeOperator;
import com.selririo.mwsdk.utils.CryptionUtil;
import com.selririo.mwsdk.utils.LogUtil;
import com.selririo.mwsdk.utils.SpUtil;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Random;

public class DeviceId {

    public static void init(Context context) {
        // 如果已经存在， 不需要再次获取
        if (!TextUtils.isEmpty(getSavedDeviceNo(context))) {
            return;
        }
        // The advertising id lookup blocks, so it runs off the calling thread. The result is
        // stored only when it is longer than 10 characters and not the all-zero id.
        ExeOperator.runOnThread(new Runnable() {
            @Override
            public void run() {
                // getId already turns the all-zero id into null.
                String deviceNo = getId(context);
                if (deviceNo != null && deviceNo.length() > 10) {
                    SpUtil.putString(context, "ch_device_no", deviceNo);
                }
            }
        });
    }

    /**
     * Catches Throwable as well as Exception, so a missing Play services class or a failed lookup
     * gives null instead of crashing the caller; the library refuses calls on the main thread,
     * which here also ends in null.
     */
    public static String getId(Context context) {
        String advertisingId = null;
        try {
            advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            LogUtil.d("getAdvertisingIdInfo", advertisingId);
        } catch (Exception e) {
            LogUtil.e(e, "getAdvertisingIdInfo");
        } catch (Throwable e) {
            LogUtil.e(e, "getAdvertisingIdInfo");
        }
        if ("00000000-0000-0000-0000-000000000000".equals(advertisingId)) {
            advertisingId = null;
        }
        return advertisingId;
    }

    /**
     * Returns the empty default when nothing has been saved yet, which is what init and
     * generateDeviceNo test for.
     */
    public static String getSavedDeviceNo(Context context) {
        return SpUtil.getString(context, "ch_device_no", "");
    }

    public static String generateDeviceNo(Context context) {
        String deviceNo = getSavedDeviceNo(context);
        if (!TextUtils.isEmpty(deviceNo)) {
            return deviceNo;
        }
        // Device build fields, the current time and ten random characters are joined into one
        // string, which is then hashed with CryptionUtil.encodeMd5 and saved.
        StringBuilder sb = new StringBuilder();
        sb.append(Build.MANUFACTURER);
        sb.append(Build.MODEL);
        sb.append(Build.BRAND);
        sb.append(Build.VERSION.SDK_INT);
        sb.append(Build.VERSION.RELEASE);
        sb.append(Build.BRAND);
        sb.append(System.currentTimeMillis());
        String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        for (int i = 0; i < 10; i++) {
            // nextInt(62) gives an index from 0 to 61, so each of the ten appended characters is a
            // letter or digit taken from base.
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }

        deviceNo = CryptionUtil.encodeMd5(sb.toString());
        LogUtil.d("DeviceId", sb.toString(), deviceNo);
        SpUtil.putString(context, "ch_device_no", deviceNo);
        return deviceNo;
    }

    /**
     * Only a stored 1 counts as active; the default 0 for a missing key means inactive.
     */
    public static boolean isDeviceActive(Context context) {
        return SpUtil.getInt(context, "ch_device_active", 0) == 1;
    }

    public static void activeDevice(Context context) {
        SpUtil.putInt(context, "ch_device_active", 1);
    }
}
