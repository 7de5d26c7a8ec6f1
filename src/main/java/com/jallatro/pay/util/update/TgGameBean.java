/*
 * Holds an APK's id, title, download URL and text; DownLoadUtil reads only the title, for the file
 * name, and the URL.
 */
package com.jallatro.pay.util.update;

/** An APK to download. */
public class TgGameBean {
	private String adid;
	private String title;
	private String apkUrl;
	private String content;

	public void setAdid(String adid) {
		this.adid = adid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
