/*
 * Receives the download's info, the DownloadException raised and the current retry count; returns
 * nothing.
 */
package com.ss.android.socialbase.downloader.listener;

import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.task.DownloadInfo;

public interface RetryPolicy {
    void onCallback(DownloadInfo downloadInfo, DownloadException baseException, int currentRetryTime);
}
