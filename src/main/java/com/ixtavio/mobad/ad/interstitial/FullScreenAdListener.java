package com.ixtavio.mobad.ad.interstitial;

/**
 * Marks a full-screen video ad; loading and showing come from BaseAd.
 */
public interface FullScreenAdListener {
}
