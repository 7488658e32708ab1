package com.ss.android.socialbase.downloader.listener;

interface RemoteIntResult {
    int getResult(long id);
}
