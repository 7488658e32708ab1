/*
 * Gives an int result for the download with a long id.
 */
package com.ss.android.socialbase.downloader.downloader;

public interface DownloadEngine {
    int getResult(long id);
}
