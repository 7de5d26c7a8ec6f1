/*
 * Static helpers that ask PackageManager about other apps: whether a package is installed, whether
 * any activity answers an action, and the SHA-1 of each signing certificate.
 */
package com.weldeno.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class ApkUtil {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isIntentAvailable(Context context, String action) {
        Intent intent = new Intent(action);
        // Counts only activities that take the default category; if none matches, the result is
        // false.
        return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    /**
     * @return 每个签名的 SHA-1（大写十六进制），读取失败时返回 null
     */
    public static String[] getCertificateFingerprint(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            String[] result = new String[info.signatures.length];
            for (int i = 0; i < info.signatures.length; i++) {
                Signature signature = info.signatures[i];
                byte[] digest = MessageDigest.getInstance("SHA-1").digest(signature.toByteArray());
                StringBuilder sb = new StringBuilder();
                for (byte b : digest) {
                    // Masking gives 0 to 255, printed as two upper-case hex digits, so each
                    // 20-byte SHA-1 becomes 40 characters.
                    sb.append(String.format("%02X", b & 0xff));
                }
                result[i] = sb.toString();
            }
            return result;
        } catch (Exception e) {
            // Any failure, whether a missing package or a digest error, gives null for the whole
            // array, never a part-filled one.
            return null;
        }
    }
}
