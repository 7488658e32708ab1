package com.ss.android.socialbase.downloader.listener;

import com.ss.android.socialbase.downloader.task.DownloadInfo;

interface RemoteMonitor {
    String getTag();

    void onEvent(int eventType, in DownloadInfo info, String blockPackageName, String sameTaskPackageName);

    boolean onCheck(boolean checkValue);
}
