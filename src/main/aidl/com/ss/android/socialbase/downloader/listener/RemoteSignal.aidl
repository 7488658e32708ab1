package com.ss.android.socialbase.downloader.listener;

interface RemoteSignal {
    void fire();
}
