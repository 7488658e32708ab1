package com.ss.android.socialbase.downloader.listener;

interface RemoteProgressListener {
    void onProgress(int downloadId, int progress);
}
