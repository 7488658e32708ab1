// Stand-in for the OPPO ad SDK: banner callbacks.
package com.heytap.msp.mobad.api.listener;

public interface IBannerAdListener extends IBaseAdListener {
    void onAdReady();

    void onAdClose();
}
