package com.ss.android.socialbase.downloader.listener;

interface RemoteQueue {
    long getBytes(int downloadId, int index);
}
