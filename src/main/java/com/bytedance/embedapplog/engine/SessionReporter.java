/*
 * Records every reported page session in a process-wide list and writes one debug log line for
 * each.
 */
package com.bytedance.embedapplog.engine;

import android.util.Log;

import com.bytedance.embedapplog.event.SessionInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps and logs each reported page session.
 */
public final class SessionReporter {
    /**
     * Copy-on-write, so readers iterate a snapshot while other threads add; a session reported
     * twice is stored twice.
     */
    public static final List<SessionInfo> reported = new CopyOnWriteArrayList<>();

    public static void report(SessionInfo session) {
        reported.add(session);
        Log.d("SessionReporter", "page=" + session.pageName + " start=" + session.startTime
                + " duration=" + session.duration + " referrer=" + session.referrer);
    }
}
