/*
 * Writes a debug line to the Android log under the given tag.
 */
package com.ss.android.socialbase.downloader.logger;

import android.util.Log;

public final class DownloadLogger {

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
