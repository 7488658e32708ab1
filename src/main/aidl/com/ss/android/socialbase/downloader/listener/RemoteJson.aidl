package com.ss.android.socialbase.downloader.listener;

interface RemoteJson {
    String getJsonString();

    void handleJson(String jsonString);

    int[] getStatusCodes();
}
