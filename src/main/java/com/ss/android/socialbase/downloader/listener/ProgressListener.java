/*
 * Receives a download id with its progress as an int.
 */
package com.ss.android.socialbase.downloader.listener;

public interface ProgressListener {
    void onProgress(int downloadId, int progress);
}
