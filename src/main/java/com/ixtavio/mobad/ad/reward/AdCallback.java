package com.ixtavio.mobad.ad.reward;

/**
 * Events of a reward video ad, as AbstractAd passes them on.
 */
public interface AdCallback {
    void onAdReady();

    /**
     * AbstractAd sends -1 when the adapter's callable throws, and 11001 for a load after release.
     */
    void onAdFailed(int code, String msg);

    void onAdShow();

    void onAdClick(long time);

    void onAdClose(long time);

    void onReward(Object... args);

    void onVideoComplete();

    void onVideoPlayError(String msg);
}
