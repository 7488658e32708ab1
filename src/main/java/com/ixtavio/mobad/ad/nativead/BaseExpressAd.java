package com.ixtavio.mobad.ad.nativead;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Base of the template ads. Holds the state the adapters read (0 idle, 2 loaded, 5 released) and
 * passes load results to the listener; once released they are dropped.
 */
public abstract class BaseExpressAd {
    private final ExpressAdListener listener;
    /**
     * Nothing here sets a loading state; only a load success moves it to 2.
     */
    private volatile int state = 0;

    protected BaseExpressAd(ExpressAdListener listener) {
        this.listener = listener;
    }

    public abstract boolean loadAd(AdLoadRequest adLoadRequest, String requestId);

    public abstract int getAdType();

    /**
     * Release is final; later load results are dropped.
     */
    public void release() {
        state = 5;
    }

    public int getState() {
        return state;
    }

    /**
     * Runs the adapter's callable, then marks the ad loaded and hands the items to the listener.
     */
    protected void notifyLoadSuccess(Callable<?> callable, List<ExpressAdItem> items) {
        if (state == 5) {
            return;
        }
        try {
            callable.call();
        } catch (Exception e) {
            // A failing callable becomes a failure with code -1 instead of a load.
            notifyLoadFailed(new AdErrorInfo(-1, String.valueOf(e.getMessage())));
            return;
        }
        state = 2;
        if (listener != null) {
            listener.onAdLoaded(items);
        }
    }

    /**
     * A failure leaves the state as it was, so an ad already loaded stays at 2.
     */
    protected void notifyLoadFailed(AdErrorInfo error) {
        if (state != 5 && listener != null) {
            listener.onAdFailed(error);
        }
    }
}
