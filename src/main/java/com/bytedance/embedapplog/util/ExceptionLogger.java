package com.bytedance.embedapplog.util;

import android.util.Log;

/**
 * Logs an exception the tracker caught; null stands for a fault found without one.
 */
public final class ExceptionLogger {

    public static void log(Throwable t) {
        // Log.w takes a null throwable and then logs just the message.
        Log.w("ExceptionLogger", "tracker exception", t);
    }
}
