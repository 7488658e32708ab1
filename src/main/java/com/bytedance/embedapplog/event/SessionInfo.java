package com.bytedance.embedapplog.event;

/**
 * One page visit: the page, when it started, how long it lasted (-1 while it goes on), the page
 * left to reach it, and whether it was freshly created (0) or returned to (1).
 */
public class SessionInfo {
    public String pageName;
    public long startTime;
    public long duration;
    public String referrer;
    public int launchType;

    /**
     * Field-by-field copy; the strings are shared, as Java strings cannot change.
     */
    public SessionInfo copy() {
        SessionInfo copy = new SessionInfo();
        copy.pageName = pageName;
        copy.startTime = startTime;
        copy.duration = duration;
        copy.referrer = referrer;
        copy.launchType = launchType;
        return copy;
    }
}
