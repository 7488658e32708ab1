// Stand-in for the OPPO ad SDK: reward video callbacks.
package com.heytap.msp.mobad.api.listener;

public interface IRewardVideoAdListener {
    void onAdSuccess();

    void onAdFailed(String msg);

    void onAdFailed(int code, String msg);

    void onAdClick(long timeStamp);

    void onVideoPlayStart();

    void onVideoPlayComplete();

    void onVideoPlayError(String message);

    void onVideoPlayClose(long timeStamp);

    void onLandingPageOpen();

    void onLandingPageClose();

    void onReward(Object... objects);
}
