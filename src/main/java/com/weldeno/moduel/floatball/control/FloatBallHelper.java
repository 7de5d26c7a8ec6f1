/*
 * Process-wide holder for one FloatBall. It creates the ball with a click handler that opens the
 * info dialog, and removes it on dismiss or logout. The constructor registers the singleton for
 * logout disposal, and dispose drops the instance, so the next getInstance builds and registers a
 * new one.
 */
package com.weldeno.moduel.floatball.control;

import android.app.Activity;
import android.view.View;

import com.weldeno.internal.IDispose;
import com.weldeno.internal.SdkLifeCycle;
import com.selririo.mwsdk.internal.UIHandler;
import com.weldeno.moduel.floatball.view.FloatBallClickListener;
import com.weldeno.moduel.info.NewInfoDialog;
import com.selririo.mwsdk.utils.LogUtil;

public class FloatBallHelper implements IDispose {

    private static FloatBallHelper instance;
    private static final String TAG="FloatBallHelper";

    private FloatBall floatView;

    public static FloatBallHelper getInstance() {
        if (instance == null) {
            instance = new FloatBallHelper();
        }
        return instance;
    }

    private FloatBallHelper() {
        SdkLifeCycle.getInstance().addLogoutDispose(this);
    }

    /**
     * 显示浮点
     */
    public void show(Activity activity){
        // A second show is ignored until dismissFloatBall clears floatView.
        if(floatView!=null){
            LogUtil.e(TAG,"isShown");
            return;
        }
        floatView=new FloatBall();
        floatView.setOnFloatBacllClickListener(new FloatBallClickListener() {
            @Override
            public void onFloatBallClick(View view) {
                // Clicks that pass the two-second debounce are handled 200 ms later through
                // UIHandler.
                UIHandler.postDelay(new Runnable() {
                    @Override
                    public void run() {
                        onBacllClick();
                    }
                },200);
            }
        });
        floatView.show(activity);
    }

    private void onBacllClick(){
        // The activity is fetched again when the click is handled, and the dialog is skipped when
        // there is none or when it is finishing.
        Activity activity= SdkLifeCycle.getInstance().getGameActivity();
        if(activity!=null&&!activity.isFinishing()){
            NewInfoDialog.getData(activity);
        }
    }

    /**
     * 关闭浮点
     */
    public void dismissFloatBall(){
        if(floatView!=null){
            floatView.dismiss();
        }
        floatView=null;
    }

    public boolean isLeft(){
        if(floatView==null){
            return true;
        }
        return floatView.isLeft();
    }

    public void setFloatViewRed(int size) {
        if(floatView==null){
            return;
        }
        floatView.setRedState(size);
    }

    @Override
    public void dispose() {
        dismissFloatBall();
        instance=null;
    }

}
