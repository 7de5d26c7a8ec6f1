package com.selririo.mwsdk.internal;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * Callback contract that mirrors Activity lifecycle and result events so an implementer can follow
 * an activity. The five lifecycle calls and onActivityResult receive the Activity; onNewIntent,
 * onConfigurationChanged, onBackPressed and onRequestPermissionsResult do not.
 */
public interface IActivityCallback {
    void onCreate(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onConfigurationChanged(Configuration newConfig);

    void onBackPressed();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
