package com.ixtavio.mobad.ad.interstitial;

/**
 * Events of a full-screen video ad: those of an interstitial, and the end of the video.
 */
public interface FullScreenAdLoadListener extends AdLoadListener {
    void onVideoComplete();
}
