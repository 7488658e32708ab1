package com.ixtavio.mobad.ad.nativead;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Base of the native ad loaders: passes a load's result to the listener, and drops it once
 * destroyed.
 */
public abstract class BaseNativeAd {
    private final NativeAdListener listener;
    /**
     * Volatile so a destroy from another thread is seen by the next callback.
     */
    private volatile boolean destroyed = false;

    protected BaseNativeAd(NativeAdListener listener) {
        this.listener = listener;
    }

    public abstract boolean load(String reportId);

    public abstract int getAdType();

    public void destroy() {
        destroyed = true;
    }

    /**
     * Runs the adapter's callable, then hands the ads (null stays null) to the listener.
     */
    protected void notifyLoaded(Callable<?> callable, List<NativeAdData> ads) {
        // After destroy the callable is not run and the listener hears nothing.
        if (destroyed) {
            return;
        }
        try {
            callable.call();
        } catch (Exception e) {
            // A failing callable turns into onAdFailed with -1 instead of onAdLoaded.
            notifyError(-1, String.valueOf(e.getMessage()));
            return;
        }
        if (listener != null) {
            listener.onAdLoaded(ads);
        }
    }

    protected void notifyError(int code, String msg) {
        if (!destroyed && listener != null) {
            listener.onAdFailed(code, msg);
        }
    }
}
