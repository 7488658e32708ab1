/*
 * Receives a download's DownloadInfo at each named stage; start, pause and success also have a
 * form that carries a DownloadException, and DownloadManager.addListener attaches such a listener
 * to an enqueued task.
 */
package com.ss.android.socialbase.downloader.listener;

import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.task.DownloadInfo;

public interface DownloadListener {
    void onStart(DownloadInfo info);

    void onStart(DownloadInfo info, DownloadException baseException);

    void onPause(DownloadInfo info);

    void onPause(DownloadInfo info, DownloadException baseException);

    void onSuccess(DownloadInfo info);

    void onSuccess(DownloadInfo info, DownloadException baseException);

    void onRetry(DownloadInfo info);

    void onCancel(DownloadInfo info);

    void onPrepare(DownloadInfo info);

    void onWait(DownloadInfo info);

    void onRemove(DownloadInfo info);
}
