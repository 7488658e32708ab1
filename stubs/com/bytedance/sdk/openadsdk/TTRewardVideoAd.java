// Stand-in for the Pangolin SDK's TTRewardVideoAd: plays the video in a dialog for 15 s (then completion and a verified reward); the video bar reports clicks, the skip button ends the video, the dialog's dismissal closes the ad, on the main looper.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TTRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    private static final long VIDEO_MILLIS = 15000L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String id;
    private RewardAdInteractionListener listener;
    /**
     * The reward is always verified locally, as 1 of "reward", whereas the real SDK verifies it
     * with its server and uses the reward set for the slot.
     */
    private final Runnable complete = () -> {
        if (listener != null) {
            listener.onVideoComplete();
            listener.onRewardVerify(true, 1, "reward");
        }
    };

    public TTRewardVideoAd(String id) {
        this.id = id;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Always 3 in this stub, whereas the real SDK reports the served ad's own interaction type.
     */
    public int getInteractionType() {
        return 3;
    }

    public void showRewardVideoAd(Activity activity) {
        LinearLayout layout = new LinearLayout(activity);
        TextView skip = new TextView(activity);
        skip.setText("skip");
        skip.setOnClickListener(v -> {
            handler.removeCallbacks(complete);
            if (listener != null) {
                listener.onSkippedVideo();
            }
        });
        TextView bar = new TextView(activity);
        bar.setText("video " + id);
        bar.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdVideoBarClick();
            }
        });
        layout.addView(skip);
        layout.addView(bar);
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(layout);
        dialog.setOnDismissListener(d -> {
            handler.removeCallbacks(complete);
            if (listener != null) {
                listener.onAdClose();
            }
        });
        dialog.show();
        handler.post(() -> {
            if (listener != null) {
                listener.onAdShow();
            }
        });
        handler.postDelayed(complete, VIDEO_MILLIS);
    }
}
