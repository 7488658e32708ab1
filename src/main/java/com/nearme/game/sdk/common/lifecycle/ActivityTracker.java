package com.nearme.game.sdk.common.lifecycle;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's live activities, kept by InstrumentationHook from create (or, for one created before
 * the hook, its first resume) to destroy.
 */
public class ActivityTracker {

    private static final String SDK_ACTIVITY_PREFIX = "com.nearme.game.sdk.";

    /**
     * Every access holds the class lock, because add, remove and finishGameActivities are all
     * static synchronized.
     */
    private static final List<Activity> activities = new ArrayList<Activity>();

    /**
     * The hook calls add on both create and resume, so an activity already in the list is not
     * added a second time.
     */
    static synchronized void add(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    static synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every live activity of the game; the SDK's own activities are left to themselves.
     */
    public static synchronized void finishGameActivities() {
        // The loop runs over a copy, so a remove made during it cannot break the iteration.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            // Activities of classes under com.nearme.game.sdk. are skipped, and ones already
            // finishing are not finished again.
            if (!activity.getClass().getName().startsWith(SDK_ACTIVITY_PREFIX) && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
