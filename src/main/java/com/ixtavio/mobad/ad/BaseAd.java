package com.ixtavio.mobad.ad;

import com.ixtavio.cmn.an.log.LogUtil;
import com.ixtavio.mobad.ad.interstitial.AdLoadListener;

import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Base of the interstitial-style ads. Holds the state the adapters read (0 idle, 1 loading,
 * 2 loaded and ready, 3 showing, 5 destroyed) and passes the adapters' events to the listener;
 * once destroyed, every event is dropped.
 */
public abstract class BaseAd {
    private final AdLoadListener listener;
    /**
     * Volatile so adapter callbacks on other threads see the latest state; updates are plain
     * writes, not atomic transitions.
     */
    private volatile int state = 0;

    /**
     * The first value is the one each adapter hands in (its ad type or validity); the base reads
     * nothing from it.
     */
    protected BaseAd(int value, AdLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Starts a load under a new request id; after destroy the listener gets 11001.
     */
    public boolean load() {
        // Destroyed is final: load never leaves state 5, and the listener learns why.
        if (state == 5) {
            if (listener != null) {
                listener.onAdFailed(11001, "ad has destroyed.");
            }
            return false;
        }
        // Loading from any other state, even while showing, restarts at 1.
        state = 1;
        return loadAd(UUID.randomUUID().toString());
    }

    /**
     * Shows the ad only when it is loaded and ready (state 2).
     */
    public boolean show() {
        // One show per load: showing moves the state to 3, so a second show fails until the ad
        // reloads.
        if (state != 2) {
            LogUtil.warn("BaseAd", "show but ad is not ready, state=" + state);
            return false;
        }
        state = 3;
        return showAd();
    }

    public void destroy() {
        state = 5;
    }

    public int getState() {
        return state;
    }

    public abstract int getType();

    protected abstract boolean loadAd(String requestId);

    protected abstract boolean showAd();

    /**
     * Runs the adapter's callable, then marks the ad ready and tells the listener.
     */
    protected void notifyLoaded(Callable<?> callable) {
        // Results arriving after destroy are dropped without running the callable.
        if (state == 5) {
            return;
        }
        try {
            callable.call();
        } catch (Exception e) {
            // A failing callable turns the success into a failure with code -1; a null message
            // reads "null".
            notifyFail(-1, String.valueOf(e.getMessage()));
            return;
        }
        state = 2;
        if (listener != null) {
            listener.onAdReady();
        }
    }

    protected void notifyFail(int code, String msg) {
        if (state == 5) {
            return;
        }
        // Back to idle so load can be tried again.
        state = 0;
        if (listener != null) {
            listener.onAdFailed(code, msg);
        }
    }

    protected void notifyShow() {
        if (state != 5 && listener != null) {
            listener.onAdShow();
        }
    }

    protected void notifyClick() {
        if (state != 5 && listener != null) {
            listener.onAdClick();
        }
    }

    /**
     * A closed ad is used up: the state returns to idle until the next load.
     */
    protected void notifyClose() {
        if (state == 5) {
            return;
        }
        state = 0;
        if (listener != null) {
            listener.onAdClose();
        }
    }
}
