// Stand-in for the Umeng analytics SDK's session agent: records the page sessions locally.
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

public class MobclickAgent {
    /** Start time of the running session, or -1. */
    public static long sessionStart = -1;
    /** Number of sessions ended. */
    public static int sessions;

    public static void onResume(Context context) {
        if (UMConfigure.appKey == null) {
            Log.w("MobclickAgent", "onResume before UMConfigure.init");
            return;
        }
        sessionStart = SystemClock.elapsedRealtime();
    }

    public static void onPause(Context context) {
        if (sessionStart < 0) {
            return;
        }
        sessions++;
        Log.i("MobclickAgent", "session " + sessions + " of " + context.getClass().getSimpleName() + ": "
                + (SystemClock.elapsedRealtime() - sessionStart) + " ms");
        sessionStart = -1;
    }
}
