package com.ss.android.socialbase.downloader.listener;

import com.ss.android.socialbase.downloader.listener.RemoteTaskCallback;

interface RemoteFilter {
    boolean accept(RemoteTaskCallback remoteTaskCallback);
}
