// Stand-in for the GDT SDK's UnifiedBannerView: fills from its slot id, shows it with a close button and calls the listener on the main looper.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private final UnifiedBannerADListener listener;
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            loadAD();
        }
    };
    private int refreshSeconds;
    private boolean filled;
    private boolean exposed;
    private boolean destroyed;

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * A filled banner loads again after this many seconds (0: never).
     */
    public void setRefresh(int seconds) {
        this.refreshSeconds = seconds;
    }

    /**
     * This stub ignores the policy; the SDK applies it to download confirmation.
     */
    public void setDownConfirmPolicy(DownAPPConfirmPolicy policy) {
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
                fill();
                listener.onADReceive();
                exposeIfShown();
                handler.removeCallbacks(refreshTask);
                if (refreshSeconds > 0) {
                    handler.postDelayed(refreshTask, refreshSeconds * 1000L);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
    }

    private void fill() {
        removeAllViews();
        TextView content = new TextView(getContext());
        content.setText("banner " + posId);
        content.setOnClickListener(v -> {
            if (!destroyed) {
                listener.onADClicked();
            }
        });
        addView(content, new LayoutParams(-1, -1));
        TextView close = new TextView(getContext());
        close.setText("X");
        close.setOnClickListener(v -> {
            if (!destroyed) {
                handler.removeCallbacks(refreshTask);
                listener.onADClosed();
            }
        });
        addView(close, new LayoutParams(-2, -2, Gravity.END | Gravity.TOP));
        filled = true;
        exposed = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        exposeIfShown();
    }

    /**
     * Each fill is exposed once, when it is on a window.
     */
    private void exposeIfShown() {
        if (!filled || exposed || !isAttachedToWindow()) {
            return;
        }
        exposed = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onADExposure();
                }
            }
        });
    }
}
