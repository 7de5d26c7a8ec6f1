/*
 * Gates Android log output behind a static switch, so v, w and i write under one fixed tag only
 * while showLog is true; setDebug itself always logs, under its own tag.
 */
package com.brivalin.comm;

import android.util.Log;

public class XLog {
    private static final String TAG="xoSdk";
    private static boolean showLog=false;
    public static void v(String text){
        if(showLog){
            Log.v(TAG,text);
        }
    }
    public static void w(String text){
        if(showLog){
            Log.w(TAG,text);
        }
    }
    public static void i(String text){
        if(showLog){
            Log.i(TAG, text);
        }
    }
    public static void setDebug(boolean isShowLog) {
        Log.v("hc","setDebug="+isShowLog);
        showLog = isShowLog;
    }
    
}
