// Stand-in for the OPPO ad SDK's reward video: a loaded video plays through, rewards, then closes.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;

import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

public class RewardVideoAd extends AdBase {
    static final long PLAY_TIME = 1000;
    private final IRewardVideoAdListener listener;

    public RewardVideoAd(Context context, String posId, IRewardVideoAdListener listener) {
        super(posId);
        this.listener = listener;
    }

    public void loadAd(RewardVideoAdParams params) {
        requestFill();
    }

    public boolean isReady() {
        return loaded && !destroyed;
    }

    /** Plays a loaded video; the video is used up by playing it. */
    public void showAd() {
        if (!isReady()) {
            listener.onVideoPlayError("video not ready");
            return;
        }
        loaded = false;
        listener.onVideoPlayStart();
        // These come after a fixed 1000 ms here; in the SDK they follow the real video's playback.
        main.postDelayed(new Runnable() {
            public void run() {
                listener.onVideoPlayComplete();
                listener.onReward();
                listener.onVideoPlayClose(System.currentTimeMillis());
            }
        }, PLAY_TIME);
    }

    @Override
    void onFilled() {
        listener.onAdSuccess();
    }

    @Override
    void onNoFill(int code, String msg) {
        listener.onAdFailed(code, msg);
    }
}
