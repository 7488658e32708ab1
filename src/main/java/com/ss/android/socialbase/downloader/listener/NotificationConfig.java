/*
 * Decides per DownloadInfo whether a notification is shown, and whether it is hidden.
 */
package com.ss.android.socialbase.downloader.listener;

import com.ss.android.socialbase.downloader.task.DownloadInfo;

public interface NotificationConfig {
    boolean shouldShow(DownloadInfo info);

    boolean shouldHide(DownloadInfo info);
}
