package com.ixtavio.cmn.an.log;

import android.util.Log;

/**
 * Log helper of the ad and download libraries: debug and warn lines through android.util.Log.
 */
public class LogUtil {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    /**
     * The throwable's stack trace is appended to the warn line.
     */
    public static void warn(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }
}
