package com.ixtavio.mobad.ad.nativead;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The layout that holds a native ad's views; the adapters register it with the ad network.
 */
public class NativeAdContainer extends FrameLayout {

    public NativeAdContainer(Context context) {
        super(context);
    }
}
