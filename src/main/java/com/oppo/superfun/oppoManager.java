package com.oppo.superfun;

import android.app.Activity;
import android.view.View;

import com.oppo.oppoAdsManager;

/**
 * Sets up the view helpers and the float ball for the game activity.
 */
public class oppoManager {

    public static void onCreate(Activity activity) {
        // ViewUtils is set up before the float ball is created.
        ViewUtils.onCreate(activity);
        FloatWindows.onCreate(activity, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the float ball only calls post_show_float_windows.
                oppoAdsManager.post_show_float_windows();
            }
        }, "qq_group.png");
    }
}
