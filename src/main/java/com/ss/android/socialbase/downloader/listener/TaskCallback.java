/*
 * Takes a list of unzipped file paths, and reports whether it is ready.
 */
package com.ss.android.socialbase.downloader.listener;

import java.util.List;

public interface TaskCallback {
    void onList(List<String> unzipFilePaths);

    boolean isReady();
}
