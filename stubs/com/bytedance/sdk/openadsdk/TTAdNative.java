// Stand-in for the Pangolin SDK's TTAdNative: loads splash, feed, interstitial, full-screen and reward video ads filled from the slot's code id (an empty id fails) and calls the listener on the main looper.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A plain class built with a Context in this stub, whereas in the real SDK TTAdNative is an
 * interface obtained from TTAdManager.createAdNative.
 */
public class TTAdNative {

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    /** A splash takes this long to fetch; a shorter timeout ends the load with onTimeout. */
    private static final long SPLASH_FETCH_MILLIS = 300L;
    private static final int EMPTY_CODE_ID = 40000;
    private static final int IMAGE_MODE_LARGE = 3;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;

    public TTAdNative(Context context) {
        this.context = context;
    }

    /**
     * Every splash arrives after a fixed 300 ms with no network request, so onTimeout fires only
     * for a positive timeout under 300 ms, unlike the real SDK, where timing depends on the
     * server.
     */
    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeout) {
        final boolean[] done = {false};
        handler.postDelayed(() -> {
            if (done[0]) {
                return;
            }
            done[0] = true;
            if (TextUtils.isEmpty(slot.getCodeId())) {
                listener.onError(EMPTY_CODE_ID, "empty code id");
            } else {
                listener.onSplashAdLoad(new TTSplashAd(context, slot.getCodeId()));
            }
        }, SPLASH_FETCH_MILLIS);
        if (timeout > 0 && timeout < SPLASH_FETCH_MILLIS) {
            handler.postDelayed(() -> {
                if (!done[0]) {
                    done[0] = true;
                    listener.onTimeout();
                }
            }, timeout);
        }
    }

    /**
     * Always returns exactly getAdCount() large-image ads and never any of another image mode,
     * whereas the real SDK's server may return fewer ads and mixed modes.
     */
    public void loadFeedAd(final AdSlot slot, final FeedAdListener listener) {
        handler.post(() -> {
            if (TextUtils.isEmpty(slot.getCodeId())) {
                listener.onError(EMPTY_CODE_ID, "empty code id");
                return;
            }
            List<TTFeedAd> ads = new ArrayList<TTFeedAd>();
            for (int i = 0; i < slot.getAdCount(); i++) {
                ads.add(new TTFeedAd(context, slot.getCodeId() + "-" + i, IMAGE_MODE_LARGE));
            }
            listener.onFeedAdLoad(ads);
        });
    }

    public void loadInteractionExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        handler.post(() -> {
            if (TextUtils.isEmpty(slot.getCodeId())) {
                listener.onError(EMPTY_CODE_ID, "empty code id");
                return;
            }
            listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(context, slot.getCodeId())));
        });
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        handler.post(() -> {
            if (TextUtils.isEmpty(slot.getCodeId())) {
                listener.onError(EMPTY_CODE_ID, "empty code id");
                return;
            }
            listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd(slot.getCodeId()));
            listener.onFullScreenVideoCached();
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        handler.post(() -> {
            if (TextUtils.isEmpty(slot.getCodeId())) {
                listener.onError(EMPTY_CODE_ID, "empty code id");
                return;
            }
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot.getCodeId()));
            listener.onRewardVideoCached();
        });
    }
}
