/*
 * Gives a tag, takes event codes with package names, answers a boolean check.
 */
package com.ss.android.socialbase.downloader.listener;

import com.ss.android.socialbase.downloader.task.DownloadInfo;

public interface DownloadMonitor {
    String getTag();

    void onEvent(int eventType, DownloadInfo info, String blockPackageName, String sameTaskPackageName);

    boolean onCheck(boolean checkValue);
}
