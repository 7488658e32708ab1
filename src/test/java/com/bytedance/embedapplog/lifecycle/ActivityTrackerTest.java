/*
 * Drives two activities through their lifecycles under Robolectric and checks two things: the page
 * sessions that SessionReporter collects, and the foreground flags that ActivityTracker passes to
 * its callback. The first activity pauses before the second is set up, then stops; the second
 * pauses, resumes, pauses and stops.
 */
package com.bytedance.embedapplog.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.app.Activity;

import com.bytedance.embedapplog.engine.SessionReporter;
import com.bytedance.embedapplog.event.SessionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityTrackerTest {
    public static class Second extends Activity {
    }

    /**
     * Checks a reported session's page name, referrer and launch type in one call.
     */
    private static void assertSession(String page, String referrer, int launchType, SessionInfo s) {
        assertEquals(page, s.pageName);
        assertEquals(referrer, s.referrer);
        assertEquals(launchType, s.launchType);
    }

    @Test
    public void reportsPageSessionsAndShowsPickerInForeground() {
        List<Boolean> shown = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityTracker(shown::add));
        List<SessionInfo> reported = SessionReporter.reported;
        // reported is a static list, so it is cleared to drop sessions left by earlier tests.
        reported.clear();
        String first = Activity.class.getName();
        String second = Second.class.getName();

        ActivityController<Activity> a = Robolectric.buildActivity(Activity.class).setup().pause();
        ActivityController<Second> b = Robolectric.buildActivity(Second.class).setup();
        a.stop();
        b.pause().resume().pause().stop();

        assertEquals(6, reported.size());
        SessionInfo start = reported.get(0);
        SessionInfo end = reported.get(1);
        assertSession(first, "", 0, start);
        // The opening report for a page carries duration -1; the closing one is a separate object
        // whose duration is the gap between the two start times.
        assertEquals(-1, start.duration);
        assertNotSame(start, end);
        assertSession(first, "", 0, end);
        assertEquals(end.startTime - start.startTime, end.duration);
        assertSession(second, first, 0, reported.get(2));
        // Resuming the second activity after its own pause gives a referrer equal to its own name
        // and launch type 1.
        assertSession(second, second, 1, reported.get(4));
        // Only two flags arrive over the whole run, true then false, despite the second activity's
        // extra pause and resume.
        assertEquals(Arrays.asList(true, false), shown);
    }
}
