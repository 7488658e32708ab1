package com.ss.android.socialbase.downloader.listener;

import android.net.Uri;

interface RemoteUriProvider {
    Uri getUri(String path, String defaultRootUri);
}
