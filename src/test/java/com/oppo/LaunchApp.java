package com.oppo;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command (see README): starts the app from its launcher as Android does, lets the user
 * allow the permissions, runs through the splash into the game activity, and prints the app's log
 * and the activities and windows reached. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void start() {
        // The app log goes to stdout only while the app runs, and resetting it stops later tests
        // in the same JVM from printing.
        ShadowLog.stream = System.out;
        AppHost host = new AppHost();
        Activity splash = host.launch();
        host.answerPermissions(splash, AppHost.PERMISSIONS);
        // 16000 ms covers the splash, the game start and the first ad delays.
        host.run(16000);
        ShadowLog.stream = null;
        System.out.println("== activities reached: " + host.reached);
        System.out.println("== on top: " + host.top());
        for (View window : host.windows()) {
            System.out.println("== window: " + window);
        }
    }
}
