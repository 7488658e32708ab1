package com.ixtavio.mobad.ad.nativead;

import java.util.List;

/**
 * Result of a native ad load.
 */
public interface NativeAdListener {
    void onAdLoaded(List<NativeAdData> ads);

    void onAdFailed(int code, String msg);
}
