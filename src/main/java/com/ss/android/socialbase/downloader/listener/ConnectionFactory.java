/*
 * Takes a download's speed in bytes with a Signal; returns a boolean.
 */
package com.ss.android.socialbase.downloader.listener;

public interface ConnectionFactory {
    boolean onSpeed(long downloadId, long speedBytes, Signal signal);
}
