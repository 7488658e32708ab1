package com.ixtavio.mobad.ad.splash;

/**
 * A splash ad; it loads and shows on construction.
 */
public interface SplashAd {
    void destroy();
}
