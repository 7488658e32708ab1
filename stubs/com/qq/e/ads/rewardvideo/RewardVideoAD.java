// Stand-in for the GDT SDK's RewardVideoAD: fills from its slot id, plays the video in a dialog for a fixed time (then completion and reward) and calls the listener on the main looper.
package com.qq.e.ads.rewardvideo;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    /** Length of the stand-in's video. */
    private static final long VIDEO_MILLIS = 15000L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean loaded;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onError(new AdError(4001, "empty slot id"));
                    return;
                }
                loaded = true;
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    /**
     * Plays a loaded video once. Closing the dialog before the end stops it without reward.
     */
    public void showAD() {
        if (!loaded) {
            return;
        }
        loaded = false;
        final Runnable complete = new Runnable() {
            @Override
            public void run() {
                listener.onVideoComplete();
                listener.onReward();
            }
        };
        TextView content = new TextView(context);
        content.setText("reward video " + posId);
        content.setOnClickListener(v -> listener.onADClick());
        Dialog dialog = new Dialog(context);
        dialog.setContentView(content);
        dialog.setOnDismissListener(d -> {
            handler.removeCallbacks(complete);
            listener.onADClose();
        });
        dialog.show();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onADShow();
                listener.onADExpose();
            }
        });
        handler.postDelayed(complete, VIDEO_MILLIS);
    }
}
