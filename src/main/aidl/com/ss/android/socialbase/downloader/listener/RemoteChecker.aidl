package com.ss.android.socialbase.downloader.listener;

import com.ss.android.socialbase.downloader.task.DownloadInfo;

interface RemoteChecker {
    boolean shouldShow(in DownloadInfo downloadInfo);

    boolean shouldHide(in DownloadInfo downloadInfo);
}
