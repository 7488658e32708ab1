package com.ixtavio.mobad.ad.interstitial;

/**
 * Marks an interstitial ad; loading and showing come from BaseAd.
 */
public interface InteractionAdListener {
}
