package com.ss.android.socialbase.downloader.listener;

import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.task.DownloadInfo;

interface RemoteCallback {
    void onCallback(in DownloadInfo downloadInfo, in DownloadException baseException, int currentRetryTime);
}
