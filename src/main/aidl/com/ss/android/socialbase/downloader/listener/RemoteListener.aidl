package com.ss.android.socialbase.downloader.listener;

import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.task.DownloadInfo;

// AIDL has no overloads: the calls that carry an exception take their own names.
interface RemoteListener {
    int getId();

    void onStart(in DownloadInfo info);

    void onStartWithException(in DownloadInfo info, in DownloadException baseException);

    void onPause(in DownloadInfo info);

    void onPauseWithException(in DownloadInfo info, in DownloadException baseException);

    void onSuccess(in DownloadInfo info);

    void onSuccessWithException(in DownloadInfo info, in DownloadException baseException);

    void onRetry(in DownloadInfo info);

    void onCancel(in DownloadInfo info);

    void onPrepare(in DownloadInfo info);

    void onWait(in DownloadInfo info);

    void onRemove(in DownloadInfo info);
}
