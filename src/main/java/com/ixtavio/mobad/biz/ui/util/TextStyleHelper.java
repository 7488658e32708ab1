package com.ixtavio.mobad.biz.ui.util;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Styling helpers for the ad views.
 */
public class TextStyleHelper {

    /**
     * Sets the drawable as the view's background; a null drawable clears it.
     */
    public static void setBackground(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }
}
