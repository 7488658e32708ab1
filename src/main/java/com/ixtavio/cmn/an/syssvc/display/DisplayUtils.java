package com.ixtavio.cmn.an.syssvc.display;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes and dp conversion from the display metrics.
 */
public class DisplayUtils {

    /**
     * App-window metrics can leave out system bars; getScreenRatio uses the real display size
     * instead.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * dp to pixels, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds positive values: 10 dp at density 2.75 is 27.5, plus
        // 0.5, giving 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Long side over short side of the whole display, e.g. 2280 x 1080 gives 2.1111112 (19:9).
     */
    public static float getScreenRatio(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        // Zero when no size is reported, instead of dividing by zero.
        return shortSide == 0 ? 0f : (float) longSide / (float) shortSide;
    }
}
