package com.ixtavio.cmn.view;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;

/**
 * View placement checks.
 */
public class ViewUtils {

    /**
     * True when the display has a cutout at its top (a shaped screen) and the view's top edge lies
     * within that cutout's safe inset. A view not yet on screen counts as being at the top.
     */
    public static boolean isOnTopOfShapedScreen(Activity activity, View view) {
        // Display.getCutout needs API 29, so older devices always count as not shaped.
        if (activity == null || view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }
        DisplayCutout cutout = activity.getWindowManager().getDefaultDisplay().getCutout();
        if (cutout == null || cutout.getSafeInsetTop() <= 0) {
            return false;
        }
        int[] location = new int[2];
        // A view not yet laid out reports 0, which lies inside the inset.
        view.getLocationOnScreen(location);
        return location[1] < cutout.getSafeInsetTop();
    }
}
