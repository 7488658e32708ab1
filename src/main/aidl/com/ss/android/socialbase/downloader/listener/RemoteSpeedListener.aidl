package com.ss.android.socialbase.downloader.listener;

import com.ss.android.socialbase.downloader.listener.RemoteSignal;

interface RemoteSpeedListener {
    boolean onSpeed(long downloadId, long speedBytes, RemoteSignal remoteSignal);
}
