package com.ixtavio.mobad.ad.splash;

/**
 * Events of a splash ad.
 */
public interface SplashAdListener {
    void onAdShow();

    void onAdClick();

    void onAdDismissed();

    void onAdFailed(int code, String msg);
}
