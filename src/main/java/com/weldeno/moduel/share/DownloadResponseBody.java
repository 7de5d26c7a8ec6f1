/*
 * Decorates a response body, passing content type and length through to the wrapped body. It wraps
 * the body's source once in a counting ForwardingSource, and every successful read adds to a
 * running total and reports the percentage to the listener.
 */
package com.weldeno.moduel.share;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Wraps a response body and reports to DownloadListener.loading the percentage read so far.
 */
public class DownloadResponseBody extends ResponseBody {
    private ResponseBody responseBody;
    private DownloadListener downloadListener;
    private BufferedSource bufferedSource;

    public DownloadResponseBody(Response response, DownloadListener downloadListener) {
        this.responseBody = response.body();
        this.downloadListener = downloadListener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // The source is built once and cached, so the byte total carries across repeated source()
        // calls.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ForwardingSource(responseBody.source()) {
                long totalRead;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long read = super.read(sink, byteCount);
                    long length = contentLength();
                    // Without a known length there is no percentage to report.
                    if (read != -1 && length > 0) {
                        // End of stream returns -1, which is never added, so the total only grows
                        // by bytes actually read.
                        totalRead += read;
                        // The percentage is integer division, so 250 of 1000 bytes gives 25; it
                        // reaches 100 only when all declared bytes are read.
                        downloadListener.loading(totalRead * 100 / length);
                    }
                    return read;
                }
            });
        }
        return bufferedSource;
    }
}
