// Stand-in for the GDT SDK's SplashADListener: the splash's events.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADPresent();

    void onADExposure();

    void onADTick(long remainingMillis);

    void onADClicked();

    void onADDismissed();

    void onNoAD(AdError adError);
}
