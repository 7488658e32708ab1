package com.ixtavio.mobad.ad.banner;

/**
 * Events of a banner ad.
 */
public interface AdCallback {
    void onAdReady();

    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdFailed(int code, String msg);
}
