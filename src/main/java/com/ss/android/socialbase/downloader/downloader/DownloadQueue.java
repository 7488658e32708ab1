/*
 * Gives a byte count for a download id and an index.
 */
package com.ss.android.socialbase.downloader.downloader;

public interface DownloadQueue {
    long getBytes(int downloadId, int index);
}
