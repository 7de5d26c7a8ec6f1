// Stand-in for the Cocos2d-x engine's activity: no GL renderer here; see README.
package org.cocos2dx.lib;

import android.app.Activity;

/**
 * With no GL thread, tasks meant for it run on the UI thread.
 */
public class Cocos2dxActivity extends Activity {
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
