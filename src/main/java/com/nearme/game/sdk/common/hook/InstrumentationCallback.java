package com.nearme.game.sdk.common.hook;

import android.app.Activity;

/**
 * Activity lifecycle steps, as the instrumentation hook sees them.
 */
public interface InstrumentationCallback {

    /**
     * The application's lifecycle callbacks drive these methods, so each one runs on the main
     * thread.
     */
    void onActivityCreate(Activity activity);

    void onActivityStart(Activity activity);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityStop(Activity activity);

    void onActivityDestroy(Activity activity);
}
