/*
 * Answers with a boolean whether it accepts the given TaskCallback.
 */
package com.ss.android.socialbase.downloader.listener;

public interface FileStorage {
    boolean accept(TaskCallback taskCallback);
}
