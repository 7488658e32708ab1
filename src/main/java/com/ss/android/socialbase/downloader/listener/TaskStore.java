/*
 * Gives a Uri from a default file name and a root uri.
 */
package com.ss.android.socialbase.downloader.listener;

import android.net.Uri;

public interface TaskStore {
    Uri getUri(String defaultFileName, String defaultRootUri);
}
