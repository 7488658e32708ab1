package com.ixtavio.mobad.ad.nativead;

/**
 * Events of a bound native ad.
 */
public interface NativeAdEventCallback {
    void onAdShow();

    void onAdClick();

    void onAdError(int code, String msg);
}
