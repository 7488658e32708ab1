/*
 * Gives its state as a JSON string and takes in a JSONObject.
 */
package com.ss.android.socialbase.downloader.listener;

import org.json.JSONObject;

public interface StatusListener {
    String getJsonString();

    void handleJson(JSONObject jsonObject);
}
