// Stand-in for the OPPO ad SDK: what all its ads share (slot check, callbacks on the main looper).
package com.heytap.msp.mobad.api.ad;

import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.mobad.api.MobAdManager;

abstract class AdBase {
    static final int ERROR_NO_AD = 10001;
    final Handler main = new Handler(Looper.getMainLooper());
    final String posId;
    boolean loaded;
    boolean destroyed;

    AdBase(String posId) {
        this.posId = posId;
    }

    /** Posts the load result: the ad is filled from the slot id, or the error why it cannot be. */
    void requestFill() {
        main.post(new Runnable() {
            public void run() {
                if (destroyed) {
                    return;
                }
                String error = MobAdManager.serveError(posId);
                loaded = error == null;
                if (loaded) {
                    onFilled();
                } else {
                    onNoFill(ERROR_NO_AD, error);
                }
            }
        });
    }

    abstract void onFilled();

    abstract void onNoFill(int code, String msg);

    public void destroyAd() {
        destroyed = true;
        loaded = false;
        main.removeCallbacksAndMessages(null);
    }
}
