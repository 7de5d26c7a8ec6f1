/*
 * Downloads a file over HTTP on a worker thread, reports percent progress to a Lua callback, then
 * opens the saved file as an Android package. downFile stores the callback id and save path in
 * fields that the worker, the handler and lunchInstall read later. Outcomes reach the handler as
 * message 1 (install) or 0 (error).
 */
package org.cocos2dx.lua;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class GTUpdate {
	public ProgressDialog pBar = null;
	private String scDownloadUrl = "";
	private int scallback = 0;
	private String sSavePath;
	public static int uDownLoadedProgress;
	public void downFile(String downloadUrl,int callback,String savepath,boolean bExsit) {
		scDownloadUrl = downloadUrl;
		scallback = callback;
		sSavePath = savepath;
		uDownLoadedProgress = 0;
		// When the file already exists, the download is skipped and install is requested at once.
		if (bExsit) {
			downloadComplete();
			return;
		}
		new Thread() {
			public void run() {
				String url = downloadUrl;
				BasicHttpParams httpParams = new BasicHttpParams();
				// Connect and read timeouts are 10000 ms each; a timeout ends up in the
				// IOException branch below.
				HttpConnectionParams.setConnectionTimeout(httpParams,10000);
				HttpConnectionParams.setSoTimeout(httpParams, 10000);
				HttpClient client = new DefaultHttpClient(httpParams);
				HttpGet get = new HttpGet(url);
				FileOutputStream os = null;
				int downloaded = 0;
				try {
					HttpResponse response = client.execute(get);
					// Any status other than 200 is turned into an IOException so it takes the same
					// error path as a network failure.
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
						throw new IOException("HTTP " + response.getStatusLine());
					}
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();
					Log.i("trace", "length = " + length);
					InputStream is = entity.getContent();
					if (is != null) {
						File file = new File(sSavePath);
						if (AppActivity.isSDCardExist()) {
							os = new FileOutputStream(file);
						}
						else {
							os = new FileOutputStream(file);
						}
						byte[] buff = new byte[1024];
						int ch = 0;
						while ((ch = is.read(buff)) != -1) {
							os.write(buff, 0, ch);
							downloaded += ch;
							// For example, 512 of 2048 bytes gives (512/2048)*100 = 25.
							int nprogerss = (int)(((float)downloaded/(float)length)*100);
							// The static progress only ever rises here, so callbacks never see it
							// go backwards.
							if (nprogerss>uDownLoadedProgress) {
								uDownLoadedProgress = nprogerss;
							}
							// The Lua callback must run on the GL thread. The runnable reads the
							// static field when it runs, so it may report a later value than this
							// chunk's.
							AppActivity.s_instance.runOnGLThread(new Runnable() {
								public void run() {
									Log.e( "downloadAndroid","progress = "+uDownLoadedProgress);
									Cocos2dxLuaJavaBridge.callLuaFunctionWithString(scallback, Integer.toString(uDownLoadedProgress));
								};
							});
							// Reading stops once progress reaches 100.
							if (uDownLoadedProgress==100) {
								break;
							}
						}
					}
					// os stays null when the entity had no content stream.
					if (os!=null) {
						os.flush();
						os.close();
					}
					downloadComplete();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
				} finally {
					client.getConnectionManager().shutdown();
				}
			}
		}.start();
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, so that
	 * is where handleMessage runs.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showDownloadErrorDialog();
				break;
			case 1:
				if (pBar!=null) {
					pBar.cancel();
				}
				lunchInstall();
				break;
			default:
				super.handleMessage(msg);
			}
		}
	};
	
	void showDownloadErrorDialog() {
	}

	void downloadComplete() {
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);
	}

	void lunchInstall() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The APK MIME type makes the system offer the package installer for the saved file.
		intent.setDataAndType(Uri.fromFile(new File(sSavePath)),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppActivity.s_instance.startActivity(intent);
	}
}
