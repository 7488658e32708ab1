package com.oppo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;

import com.nearme.game.sdk.component.proxy.ProxyApiService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Android's part in running the app, with Robolectric as the host: binds the game-centre service,
 * starts the activities the app asks for (pausing the one on top, as Android does), ends the ones
 * that finish, and answers permission requests as a user does.
 */
public class AppHost {
    public final Application app = RuntimeEnvironment.getApplication();
    /** Live activities, oldest first; the last one is on top. */
    public final List<ActivityController<? extends Activity>> live = new ArrayList<>();
    /** Every activity class reached, and the intents no activity of the app handles. */
    public final List<String> reached = new ArrayList<>();
    public final List<Intent> outside = new ArrayList<>();

    public static final String[] PERMISSIONS = {"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.WRITE_CALENDAR", "android.permission.ACCESS_FINE_LOCATION"};

    public AppHost() {
        newProcess();
        // bindService for ProxyApiService receives the binder of a real in-process service
        // instance.
        IBinder binder = Robolectric.buildService(ProxyApiService.class).create().get().onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ProxyApiService.class), binder);
    }

    /**
     * The tests share one JVM, where Android would start each run in a new process: the app's
     * static views of an earlier run are dropped, as a new process would not have them.
     */
    private static void newProcess() {
        try {
            // Only these two static fields are reset here.
            for (String[] field : new String[][]{{"com.oppo.Ads.NativeAds", "nativeView"},
                    {"com.oppo.Ads.NativeInterAdsLayout", "nativeView"}}) {
                java.lang.reflect.Field f = Class.forName(field[0]).getDeclaredField(field[1]);
                f.setAccessible(true);
                // The fields are static, so the target object is null.
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the app from its launcher intent. */
    public Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(intent);
        return top();
    }

    /** Launches, allows every permission and runs until the game activity is on top. */
    public oppoAdsManager startGame() {
        answerPermissions(launch(), PERMISSIONS);
        // This loop has no upper bound, so a game activity that never comes hangs the test.
        while (!(top() instanceof oppoAdsManager)) {
            run(100);
        }
        return (oppoAdsManager) top();
    }

    public Activity top() {
        return live.isEmpty() ? null : live.get(live.size() - 1).get();
    }

    /** Grants the given permissions and denies the rest of the last request, then hands the result to the activity. */
    public void answerPermissions(Activity activity, String... granted) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app).grantPermissions(granted);
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            // Results are read back from checkSelfPermission, so permissions granted earlier stay
            // granted, and only requested ones still ungranted come back denied.
            results[i] = app.checkSelfPermission(request.requestedPermissions[i]);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Runs the main looper for the given time, in small steps, doing the host's part after each. */
    public void run(long millis) {
        // Time moves in 100 ms steps, so a duration that is not a multiple of 100 is rounded up:
        // run(50) runs 100 ms and run(150) runs 200 ms.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            settle();
        }
    }

    /** Waits (off the main thread's clock) for background work that posts to the main looper. */
    public void runUntil(BooleanSupplier done, long millis) throws InterruptedException {
        // This uses wall time. idle() runs only the tasks already due and does not move the looper
        // clock.
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            settle();
        }
    }

    private void settle() {
        Intent next;
        // Queued starts are handled first, so an activity started by one that is finishing is on
        // the stack before that one ends.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            start(next);
        }
        // The walk goes from the top down, so removing at i leaves lower indices valid.
        for (int i = live.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = live.get(i);
            if (c.get().isFinishing()) {
                boolean wasTop = i == live.size() - 1;
                live.remove(i);
                // Only when the top one ends is the activity below, stopped while covered,
                // restarted and resumed, after the old top pauses.
                if (wasTop) {
                    c.pause();
                    if (!live.isEmpty()) {
                        live.get(live.size() - 1).restart().resume();
                    }
                }
                c.stop().destroy();
            }
        }
    }

    private void start(Intent intent) {
        ComponentName component = intent.getComponent();
        // Intents without a component, or naming a class not on the classpath, are recorded in
        // outside and not started.
        if (component == null) {
            outside.add(intent);
            return;
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            outside.add(intent);
            return;
        }
        ActivityController<? extends Activity> below = live.isEmpty() ? null : live.get(live.size() - 1);
        if (below != null) {
            // The covered activity pauses before the new one is set up.
            below.pause();
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        live.add(c);
        reached.add(cls.getName());
        c.setup();
        // One that finished during the new activity's setup stays paused, and settle then stops
        // and destroys it.
        if (below != null && !below.get().isFinishing()) {
            below.stop();
        }
    }

    /** How many lines the app has logged under the tag that start with the text. */
    public static int logs(String tag, String start) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Matching is by prefix, so "current ads id is" also counts the lines that carry an
            // id.
            n += item.msg.startsWith(start) ? 1 : 0;
        }
        return n;
    }

    /** The windows added to the window manager: activity windows, dialogs and floating views. */
    public List<View> windows() {
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }
}
