// Stand-in for the GDT SDK's UnifiedInterstitialAD: fills from its slot id, shows the ad in a dialog and calls the listener on the main looper.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private boolean loaded;
    private boolean destroyed;
    private Dialog dialog;

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(4001, "empty slot id"));
                    return;
                }
                loaded = true;
                listener.onADReceive();
            }
        });
    }

    /**
     * Shows a loaded ad once: clicking it is a click, dismissing the dialog closes it.
     */
    public void show() {
        if (!loaded || destroyed) {
            return;
        }
        loaded = false;
        TextView content = new TextView(activity);
        content.setText("interstitial " + posId);
        content.setOnClickListener(v -> {
            if (!destroyed) {
                listener.onADClicked();
            }
        });
        dialog = new Dialog(activity);
        dialog.setContentView(content);
        dialog.setOnDismissListener(d -> {
            dialog = null;
            if (!destroyed) {
                listener.onADClosed();
            }
        });
        dialog.show();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onADOpened();
                    listener.onADExposure();
                }
            }
        });
    }

    public void close() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        close();
    }
}
