package com.ixtavio.mobad.ad.interstitial;

/**
 * Events of an interstitial-style ad, as BaseAd passes them on.
 */
public interface AdLoadListener {
    void onAdReady();

    void onAdShow();

    void onAdClick();

    void onAdClose();

    /**
     * BaseAd sends -1 when the adapter's callable throws, and 11001 for a load after destroy.
     */
    void onAdFailed(int code, String msg);
}
