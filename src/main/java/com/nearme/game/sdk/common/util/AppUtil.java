package com.nearme.game.sdk.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.Collections;
import java.util.List;

public class AppUtil {

    /**
     * This returns an empty list, never null, when the service or its process list is missing.
     */
    private static List<ActivityManager.RunningAppProcessInfo> processes(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        return list == null ? Collections.<ActivityManager.RunningAppProcessInfo>emptyList() : list;
    }

    /**
     * The name of the process this code runs in, or null when it is not listed.
     */
    public static String getCurrentProcessName(Context context) {
        // A null result means this pid was not found in the list.
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes(context)) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }

    /**
     * Ends the SDK plugin's processes: this app's processes other than the main one.
     */
    public static void exitSdkPluginProcess(Context context) {
        // This matches only named sub-processes: for the package com.example.game,
        // "com.example.game:plugin" matches but "com.example.game" does not.
        String prefix = context.getApplicationInfo().packageName + ":";
        for (ActivityManager.RunningAppProcessInfo info : processes(context)) {
            // The calling process is never killed here, even when its own name carries the prefix.
            if (info.processName != null && info.processName.startsWith(prefix) && info.pid != Process.myPid()) {
                Process.killProcess(info.pid);
            }
        }
    }

    /**
     * True when the game's own process is in the foreground.
     */
    public static boolean isGameForground(Context context) {
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes(context)) {
            if (info.pid == pid) {
                // Only IMPORTANCE_FOREGROUND counts; a visible but not foreground process gives
                // false.
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        // A process missing from the list is treated as not in the foreground.
        return false;
    }
}
