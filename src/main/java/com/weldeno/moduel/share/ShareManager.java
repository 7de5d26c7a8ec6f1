/*
 * Runs a share flow: a debounced click asks the server for share text and an image URL, downloads
 * the image to a fixed cache file if there is one, and opens the system share chooser with
 * startActivityForResult. Success or failure is decided later from lifecycle hooks. onStop marks
 * that another screen took over, and the activity result counts as success only if that mark is
 * set and more than 2500 ms have passed since launch. The two callbacks are held in fields, and
 * each end-of-flow helper runs one and clears both; a logout dispose drops them and the singleton.
 */
package com.weldeno.moduel.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.weldeno.api.FileProvider;
import com.weldeno.http.HttpClient;
import com.selririo.mwsdk.internal.biz.http.IRequestListener;
import com.weldeno.http.Params;
import com.weldeno.internal.IActivityResult;
import com.weldeno.internal.IDispose;
import com.weldeno.internal.SdkLifeCycle;
import com.selririo.mwsdk.internal.UIHandler;
import com.weldeno.plugin.RR;
import com.weldeno.ui.widget.AlertTipDialog;
import com.weldeno.ui.widget.LoadingDialog;
import com.selririo.mwsdk.utils.LogUtil;

import java.io.File;

import org.json.JSONObject;

public class ShareManager implements IDispose {
    static final String TAG = "ShareManager";
    /**
     * Request code used when starting the chooser; handleActivityResult ignores results that carry
     * any other code.
     */
    static final int CODE = 1001;
    static ShareManager instance;
    Runnable successAction;
    Runnable failAction;

    private ShareManager() {
        // Registered so that logout calls dispose.
        SdkLifeCycle.getInstance().addLogoutDispose(this);
    }

    @Override
    public void dispose() {
        if (successAction != null) {
            successAction = null;
        }
        if (failAction != null) {
            failAction = null;
        }
        // Clearing the singleton makes the next getInstance build a fresh manager, which registers
        // itself for logout again.
        instance = null;
    }

    public static ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    long clickTime;
    public void onShareClick(Activity act, Runnable successAction, Runnable failAction) {
        long current = System.currentTimeMillis();
        // A click less than 1000 ms after the previous accepted click is dropped; for example, a
        // click at 5600 after one at 5000 is ignored. If the clock moved backwards, current >
        // clickTime fails and the click is accepted.
        if (clickTime > 0 && current > clickTime && (current - clickTime) < 1000) {
            LogUtil.e(TAG, "onShareClick limit");
            return;
        }

        this.clickTime = current;
        // Resetting these clears what an earlier share left behind, so the activity-result check
        // starts fresh.
        lastCallTime = 0;
        state = 0;
        LoadingDialog.start(act);
        this.successAction = successAction;
        this.failAction = failAction;
        Params params = new Params();
        params.setPassportUrl("game/share");
        params.setTokenID();
        HttpClient.postGetJson(params, new IRequestListener<JSONObject>() {
            @Override
            public void success(JSONObject jsonObject) {
                LoadingDialog.stop();
                if (jsonObject != null) {
                    String cotx = jsonObject.optString("cotx");
                    String imgu = jsonObject.optString("imgu");
                    LogUtil.d(TAG, "share success", cotx, imgu);
                    // If both fields are empty there is nothing to share; a missing text alone
                    // falls back to the word content so an image can still be sent.
                    if (TextUtils.isEmpty(cotx) && TextUtils.isEmpty(imgu)) {
                        LogUtil.e(TAG, "share data null");
                        failCallback();
                        return;
                    }
                    if (TextUtils.isEmpty(cotx)) {
                        cotx = "content";
                    }
                    share(act, cotx, imgu);
                } else {
                    LogUtil.e(TAG, "share data null");
                    failCallback();
                }
            }

            @Override
            public void failed(int errCode, String errMsg) {
                LoadingDialog.stop();
                failCallback();
            }
        });
    }

    private void failCallback() {
        if (this.failAction != null) {
            this.failAction.run();
        }
        this.failAction = null;
        this.successAction = null;
    }

    private void successCallback() {
        if (this.successAction != null) {
            this.successAction.run();
        }
        this.successAction = null;
        this.failAction = null;
    }

    private String getPath(Activity act) {
        String path = "";
        try {
            // If getExternalCacheDir returns null, this line throws, the path stays empty and the
            // hand-built external path below is tried.
            path = act.getExternalCacheDir().getPath() + File.separator + "share_img.jpg";
        }catch (Exception e) {
            LogUtil.e(e, TAG);
        }

        if (TextUtils.isEmpty(path)) {
            try {
                path = Environment.getExternalStorageDirectory() +  File.separator + "Android" + File.separator + "data"
                        + File.separator + act.getPackageName() + File.separator+ "cache" + File.separator + "share_img.jpg";
            }catch (Exception e) {
                LogUtil.e(e, TAG);
            }
        }
        return path;
    }


    private void share(final Activity act, final String text, String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            callSystemShare(act, text, null);
            return;
        }
        String path = getPath(act);

