/*
 * Downloads a URL into one local file, resuming from the file's current size through an HTTP Range
 * header. download works out the start offset, stores it in startsPoint and enqueues the call with
 * this object as callback. handleResponse then seeks to that offset in a RandomAccessFile, copies
 * the body in 2048-byte chunks and reports start, percent progress, completion or failure to the
 * listener. The streams and file are kept in fields so close can release them from any exit path,
 * and cancel uses the stored call to stop the transfer and can delete the file.
 */
package com.weldeno.moduel.share;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.selririo.mwsdk.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class FileDownloader extends Downloader {
    private static final String TAG = "FileDownloader";
    private String filePath;
    private Call downloadTask;
    /**
     * Byte offset the request asks the server to start from and the file position where writing
     * begins; download sets it before the call is enqueued, and handleResponse reads it on the
     * callback thread.
     */
    private long startsPoint;

    public FileDownloader(String filePath) {
        super();
        this.filePath = filePath;
    }

    /**
     * These stay open while handleResponse copies the body; close releases whichever of them were
     * opened.
     */
    RandomAccessFile randomAccessFile;
    InputStream is;
    BufferedInputStream bis;

    @Override
    public void handleResponse(Response response) {
        // A non-2xx status closes the body and reports failure without touching the file.
        if (!response.isSuccessful()) {
            LogUtil.e(TAG, "handleResponse code:" + response.code());
            response.body().close();
            downloadListener.failed("下载出错");
            return;
        }
        long contentLength = response.body().contentLength();
        // An empty body counts as already complete, so the existing file is reported as finished
        // without being opened.
        if (contentLength == 0) {
            LogUtil.d(TAG, "handleResponse: response.body().contentLength() = 0");
            LogUtil.d(TAG, "下载完成:" + filePath);
            downloadListener.complete(filePath);
            return;
        }
        LogUtil.d(TAG, "下载开始: length_", contentLength, "start", startsPoint);
        // The reported total is the full file size: the bytes already on disk plus those still to
        // come.
        downloadListener.start(startsPoint + contentLength);
        is = response.body().byteStream();
        bis = new BufferedInputStream(is);
        File file = new File(filePath);
        try {
            randomAccessFile = new RandomAccessFile(file, "rwd");
            // Seeking to startsPoint makes the new bytes overwrite the file from the resume offset
            // onward.
            randomAccessFile.seek(startsPoint);
        } catch (FileNotFoundException e) {
            LogUtil.e(TAG, "handleResponse FileNotFoundException:" + e);
            downloadListener.failed("下载出错, 文件读取失败");
            close();
            return;
        } catch (IOException e) {
            LogUtil.e(TAG, "handleResponse randomAccessFile seek IOException:" + e);
            downloadListener.failed("下载出错, 文件读写失败");
            close();
            return;
        }

        // Progress counts the resumed bytes, so a transfer that starts at 1000 of a 2000-byte
        // total begins at 50 percent.
        long len = this.startsPoint;
        double current = len;
        double total = len + contentLength;
        byte[] buf = new byte[2048];
        int len_;
        try {
            while ((len_ = bis.read(buf)) != -1) {
                current += len_;
                // The percent is truncated to an int; with startsPoint 0 and contentLength 4096,
                // the first 2048-byte read reports 50 and the second reports 100.
                downloadListener.loading((int) ((current  / total) * 100.0));
                if (!writeAccessFile(randomAccessFile, buf, len_)) {
                    // After cancel, read and write errors are expected, so failure is reported
                    // only when the call was not cancelled.
                    if (!downloadTask.isCanceled()) {
                        downloadListener.failed("下载出错, 文件写入失败");
                    }
                    return;
                }
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "handleResponse InputStream.read IOException:" + e);
            if (!downloadTask.isCanceled()) {
                downloadListener.failed("下载出错, 请检查网络状况");
            }
            return;
        } finally {
            close();
        }
        close();
        LogUtil.d(TAG, "下载完成:" + filePath);
        downloadListener.complete(String.valueOf(file.getAbsoluteFile()));
    }

    /**
     * Closes each of the three resources if present; the first exception thrown is printed and
     * skips the closes after it.
     */
    private void close() {
        try {
            if (is != null) {
                is.close();
            }
            if (bis != null) {
                bis.close();
            }
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does the same copy as handleResponse but uses local resources and one catch-all: any
     * exception, including a failed open or write, reports a single generic failure, and the
     * finally block closes whatever was opened.
     */
    public void test2(Response response) {
        long contentLength = response.body().contentLength();
        if (contentLength == 0) {
            LogUtil.d(TAG, "handleResponse: response.body().contentLength() = 0");
            downloadListener.complete(filePath);
            return;
        }
        downloadListener.start(startsPoint + contentLength);

        int len_;
        double current;
        double total;
        byte[] buf = new byte[2048];
        InputStream is = null;
        BufferedInputStream bis = null;
        RandomAccessFile randomAccessFile = null;
        try {
            is = response.body().byteStream();
            bis = new BufferedInputStream(is);
            File file = new File(filePath);
            randomAccessFile = new RandomAccessFile(file, "rwd");
            randomAccessFile.seek(startsPoint);
            long len = this.startsPoint;
            current = len;
            total = len + contentLength;
            while ((len_ = bis.read(buf)) != -1) {
                current += len_;
                downloadListener.loading((int) ((current  / total) * 100.0));
                randomAccessFile.write(buf, 0, len_);
            }
            downloadListener.complete(String.valueOf(file.getAbsoluteFile()));
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "handleResponse error:" + e + ", msg:" + e.getMessage());
            downloadListener.failed("下载出错");
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (bis != null) {
                    bis.close();
                }
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns false instead of throwing, so the copy loop can tell a disk write failure from a
     * network read failure.
     */
    private boolean writeAccessFile(RandomAccessFile randomAccessFile, byte[] buff, int size) {
        try {
            randomAccessFile.write(buff, 0, size);
            return true;
        } catch (IOException e) {
            LogUtil.e(TAG, "writeAccessFile IOException:" + e);
            return false;
        }
    }

    @Override
    public void download(String url) {
        LogUtil.d(TAG, "url:" + url);
        // The Range header below starts at this offset, so an existing partial file is continued
        // rather than fetched again.
        startsPoint = getFileStart();
        LogUtil.d(TAG, "startsPoint", startsPoint);
        Request.Builder builder = new Request.Builder();
        builder.get();
        builder.url(url);
        builder.header("RANGE", "bytes=" + startsPoint + "-");
        Request request = builder.build();
        //创建Interceptor
        Interceptor interceptor = createInterceptor(downloadListener);
        okHttpClient.newBuilder().addInterceptor(interceptor);
        // The call is kept so handleResponse can check isCanceled and cancel can stop it.
        downloadTask = okHttpClient.newCall(request);
        downloadTask.enqueue(this);
    }

    /**
     * Writes the body into a memory-mapped region of the file that starts at startsPoint and is
     * sized to contentLength, so the body must fit in that region. I/O errors are only printed,
     * and the listener is not told about them.
     */
    public void save(Response response) {
        ResponseBody body = response.body();
            InputStream is = body.byteStream();

        RandomAccessFile f = null;
        FileChannel channel = null;
        MappedByteBuffer mappedByteBuffer ;

        try {
            File file = new File(filePath);
            f = new RandomAccessFile(file, "rwd");
            channel = f.getChannel();
            mappedByteBuffer = channel.map(FileChannel.MapMode.READ_WRITE,startsPoint,body.contentLength());
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) != -1) {
                mappedByteBuffer.put(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (channel != null) {
                    channel.close();
                }
                if (f != null) {
                    f.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Wraps each response body in a DownloadResponseBody built with the given listener.
     */
    private Interceptor createInterceptor(final DownloadListener downloadListener) {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Response response = chain.proceed(request);
                DownloadResponseBody responseBody = new DownloadResponseBody(response, downloadListener);
                return response.newBuilder().body(responseBody).build();
            }
        };
    }

    /**
     * The resume offset is the file length minus one when the file is not empty. For example, a
     * 100-byte file gives 99, so the request asks for bytes=99- and the last byte is written
     * again. A missing file has length 0 and gives 0.
     */
    private long getFileStart() {
            File file = new File(filePath);
        long start = file.length();
        if (start > 0) {
            start -= 1;
        }
        return start;
    }

    /**
     * The file is deleted before the call is cancelled; the in-progress read or write of a
     * cancelled call then fails, and handleResponse does not report that failure.
     */
    public void cancel(boolean deleteFile) {
        if (deleteFile) {
            delete();
        }
        if (downloadTask != null && !downloadTask.isCanceled()) {
            downloadTask.cancel();
        }
    }

    public void delete() {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }
}
