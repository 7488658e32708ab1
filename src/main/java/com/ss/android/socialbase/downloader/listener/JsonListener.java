package com.ss.android.socialbase.downloader.listener;

/**
 * A status listener that also names the status codes it reports.
 */
public interface JsonListener extends StatusListener {
    int[] getStatusCodes();
}
