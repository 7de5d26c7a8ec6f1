/*
 * Captures uncaught exceptions for the process and reports them before normal crash handling runs.
 * init records the launch with ErrorLogReport, saves the previous default handler and installs
 * this one. checkHandler reinstalls it if something else took over. On a crash, the full trace
 * text, causes included, is posted through ErrorLogReport on a separate thread while the crashing
 * thread waits. The post is skipped when DataStorage reports one within the last 15 seconds.
 * Control then passes to the saved previous handler.
 */
package com.weldeno.moduel.crash;

import android.content.Context;

import com.weldeno.external.PluginApplication;
import com.weldeno.internal.data.DataStorage;
import com.selririo.mwsdk.utils.LogUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 *
 * 插件crash捕获
 */

public class CrashHandler implements Thread.UncaughtExceptionHandler {
  private static final String TAG = "CrashHandler";
  //单例
  private static CrashHandler INSTANCE = new CrashHandler();
  //当前系统的Crash处理类
  private Thread.UncaughtExceptionHandler mDefaultHandler;

  private Throwable ex;
  private Thread thread;
  /**
   * Volatile because the posting thread writes it while the crashing thread polls it in post.
   */
  private volatile boolean postSuccess;

  private CrashHandler() {  }

  public static CrashHandler getInstance() {
    return INSTANCE;
  }

  /***
   * 注册为默认的异常处理器，并保存原有的处理器
   */
  public void init(Context context) {
    ErrorLogReport.getIntance().appLauch(context);
    mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(this);
  }

  /**
   * The previous handler is captured only if none was saved yet, so the one found by init stays
   * first in the chain.
   */
  public void checkHandler() {
    if(Thread.getDefaultUncaughtExceptionHandler() != this) {
      if(mDefaultHandler == null) {
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
      }
      Thread.setDefaultUncaughtExceptionHandler(this);
    }
  }

  @Override
  public void uncaughtException(Thread thread, Throwable ex) {
    if(ex != null) {
      this.thread = thread;
      this.ex = ex;
      
      String errorMsg = getErrorMsg(ex);
      LogUtil.e(TAG, "uncaughtException:" + errorMsg);
      Context context = PluginApplication.getContext();
      // With a null context the interval check is skipped and the error is always posted.
      if(context != null && DataStorage.isPostErrorInInterval(context, 15 * 1000)) {
        LogUtil.e(TAG, "uncaughtException in interval");
      } else {
        LogUtil.e(TAG, "uncaughtException post");
        post(errorMsg);
        LogUtil.e(TAG, "uncaughtException post result:" + postSuccess);
      }

      // Forwarding to the saved handler lets the platform's usual crash handling still run after
      // the report.
      defaultHandler();
    } else {
      LogUtil.e(TAG, "uncaughtException ex null");
    }

  }

  public void defaultHandler() {
    if (mDefaultHandler != null) {
      mDefaultHandler.uncaughtException(thread, ex);
    }
  }

  private void post(final String msg) {
      new Thread(new Runnable() {
        @Override
        public void run() {
          ErrorLogReport.getIntance().postErrorEvent(msg);
          postSuccess = true;
        }
      }).start();

      // Polls every 100 ms and stops once postSuccess is true or failTime passes 100, so the
      // crashing thread waits at most about ten seconds for the upload.
      int failTime = 0;
      while (true) {
        try {
          Thread.sleep(100);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }

        if (failTime > 100 || postSuccess) {
          break;
        }

        failTime++;
      }
  }

  private String getErrorMsg(Throwable ex) {
    //错误信息
    Writer info = new StringWriter();
    PrintWriter printWriter = new PrintWriter(info);
    ex.printStackTrace(printWriter);
    // Walks the cause chain to its end, printing each cause's trace into the same writer after the
    // top exception.
    Throwable cause = ex.getCause();
    // 循环着把所有异常信息写入，直到cause为null
    while (cause != null) {
      cause.printStackTrace(printWriter);
      cause = cause.getCause();
    }
    printWriter.close();
    String result = info.toString();
    try {
      info.close();
    } catch (IOException e1) {
      e1.printStackTrace();
    }
    return result;
  }
}
