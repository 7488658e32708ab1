// Stand-in for the game-centre plugin framework's log helper: logs through android.util.Log when debug is on.
package com.nearme.plugin.framework;

import android.util.Log;

public class LogUtils {
    public static boolean sDebug;
    private static String sTag = "GameCenter";

    public static void logInit(boolean debug, String tag) {
        sDebug = debug;
        sTag = tag;
    }

    public static void log(String subTag, String msg) {
        if (sDebug) {
            Log.d(sTag, subTag + ": " + msg);
        }
    }
}
