// Stand-in for the GDT SDK's SplashAD: fills from its slot id, shows the ad in the given container for five seconds (ticking every half second, the skip view ends it early) and calls the listener on the main looper.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

/**
 * Shows any non-empty slot id as a text view, without requesting an ad; the appId and fetchDelay
 * constructor arguments are ignored in this stub, whereas the real SDK uses them to load an ad for
 * the app and slot.
 */
public class SplashAD {
    private static final long SHOW_MILLIS = 5000L;
    private static final long TICK_MILLIS = 500L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final View skipView;
    private final String posId;
    private final SplashADListener listener;
    private boolean dismissed;

    public SplashAD(Activity activity, View skipView, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.skipView = skipView;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(4001, "empty slot id"));
                    return;
                }
                TextView content = new TextView(activity);
                content.setText("splash " + posId);
                content.setOnClickListener(v -> listener.onADClicked());
                container.addView(content, new ViewGroup.LayoutParams(-1, -1));
                if (skipView != null) {
                    skipView.setOnClickListener(v -> dismiss());
                }
                listener.onADPresent();
                listener.onADExposure();
                tick(SHOW_MILLIS);
            }
        });
    }

    private void tick(final long remaining) {
        if (dismissed) {
            return;
        }
        if (remaining <= 0) {
            dismiss();
            return;
        }
        listener.onADTick(remaining);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tick(remaining - TICK_MILLIS);
            }
        }, TICK_MILLIS);
    }

    private void dismiss() {
        if (!dismissed) {
            dismissed = true;
            handler.removeCallbacksAndMessages(null);
            listener.onADDismissed();
        }
    }
}
