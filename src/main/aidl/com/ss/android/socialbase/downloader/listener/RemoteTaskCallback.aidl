package com.ss.android.socialbase.downloader.listener;

interface RemoteTaskCallback {
    void onList(in List<String> unzipFilePaths);

    boolean isReady();
}
