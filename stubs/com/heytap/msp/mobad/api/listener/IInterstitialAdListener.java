// Stand-in for the OPPO ad SDK: interstitial callbacks.
package com.heytap.msp.mobad.api.listener;

public interface IInterstitialAdListener extends IBaseAdListener {
    void onAdReady();

    void onAdClose();
}
