/*
 * Builds a multi-line diagnostic text and shows it as a toast. The plugin version and app ID come
 * from the SdkParams singleton, the package name and version from the package manager, the source
 * fields from SourceInfo, and the country and language from the device locale. Each optional block
 * is left out when its source returns null.
 */
package com.weldeno.moduel.logout;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.weldeno.internal.SdkParams;
import com.selririo.mwsdk.SourceInfo;
import com.weldeno.ui.widget.CHToast;
import com.selririo.mwsdk.utils.DeviceUtil;

import java.util.Locale;

public class EggHelper {

    public static void showMsg(Context context) {
        StringBuilder sb = new StringBuilder();
        SdkParams sdkParams = SdkParams.getInstance();
        sb.append("Version:" + sdkParams.getPluginVersion());
        sb.append("\nDate:" + getTestVersion());
        sb.append("\nDebug:" + true);
        sb.append("\nPkgName:" + context.getPackageName());
        // When the package lookup fails, the APPName and APPCode lines are omitted rather than
        // printed as null.
        PackageInfo packageInfo = getPackageInfo(context);
        if (packageInfo != null) {
            sb.append("\nAPPName:" + packageInfo.versionName);
            sb.append("\nAPPCode:" + packageInfo.versionCode);
        }
        SourceInfo sourceInfo = sdkParams.getSourceInfo();
        if (sourceInfo != null) {
            sb.append("\nSourceId:" + sourceInfo.sourceId);
            sb.append("\nUserId:" + sourceInfo.userId);
            sb.append("\nSourceVersion:" + sourceInfo.version);
        }
        sb.append("\nAppId:" + sdkParams.getAppId());
        Locale locale = DeviceUtil.getLocale(context);
        if (locale != null) {
            sb.append("\nCountry:" + locale.getCountry());
            sb.append("\nLanguage:" + locale.getLanguage());
        }
        CHToast.show(context, sb.toString());
    }

    /**
     * Any exception from the lookup is printed and turned into a null return, so the caller only
     * has to check for null.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns a fixed string constant, which is shown as the Date line.
     */
    private static String getTestVersion() {
        return "20230310163117";
    }
}
