/*
 * Collects diagnostic markers for error reports, through two separate paths. On the shared
 * instance, loadError and sdkEvent gather bit flags by OR, and getLoadMsg turns them into a short
 * "key:value&" string. The static methods keep a log of registration states in three builders.
 * setNormalRegState appends timestamped lines to the current one. onSwitchFinish moves current
 * into last and keeps the earliest finished sequence as first. getNormalRegMsg joins first, last
 * and current, and clearSb empties all three.
 */
package com.weldeno.moduel.crash;

import android.text.TextUtils;

import com.selririo.mwsdk.utils.DeviceUtil;

/**
 * 埋点工具，主要用于标记于状态埋点
 */

public class BuryHelper {
  private static final String TAG = "BuryHelper";
  private static BuryHelper instance;
  private static StringBuilder firstStringBuilder;
  private static StringBuilder lastStringBuilder;
  private static StringBuilder currentStringBuilder;

  private int loadError;
  private int sdkEvent;

  public static BuryHelper getInstance() {
    if (instance == null) {
      synchronized (BuryHelper.class) {
        if (instance == null) {
          instance = new BuryHelper();
        }
      }
    }
    return instance;
  }

  public void setLoadError(int b) {
    // OR keeps every flag ever set: 1 then 4 gives 5, and setting 4 again leaves 5.
    loadError = loadError | b;
  }

  public void setSdkEvent(int b) {
    sdkEvent = sdkEvent | b;
  }

  /**
   * Example: loadError 5 and sdkEvent 2 give "loadError:5&sdkEvent:2&"; both zero give an empty
   * string.
   */
  public String getLoadMsg() {
    StringBuilder sb = new StringBuilder();
    if (loadError != 0) {
      sb.append("loadError:").append(loadError).append("&");
    }
    if (sdkEvent != 0) {
      sb.append("sdkEvent:").append(sdkEvent).append("&");
    }
    return sb.toString();
  }

  /**
   * Only loadError is reset; sdkEvent keeps its flags.
   */
  public void clear() {
    loadError = 0;
  }

  /**
   * Frames from classes starting with dalvik, java, android or com.android are dropped. The method
   * name and line number are joined with no separator, as in "Foo.bar42", and a trace timestamp
   * ends the text.
   */
  public static String getStackTrace() {

    StringBuilder sb = new StringBuilder();
    StackTraceElement[] stackTraceArray = Thread.currentThread().getStackTrace();

    if (stackTraceArray == null) {
      return null;
    }

    for (StackTraceElement stackTraceElement : stackTraceArray) {
      String className = stackTraceElement.getClassName();
      if (TextUtils.isEmpty(className)) {
        continue;
      }
      if (className.startsWith("dalvik") || className.startsWith("java") ||
          className.startsWith("android") || className.startsWith("com.android")) {
        continue;
      }
      sb.append("\n").append(stackTraceElement.getClassName()).append(".").append(stackTraceElement.getMethodName()).append(stackTraceElement.getLineNumber());
    }

    sb.append("\n").append("traceTime:").append(DeviceUtil.formatTime(System.currentTimeMillis()));
    return sb.toString();
  }

  /**
   * The first call creates the builder; later calls start a new line, giving one "state:time"
   * entry per line.
   */
  public static void setNormalRegState(String state) {
    if(currentStringBuilder == null) {
      currentStringBuilder = new StringBuilder();
    } else {
      currentStringBuilder.append("\n");
    }
    currentStringBuilder.append(state).append(":").append(DeviceUtil.formatTime(System.currentTimeMillis()));
  }

  public static String getNormalRegMsg() {
    String msg = "";
    if (firstStringBuilder != null && firstStringBuilder.length() > 0) {
      msg = "\n" + firstStringBuilder.toString();
    }
    if (lastStringBuilder != null && lastStringBuilder.length() > 0) {
      msg = msg + "\n" + lastStringBuilder.toString();
    }
    if (currentStringBuilder != null && currentStringBuilder.length() > 0) {
      msg = msg + "\n" + currentStringBuilder.toString();
    }
    return msg;
  }

  /**
   * Trace: states A, then a switch, give last=A. B and a switch give first=A, last=B. C and a
   * switch leave first=A and give last=C, so first keeps the earliest finished sequence.
   */
  public static void onSwitchFinish() {
    if(lastStringBuilder!= null) {
      if(firstStringBuilder == null) {
        firstStringBuilder = lastStringBuilder;
      }
      lastStringBuilder = null;
    }

    lastStringBuilder = currentStringBuilder;
    currentStringBuilder = null;
  }

  public static void clearSb() {
    firstStringBuilder = null;
    lastStringBuilder = null;
    currentStringBuilder = null;
  }

}
