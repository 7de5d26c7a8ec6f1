/*
 * Collects device and app information for the SDK: a device number, the advertising id, an install
 * id, and helpers for the clipboard, locale, time and the soft keyboard. getDeviceNo computes the
 * device number once from DeviceInfoHelper's cached values and keeps it in SpUtil. saveDeviceNo
 * prefers a number already stored in a file by FileUtil under the app id and falls back to
 * getDeviceNo; it sets the result on InternalConfig and writes the device file when none is found.
 * setDeviceNo replaces both the config value and the file. The advertising id is read by
 * reflection, normally through getAdIdInThread so the blocking lookup runs off the caller's
 * thread, and is cached in SpUtil and set on the channel info.
 */
package com.selririo.mwsdk.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.selririo.mwsdk.CHPlatform;
import com.selririo.mwsdk.internal.biz.InternalConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class DeviceUtil {


    private static final String TAG = "DeviceUtil";

    /**
     * 获取设备唯一识别号
     *
     * @return
     */
    public static String getDeviceNo(Context context) {
        //Sp内有值  reload获取
        String deviceFromSp = getSpDeviceNo(context);
        // The cached value wins, so the number stays the same across calls once it has been
        // stored.
        if (!TextUtils.isEmpty(deviceFromSp)) {
            LogUtil.d(TAG, "getDeviceNo", "getSpDeviceNo", deviceFromSp);
            return deviceFromSp;
        }
        if (TextUtils.isEmpty(deviceFromSp)) {
            // Each DeviceInfoHelper getter caches its own random value, so these inputs are
            // already stable once they have been created.
            String imei = DeviceInfoHelper.getIMEI(context);
            String simSerial = DeviceInfoHelper.getSimSerial(context);
            long uuid_high = 0;
            long uuid_low = 0;
            // The UUID's high 64 bits come from the Android ID hash. The low 64 bits put the IMEI
            // hash in the upper half and OR in the SIM serial hash. The UUID string is then passed
            // through CryptionUtil.encodeMd5.
            uuid_high = DeviceInfoHelper.getAndroidId(context).hashCode();
            uuid_low = ((long) imei.hashCode() << 32) | simSerial.hashCode();
            deviceFromSp = new UUID(uuid_high, uuid_low).toString();
            deviceFromSp = CryptionUtil.encodeMd5(deviceFromSp);
            LogUtil.d(TAG, "getDeviceNo", "generat", deviceFromSp);
        } else {
            LogUtil.d(TAG, "getDeviceNo", "getFromOldConfig", deviceFromSp);
        }
        // Storing the number makes every later call take the cached branch above.
        saveSpDeviceNo(context, deviceFromSp);
        return deviceFromSp;
    }


    public static String getAndroidId(Context context) {
        return DeviceInfoHelper.getAndroidId(context);
    }


    /**
     * 获取imei
     *
     * @return
     */
    public static String getImei(Context act) {
        return DeviceInfoHelper.getIMEI(act);
    }

    /**
     * 获取时间戳
     *
     * @return
     */
    public static String getUnixTimestamp() {
        // Formatting and then reparsing with the same pattern drops the milliseconds. Keeping the
        // first 10 of the 13 millisecond digits gives whole seconds as text. Any exception falls
        // through to "0".
        try {
            // 获取时间戳
            Timestamp ts = Timestamp.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            // 转化为String
            String tsStr = String.valueOf(ts);
            // 格式化成时间字符串
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long timestamp = sdf.parse(tsStr).getTime();
            return String.valueOf(timestamp).substring(0, 10);
        } catch (Exception e) {
        }
        return "0";
    }


    /**
     * 从流中获取内容
     *
     * @param is
     * @return
     * @throws IOException
     */
    private static String crunchifyGetStringFromStream(InputStream is) throws IOException {
        // Decodes the stream as UTF-8 in 2048-char chunks. The stream is closed in finally even
        // when reading throws, and a null stream yields "No Contents" rather than null.
        if (is != null) {
            Writer writer = new StringWriter();
            char[] buffer = new char[2048];
            try {
                Reader reader = new BufferedReader(new InputStreamReader(is,
                        "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                is.close();
            }
            return writer.toString();
        } else {
            return "No Contents";
        }
    }

    /**
     * 复制到粘贴板
     *
     * @param context
     * @param msg
     */
    public static void copyToClip(Context context, String msg) {
        ClipboardManager clipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip gets the user-visible label "Text" and plain-text content.
        ClipData clip = ClipData.newPlainText("Text", msg);
        clipboard.setPrimaryClip(clip);
    }


    /**
     * 保存设备码到config的文件内，所有自带额设备文件路径都要保持规则一致
     */
    public static void saveDeviceNo(Context context) {
        // Search order: the device file via readDeviceFile, then the copy in the internal files
        // directory, then a freshly computed getDeviceNo.
        InternalConfig config = InternalConfig.getInstance();
        String deviceNo = null;
        if (TextUtils.isEmpty(deviceNo)) {
            deviceNo = FileUtil.readDeviceFile(context, config.getAppId());
        }
        if (TextUtils.isEmpty(deviceNo)) {
            deviceNo = FileUtil.readDeviceFileFromInternal(context, config.getAppId());
        }
        //如果deviceNo存在说明是设备已经激活了
        if (TextUtils.isEmpty(deviceNo)) {
            //说明需要激活
            LogUtil.debugLog(TAG, "device need active");
            //获取设备号
            deviceNo = getDeviceNo(context);
        } else {
            //设备已经激活
            LogUtil.debugLog(TAG, "device already active");
        }
        // The config receives the number before any file is written, so it is set even if the
        // write later fails.
        config.setDeviceNo(deviceNo);
        //保存激活状态
        int appId = InternalConfig.getInstance().getAppId();
        // The device file is written only when readDeviceFile finds none, so an existing file is
        // not overwritten here.
        if (checkActiveFileExists(context, appId)) {
            LogUtil.debugLog(TAG, "active save device success");
        } else {
            FileUtil.saveDeviceFilePath(context, deviceNo, appId);
            LogUtil.errorLog(TAG, "active save device failed");
        }
    }

    /**
     * 设置设备号
     *
     * @param deviceNoNew
     */
    public static void setDeviceNo(String deviceNoNew) {
        // Empty input is ignored. Otherwise the config is updated and saveDeviceFilePath deletes
        // and rewrites the device file, replacing any stored number.
        if (TextUtils.isEmpty(deviceNoNew)) {
            return;
        }
        InternalConfig.getInstance().setDeviceNo(deviceNoNew);
        int appid = InternalConfig.getInstance().getAppId();
        FileUtil.saveDeviceFilePath(CHPlatform.getInstance().getContext(), deviceNoNew, appid);
    }

    /**
     * 当前用户是否已经激活了
     *
     * @param appId
     * @return true 表示激活
     */
    private static boolean checkActiveFileExists(Context context, int appId) {
        String oldDevice = FileUtil.readDeviceFile(context, appId);
        return !TextUtils.isEmpty(oldDevice);
    }

    /**
     * 手机是否为真机
     *
     * @return
     */
    public static int isRealPhone() {
        String value = null;
        try {
            // android.os.SystemProperties is reached through reflection. If any step throws, value
            // stays null and the method returns 0.
            Class<?> build = Class.forName("android.os.SystemProperties");
            Method method = build.getMethod("get", String.class);
            Object object = method.invoke(null, "gsm.version.baseband");
            if (object != null) {
                value = (String) object;
            } else {
                value = "";
            }
        } catch (Exception e) {
        }
        LogUtil.debugLog("value: " + value);
        // Returns 1 when the baseband property is non-empty, and 0 when it is empty, absent or
        // unreadable.
        if (!TextUtils.isEmpty(value)) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * 获取设备电量，当前固定返回0
     *
     * @param context
     * @return
     */
    public static int getBatteryLevel(Context context) {
        return 0;
    }


    /**
     * 获取storage里面的deviceNo
     *
     * @param context
     * @return
     */
    public static String getSpDeviceNo(Context context) {
        return SpUtil.getString(context, "chmw_device_no", "");
    }

    /**
     * 保存deviceNo到sp文件内
     *
     * @param context
     * @param deviceNo
     */
    public static void saveSpDeviceNo(Context context, String deviceNo) {
        SpUtil.putString(context, "chmw_device_no", deviceNo);
    }

    public static void getAdId(Context act) {
        LogUtil.d("getAdId start");
        try {

            // Loaded by reflection, so a missing Play services ads class just throws into the
            // catch below and is logged.
            Class adIdClient = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Method method = adIdClient.getDeclaredMethod("getAdvertisingIdInfo", Context.class);
            // getAdvertisingIdInfo is static, so the receiver argument is ignored. The call can
            // block, which is why getAdIdInThread runs this method on a new thread.
            Object obj = method.invoke(adIdClient, act);
            if (obj != null) {

                Method method1 = obj.getClass().getDeclaredMethod("getId");
                String result = (String) method1.invoke(obj);
                // An empty or all-zero id is neither cached nor set, so the next getAdIdInThread
                // call tries the lookup again.
                if (!TextUtils.isEmpty(result) && !("00000000-0000-0000-0000-000000000000".equals(result))) {
                    SpUtil.putString(act, "chmw_adid", result);
                    InternalConfig.getInstance().getChannelInfo().setGoogleID(result);
                }
                LogUtil.d("getAdId", result);
            } else {
                LogUtil.e("getAdId Object null");
            }
        } catch (Exception e) {
            LogUtil.e(e, "getAdId");
        }


    }

    /**
     * 直接读取（开启子线程）
     *
     * @param act
     */
    public static void getAdIdInThread(final Context act) {
        String cacheAdId = SpUtil.getString(act, "chmw_adid", "");
        // With no cached id the lookup runs on a new thread, so the channel info's Google ID is
        // set later, not by the time this method returns.
        if (TextUtils.isEmpty(cacheAdId)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getAdId(act);
                }
            }).start();
        } else {
            InternalConfig.getInstance().getChannelInfo().setGoogleID(cacheAdId);
            LogUtil.d("getAdIdInThread", cacheAdId);
        }
    }

    /**
     * 当前系统语言地区
     */
    public static Locale getLocale(Context context) {
        // Configuration.getLocales exists only from API 24; the first entry is the top-priority
        // locale.
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    /**
     * 格式化时间 yyyy-MM-dd HH:mm:ss
     */
    public static String formatTime(long time) {
        // Uses the device's default locale and time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    public static int getTargetSdkVersion(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }

    /**
     * 本次安装的唯一标识，首次获取时生成并保存到sp
     */
    public static String getInstallID(Context context) {
        // Generated once and stored, so later calls return the same UUID for as long as that
        // preference holds it.
        String installId = SpUtil.getString(context, "chmw_install_id", "");
        if (TextUtils.isEmpty(installId)) {
            installId = UUID.randomUUID().toString();
            SpUtil.putString(context, "chmw_install_id", installId);
        }
        return installId;
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftInput(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard attached to the field's window, with no flags.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
