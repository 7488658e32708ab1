// Stand-in for the OPPO ad SDK: splash callbacks.
package com.heytap.msp.mobad.api.listener;

public interface ISplashAdListener extends IBaseAdListener {
    void onAdDismissed();
}
