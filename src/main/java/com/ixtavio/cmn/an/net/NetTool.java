package com.ixtavio.cmn.an.net;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Runs requests over HttpURLConnection, one connection per task code, without following
 * redirects. The connection stays open for reading the body until shutDown(taskCode).
 */
public final class NetTool {
    /**
     * Codes start at 1, and incrementAndGet keeps them unique across threads.
     */
    private static final AtomicLong lastTaskCode = new AtomicLong();
    private static final Map<Long, HttpURLConnection> connections = new ConcurrentHashMap<>();

    /** A new task code, unique in this process. */
    public static long generateTaskCode() {
        return lastTaskCode.incrementAndGet();
    }

    public static NetResponse execute(Context context, long taskCode, NetRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) request.url.openConnection();
        // Registered before the request is sent, so shutDown(taskCode) still finds it when a later
        // step throws.
        connections.put(taskCode, connection);
        // Redirects come back as 3xx responses with their Location header, for the caller to
        // handle.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod(request.httpMethod);
        int code = connection.getResponseCode();
        Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
            // the null key holds the status line
            if (entry.getKey() != null && !entry.getValue().isEmpty()) {
                headers.put(entry.getKey(), entry.getValue().get(0));
            }
        }
        // getInputStream throws for error codes, so the error stream is read instead.
        InputStream body = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        return new NetResponse(code, headers, connection.getContentLengthLong(), body);
    }

    /** Closes the connection of the task code, if it is open. */
    public static void shutDown(long taskCode) {
        HttpURLConnection connection = connections.remove(taskCode);
        if (connection != null) {
            connection.disconnect();
        }
    }
}
