/*
 * Reads static SDK configuration: the user list from UserDBHelper, the CH app ID and key and a
 * channel value from the application's manifest meta-data, and a SourceInfo parsed from an XML
 * asset. Each read method starts from the Context given to the constructor and needs nothing else.
 * The meta-data and asset readers turn a missing package or an unreadable asset into
 * WeldeNoException, so callers see a single error type for setup problems.
 */
package com.weldeno.internal.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.weldeno.api.WeldeNoException;
import com.weldeno.moduel.init.UserDBHelper;
import com.selririo.mwsdk.SourceInfo;
import com.selririo.mwsdk.utils.LogUtil;
import com.weldeno.utils.XmlUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Objects;

public class DataManager {

    private Context context;

    private static final String CH_APP_ID = "CH_AppID"; //游戏ID
    private static final String CH_APP_KEY = "CH_AppKey"; //游戏密钥

    public static final String SOURCE_INFO_FILE_NAME = "IxdeVelSDK/SourceInfo.xml";

    public DataManager(Context context) {
        this.context = context;
    }

    /**
     * Delegates to UserDBHelper with the held context; this class adds no filtering or ordering.
     */
    public List<UserInfo> getUserList() {
        return UserDBHelper.getUserList(context);
    }

    /**
     * Reads CH_AppID and CH_AppKey from the application meta-data. It throws WeldeNoException unless
     * the ID is non-zero and the key is non-empty.
     */
    public CHMetaData readMeteData() {
        String packageName = context.getPackageName();
        try {
            ApplicationInfo appInfo = context
                    .getPackageManager()
                    .getApplicationInfo(
                            packageName,
                            PackageManager.GET_META_DATA);
            // Any meta-data type is turned to text and then parsed as an int, so 12345 stored as a
            // number or as a string both give 12345. A missing key becomes the text "null", which
            // Integer.valueOf rejects with NumberFormatException, not WeldeNoException.
            int CH_AppID = Integer.valueOf(String.valueOf(appInfo.metaData
                    .get(CH_APP_ID)));
            // A missing key yields null rather than the text "null", so the isEmpty check below
            // catches it.
            String CH_AppKey = Objects.toString(appInfo.metaData
                    .get(CH_APP_KEY), null);
            if (CH_AppID != 0 && !TextUtils.isEmpty(CH_AppKey)) {
                LogUtil.d("read MeteData,CH_AppID:" + CH_AppID);
                CHMetaData meteData = new CHMetaData();
                meteData.appId = CH_AppID;
                meteData.appKey = CH_AppKey;
                return meteData;
            } else {
                throw new WeldeNoException("Should configure AndroidManifest meteData <" + CH_APP_ID + "> and <" + CH_APP_KEY + ">");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The package is looked up by its own name, so this branch only maps the checked
            // exception into the SDK's exception type.
            throw new WeldeNoException("Should configure AndroidManifest meteData <" + CH_APP_ID + "> and <" + CH_APP_KEY + ">");
        }
    }

    public String readChannel() {
        String packageName = context.getPackageName();
        try {
            ApplicationInfo appInfo = context
                    .getPackageManager()
                    .getApplicationInfo(
                            packageName,
                            PackageManager.GET_META_DATA);
            // String.valueOf means a missing key returns the text "null" instead of null, and a
            // numeric value returns its decimal text.
            String CHMW_SEAS_AppID = String.valueOf(appInfo.metaData
                    .get("CHMW_SEAS_AppID"));

            LogUtil.d("readChannel", CHMW_SEAS_AppID);
            return CHMW_SEAS_AppID;
        } catch (PackageManager.NameNotFoundException e) {
            throw new WeldeNoException("Should configure AndroidManifest meteData <" + CH_APP_ID + "> and <" + CH_APP_KEY + ">");
        }
    }

    /**
     * Parses assets/IxdeVelSDK/SourceInfo.xml. It may return null when the parser yields nothing,
     * and throws WeldeNoException when opening or parsing raises IOException.
     */
    public SourceInfo readSourceInfoXml() {
        InputStream inputStream = null;
        SourceInfo sourceInfo = null;
        try {
            // The path is relative to the APK's assets directory.
            inputStream = context.getAssets().open(SOURCE_INFO_FILE_NAME);
            sourceInfo = XmlUtil.sourceInfodataParser(inputStream);
            if (sourceInfo != null) {
                LogUtil.d("read SourceInfo.xml,UserId:" + sourceInfo.userId + ", SourceId:" + sourceInfo.sourceId + ", Version:" + sourceInfo.version);
            }
        } catch (IOException e) {
            throw new WeldeNoException("Should put resource file(" + SOURCE_INFO_FILE_NAME + ") in asset directory, and check the content!!!");
        } finally {
            // Close errors are ignored so they cannot replace the parsed result or the
            // WeldeNoException thrown above.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return sourceInfo;
    }
}
