package com.ss.android.socialbase.downloader.listener;

interface RemoteBoolean {
    boolean check();
}
