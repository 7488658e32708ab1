/*
 * Builds a JSON status report for a download task and passes it to a status listener, adding the
 * error's code and message when there is one.
 */
package com.ss.android.socialbase.downloader.utils;

import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.listener.StatusListener;
import com.ss.android.socialbase.downloader.task.DownloadInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class DownloadCallbacks {

    /**
     * Hands the task's status, with the error that caused it, to the status listener as JSON.
     */
    public static void notifyStatus(StatusListener listener, DownloadInfo info, DownloadException exception, int status) {
        // With no listener, nothing is built or sent.
        if (listener == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            // A null task is reported with id 0 instead of failing.
            json.put("download_id", info == null ? 0 : info.getId());
            json.put("status", status);
            if (exception != null) {
                json.put("error_code", exception.getErrorCode());
                json.put("error_msg", exception.getMessage());
            }
            listener.handleJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
