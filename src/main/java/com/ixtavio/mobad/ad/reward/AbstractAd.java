package com.ixtavio.mobad.ad.reward;

import com.ixtavio.cmn.an.log.LogUtil;
import com.ixtavio.mobad.ad.AdRequest;

import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Base of the reward video ads. Holds the state the adapters read (0 idle, 1 loading, 2 loaded
 * and ready, 3 showing, 5 released) and passes the adapters' events to the callback; once
 * released, every event is dropped.
 */
public abstract class AbstractAd {
    private final AdCallback callback;
    /**
     * Volatile for callbacks from other threads; writes are plain, not atomic transitions.
     */
    private volatile int state = 0;

    /**
     * The first value is the one each adapter hands in (its type or validity); the base reads
     * nothing from it.
     */
    protected AbstractAd(int value, AdCallback callback) {
        this.callback = callback;
    }

    /**
     * Starts a load under a new request id; after release the callback gets 11001.
     */
    public boolean load(AdRequest request) {
        // Release is final: the callback gets 11001 and the state stays 5.
        if (state == 5) {
            if (callback != null) {
                callback.onAdFailed(11001, "ad has destroyed.");
            }
            return false;
        }
        // Any other state, even showing, restarts the load at 1.
        state = 1;
        return loadAd(request, UUID.randomUUID().toString());
    }

    /**
     * Shows the ad only when the adapter says it is ready; the flag is handed on as given.
     */
    public boolean show(boolean flag) {
        // Readiness comes from the adapter, not from state 2; the state itself is not checked
        // here.
        if (!isReady()) {
            LogUtil.warn("AbstractAd", "show but ad is not ready, state=" + state);
            return false;
        }
        state = 3;
        return showAd(flag);
    }

    public void release() {
        state = 5;
    }

    public int getState() {
        return state;
    }

    public abstract boolean isReady();

    public abstract int getAdType();

    protected abstract boolean loadAd(AdRequest adRequest, String requestId);

    protected abstract boolean showAd(boolean flag);

    /**
     * Runs the adapter's callable, then marks the ad ready and tells the callback.
     */
    protected void notifyLoadSuccess(Callable<?> callable) {
        // A success arriving after release is dropped: the callable is not run and nothing is
        // reported.
        if (state == 5) {
            return;
        }
        try {
            callable.call();
        } catch (Exception e) {
            // A failing callable becomes a failure with code -1; a null message reads "null".
            notifyLoadFailed(-1, String.valueOf(e.getMessage()));
            return;
        }
        state = 2;
        if (callback != null) {
            callback.onAdReady();
        }
    }

    protected void notifyLoadFailed(int code, String msg) {
        if (state == 5) {
            return;
        }
        // Back to idle so load can be tried again.
        state = 0;
        if (callback != null) {
            callback.onAdFailed(code, msg);
        }
    }

    protected void notifyExpose() {
        if (state != 5 && callback != null) {
            callback.onAdShow();
        }
    }

    protected void notifyClick(long time) {
        if (state != 5 && callback != null) {
            callback.onAdClick(time);
        }
    }

    /**
     * Closing leaves the state as it is; resetShowState returns a shown ad to idle.
     */
    protected void notifyClosed(long time) {
        if (state != 5 && callback != null) {
            callback.onAdClose(time);
        }
    }

    protected void notifyReward(Object... args) {
        if (state != 5 && callback != null) {
            callback.onReward(args);
        }
    }

    protected void notifyVideoComplete() {
        if (state != 5 && callback != null) {
            callback.onVideoComplete();
        }
    }

    protected void notifyPlayError(String msg) {
        if (state != 5 && callback != null) {
            callback.onVideoPlayError(msg);
        }
    }

    /**
     * Ends a show: a shown ad is used up and the state returns to idle until the next load.
     */
    protected void resetShowState() {
        // Only a showing ad resets, so a load started meanwhile keeps its state.
        if (state == 3) {
            state = 0;
        }
    }
}
