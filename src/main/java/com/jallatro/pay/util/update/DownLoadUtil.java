/*
 * Downloads an APK from a bean's URL into the app's external files folder, named after the bean's
 * title. It then starts a view intent that offers the file for install through a FileProvider uri.
 * The singleton keeps no state, and any failure is printed and swallowed, so the caller gets no
 * sign that it failed.
 */
package com.jallatro.pay.util.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/** Downloads an APK into the app's files and asks the system to install it. */
public class DownLoadUtil {
	private static DownLoadUtil instance;

	public static DownLoadUtil getInstance() {
		if (instance == null) {
			instance = new DownLoadUtil();
		}
		return instance;
	}

	/** Blocks while downloading: call it off the UI thread. */
	public void downLoadAPK(TgGameBean bean, Context context) {
		try {
			File apk = new File(context.getExternalFilesDir(null), bean.getTitle() + ".apk");
			InputStream in = new URL(bean.getApkUrl()).openStream();
			OutputStream out = new FileOutputStream(apk);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			// The authority must match a FileProvider declared as the package name plus
			// ".xofileprovider". The read-grant flag lets the installer open the file.
			Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".xofileprovider", apk);
			context.startActivity(new Intent(Intent.ACTION_VIEW)
					.setDataAndType(uri, "application/vnd.android.package-archive")
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
