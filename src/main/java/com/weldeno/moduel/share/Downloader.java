/*
 * Base for OkHttp downloads: subclasses build and enqueue the request in download, passing this
 * object as the callback, and turn a received response into listener events in handleResponse.
 * Transport failures are handled here and reported as a message built from the exception.
 */
package com.weldeno.moduel.share;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import com.weldeno.http.okhttp.OkHttpManager;
import com.selririo.mwsdk.utils.LogUtil;

import java.io.IOException;

public abstract class Downloader implements Callback {
    OkHttpClient okHttpClient = OkHttpManager.getInstance().getClient();
    DownloadListener downloadListener;

    public abstract void download(String url);

    public abstract void handleResponse(Response response);

    public void setListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        LogUtil.e("Downloader onFailure");
        String errorMsg = OkHttpManager.getExceptionMsg(e, "");
        if (downloadListener != null) {
            downloadListener.failed(errorMsg);
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Every HTTP response goes to the subclass, including error status codes; only I/O
        // failures reach onFailure.
        handleResponse(response);
    }
}
