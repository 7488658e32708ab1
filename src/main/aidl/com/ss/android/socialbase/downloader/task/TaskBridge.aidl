package com.ss.android.socialbase.downloader.task;

import com.ss.android.socialbase.downloader.listener.RemoteBoolean;
import com.ss.android.socialbase.downloader.listener.RemoteCallback;
import com.ss.android.socialbase.downloader.listener.RemoteChecker;
import com.ss.android.socialbase.downloader.listener.RemoteFilter;
import com.ss.android.socialbase.downloader.listener.RemoteIntResult;
import com.ss.android.socialbase.downloader.listener.RemoteJson;
import com.ss.android.socialbase.downloader.listener.RemoteListener;
import com.ss.android.socialbase.downloader.listener.RemoteMonitor;
import com.ss.android.socialbase.downloader.listener.RemoteQueue;
import com.ss.android.socialbase.downloader.listener.RemoteSpeedListener;
import com.ss.android.socialbase.downloader.listener.RemoteUriProvider;
import com.ss.android.socialbase.downloader.task.DownloadInfo;

interface TaskBridge {
    int getListenerCount(int type);

    RemoteListener getListener(int type, int index);

    DownloadInfo getDownloadInfo();

    RemoteIntResult getDownloader();

    RemoteListener getListenerByType(int type);

    RemoteMonitor getMonitor();

    RemoteChecker getNotificationConfig();

    RemoteBoolean getInterceptor();

    RemoteCallback getRetryPolicy();

    RemoteFilter getStorage();

    RemoteQueue getDownloadQueue();

    RemoteSpeedListener getConnectionFactory();

    RemoteJson getStatusListener();

    RemoteUriProvider getTaskStore();
}