        if (TextUtils.isEmpty(path)) {
            LogUtil.e(TAG, "getPath null");
            failCallback();
            return;
        }
        LoadingDialog.start(act);
        // The old file is deleted so the downloader's resume offset is 0 and the whole image is
        // fetched again.
        if (new File(path).exists()) {
            LogUtil.d(TAG, "share 文件已存在,删除");
            new File(path).delete();
        }
        LogUtil.d(TAG, "share fileDownloader", path);
        FileDownloader fileDownloader = new FileDownloader(path);
        fileDownloader.setListener(new DownloadListener() {

            @Override
            public void start(long lengthStart) {

            }

            @Override
            public void loading(long progress) {

            }

            @Override
            public void complete(final String filepath) {
                LogUtil.d(TAG, "fileDownloader complete", filepath);
                // Download callbacks arrive on the OkHttp callback thread, so the dialog and
                // intent work is posted to UIHandler.
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.stop();
                        callSystemShare(act, text, filepath);
                    }
                });
            }

            @Override
            public void failed(String errormsg) {
                LogUtil.e(TAG, "fileDownloader failed", errormsg);
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.stop();
                        if (failAction != null) {
                            failAction.run();
                        }
                    }
                });
            }
        });
        fileDownloader.download(imageUrl);
    }

    private void callSystemShare(final Activity act, final String text, String picUrl) {

        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        if (!TextUtils.isEmpty(picUrl)) {
            File file = new File(picUrl);
            if (!file.exists()) {
                failCallback();
                LogUtil.e(TAG, "callSystemShare no exists", file);
                return;
            }
            // From API 24 a file URI cannot be handed to another app, so the file goes through a
            // FileProvider content URI with authority packageName plus .chfileprovider and a
            // temporary read grant.
            if (Build.VERSION.SDK_INT >= 24) {
                Uri contentUri = FileProvider.getUriForFile(act, act.getPackageName() + ".chfileprovider", file);
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
            } else {
                Uri mUri = Uri.fromFile(file);
                shareIntent.putExtra(Intent.EXTRA_STREAM, mUri);
            }
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        } else {
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        }

        Intent intent = Intent.createChooser(shareIntent, "Share");
        // resolveActivity is checked on the plain send intent rather than the chooser, so with no
        // handler the flow fails instead of launching.
        if (shareIntent.resolveActivity(act.getPackageManager()) != null) {
            // A result hook is added on each launch; it claims only results that carry CODE.
            SdkLifeCycle.getInstance().addOnActivityResult(new IActivityResult() {
                @Override
                public boolean activityResult(Activity activity, Intent data, int requestCode, int resultCode) {
                    return handleActivityResult(requestCode, resultCode);

                }
            });
            // Recording the launch time arms both the onStop state mark and the elapsed-time check
            // in handleActivityResult.
            lastCallTime = System.currentTimeMillis();
            act.startActivityForResult(intent, CODE);
            LogUtil.d(TAG, "callSystemShare");
        } else {
            LogUtil.e(TAG, "callSystemShare no resolveActivity");
            failCallback();
        }
    }


    /**
     * Shows a confirm dialog whose OK button opens this app's system settings page.
     */
    private void showDialog(final Activity act) {

        final AlertTipDialog dialog = new AlertTipDialog(act);
        dialog.show();
        dialog.setContent(act.getString(RR.string.get("ch_unbind_tip")));
        dialog.setCancelButton(act.getString(RR.string.get("ch_cancel")), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setOkButton(act.getString(RR.string.get("ch_ok")), new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                dialog.dismiss();
                getAppDetailSettingIntent(act);

            }
        });
    }


    private void getAppDetailSettingIntent(Context context) {
        Intent localIntent = new Intent();
        // NEW_TASK lets the settings screen start from a Context that is not an Activity.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(localIntent);
    }

    /**
     * lastCallTime is 0 until the chooser is launched; onStop sets state to 1 after a launch, and
     * onResume sets it back to 0.
     */
    long lastCallTime = 0;
    int state = 0;

    private boolean handleActivityResult(int requestCode, int resultCode) {
        LogUtil.d(TAG, "activityResult",requestCode, resultCode, lastCallTime);
        if (requestCode != CODE) {
            return false;
        }
        // Success needs both more than 2500 ms since launch and state 1. For example, a result
        // 3000 ms after launch with onStop having run succeeds, while one after 1200 ms fails
        // whatever the state. Android delivers the activity result before onResume, so a mark set
        // in onStop is still 1 here.
        if (lastCallTime != 0 && System.currentTimeMillis() - lastCallTime > 2500) {
            if (state == 1) {
                successCallback();
            } else {
                LogUtil.e(TAG, "没有发生跳转", state);
                failCallback();
            }
        } else {
            LogUtil.e(TAG, "time limit 2s");
            failCallback();
        }
        // Returning true marks the result as consumed by this manager.
        return true;
    }

    public void onPause() {
        LogUtil.d(TAG, "onPause");
    }
    public void onStop() {
        LogUtil.d(TAG, "onStop");
        // Only a stop after a chooser launch counts as having left the app.
        if (lastCallTime != 0) {
            LogUtil.d(TAG, "set state 1");
            state = 1;
        }
    }
    public void onResume() {
        LogUtil.d(TAG, "onResume");
        state = 0;
    }


}
