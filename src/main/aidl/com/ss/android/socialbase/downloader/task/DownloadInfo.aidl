package com.ss.android.socialbase.downloader.task;

parcelable DownloadInfo;
