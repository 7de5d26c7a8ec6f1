/*
 * Callbacks that report a download's total length, percent progress, finished file path or error
 * message.
 */
package com.weldeno.moduel.share;

public interface DownloadListener {
    void start(long lengthStart);
    void loading(long progress);
    void complete(String filepath);
    void failed(String errormsg);
}
