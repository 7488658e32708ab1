/*
 * Registers one set of Application lifecycle callbacks that first update ActivityTracker and then
 * tell the given InstrumentationCallback, so the tracker already reflects a step when the callback
 * runs. Each init call registers another set, so calling it twice forwards every step twice.
 */
package com.nearme.game.sdk.common.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.nearme.game.sdk.common.hook.InstrumentationCallback;

/**
 * Forwards each activity lifecycle step of the application to the callback, and keeps
 * ActivityTracker's list of live activities.
 */
public class InstrumentationHook {

    public static void init(Context context, final InstrumentationCallback callback) {
        // Without an Application nothing is registered, so neither the callback nor
        // ActivityTracker ever sees an activity.
        if (!(context.getApplicationContext() instanceof Application)) {
            return;
        }
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // The callback must be non-null, since every step calls it without a check.
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                ActivityTracker.add(activity);
                callback.onActivityCreate(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                callback.onActivityStart(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Adding on resume picks up activities created before registration;
                // ActivityTracker.add skips duplicates, so repeated resumes keep one entry.
                ActivityTracker.add(activity);
                callback.onActivityResume(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                callback.onActivityPause(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                callback.onActivityStop(activity);
            }

            // InstrumentationCallback has no step for saving state, so this one is dropped.
            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // The tracker forgets the activity before the callback is told.
                ActivityTracker.remove(activity);
                callback.onActivityDestroy(activity);
            }
        });
    }
}
