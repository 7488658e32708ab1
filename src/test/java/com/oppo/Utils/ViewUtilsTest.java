/*
 * Pins the pixel values produced by the view builders in com.oppo.Utils.ViewUtils and
 * com.oppo.superfun.ViewUtils on an hdpi screen. At density 1.5 a 10 dp margin becomes 15 px, and
 * a 320x470 dp screen is 480x705 px, which getPhoneWidth and getPhoneHeight must return. Both
 * tests check the same rules for the two classes. Margins are converted in place in the caller's
 * array. A color of -1 keeps the default text color. An unlisted gravity such as 888 is stored as
 * -1.
 */
package com.oppo.Utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Density 1.5 and a 320x470 dp screen, so dp and px differ. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h470dp-hdpi")
public class ViewUtilsTest {
    /**
     * The field initializer builds a fresh resumed activity for each test instance under the
     * configured qualifiers.
     */
    Activity activity = Robolectric.setupActivity(Activity.class);

    @Test
    public void utilsBuilders() {
        int defaultColor = new TextView(activity).getCurrentTextColor();
        // {10, 0, 4, 2} dp becomes {15, 0, 6, 3} px in this same array, so an array passed twice
        // would be scaled twice.
        int[] margins = {10, 0, 4, 2};
        TextView text = ViewUtils.getTextView(activity, "t", -1, 12, Gravity.CENTER, margins, null, 20, -2);
        assertArrayEquals("converted in place", new int[]{15, 0, 6, 3}, margins);
        assertEquals(defaultColor, text.getCurrentTextColor());
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) text.getLayoutParams();
        // A width of 20 dp is stored as 30 px, while the height -2 passes through unchanged as a
        // layout constant.
        assertEquals(30, lp.width);
        assertEquals(-2, lp.height);
        assertEquals(Color.RED, ViewUtils.getTextView(activity, "t", Color.RED, 12, 0).getCurrentTextColor());
        // getButtonView returns LinearLayout params, unlike getTextView's FrameLayout params.
        assertEquals(LinearLayout.LayoutParams.class, ViewUtils.getButtonView(activity, "b", -1, 12, 0, new int[4], 1, 10, 10).getLayoutParams().getClass());

        assertEquals(-1, ViewUtils.getFrameLayoutParams(10, 10, 888, new int[4]).gravity);
        assertEquals(Gravity.TOP, ViewUtils.getFrameLayoutParams(10, 10, Gravity.TOP, new int[4]).gravity);
        assertEquals(-1, ((FrameLayout.LayoutParams) ViewUtils.getImageView(activity, (android.graphics.drawable.Drawable) null, 5, 5, 888, new int[4], null).getLayoutParams()).gravity);
        // In this class getFrameLayout gives LinearLayout params and keeps a listed gravity such
        // as LEFT.
        assertEquals(Gravity.LEFT, ((LinearLayout.LayoutParams) ViewUtils.getFrameLayout(activity, 5, 5, Gravity.LEFT, new int[4], 0, 1).getLayoutParams()).gravity);

        assertEquals(480, ViewUtils.getPhoneWidth(activity));
        assertEquals(705, ViewUtils.getPhoneHeight(activity));
        // dip2px(100) gives 150 px; px2dip of 150.5 still gives back 100.
        assertEquals(100, ViewUtils.px2dip(activity, ViewUtils.dip2px(activity, 100) + 0.5f));
    }

    @Test
    public void superfunBuilders() {
        int defaultColor = new TextView(activity).getCurrentTextColor();
        int[] margins = {10, 0, 4, 2};
        TextView text = com.oppo.superfun.ViewUtils.getTextView(activity, "t", -1, 12, Gravity.CENTER, margins, null, 20, -2);
        assertArrayEquals("converted in place", new int[]{15, 0, 6, 3}, margins);
        assertEquals(defaultColor, text.getCurrentTextColor());
        assertEquals(30, text.getLayoutParams().width);
        assertEquals(Color.RED, com.oppo.superfun.ViewUtils.getTextView(activity, "t", Color.RED, 12, 0).getCurrentTextColor());

        assertEquals(-1, com.oppo.superfun.ViewUtils.getFrameLayoutParams(10, 10, 888, new int[4]).gravity);
        assertEquals(Gravity.TOP, com.oppo.superfun.ViewUtils.getFrameLayoutParams(10, 10, Gravity.TOP, new int[4]).gravity);
        // In this class getFrameLayout gives FrameLayout params and maps 888 to -1 as well.
        assertEquals(-1, ((FrameLayout.LayoutParams) com.oppo.superfun.ViewUtils.getFrameLayout(activity, 5, 5, 888, new int[4], 0, null).getLayoutParams()).gravity);

        assertEquals(480, com.oppo.superfun.ViewUtils.getPhoneWidth(activity));
        assertEquals(705, com.oppo.superfun.ViewUtils.getPhoneHeight(activity));
    }
}
