// Stand-in for the Pangolin SDK's TTFeedAd: a native feed ad; a video one has an ad view that starts playing when it is on a window.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class TTFeedAd extends TTNativeAd {

    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }

    private VideoAdListener videoAdListener;
    private View adView;

    public TTFeedAd(Context context, String id, int imageMode) {
        super(context, id, imageMode);
    }

    public void setVideoAdListener(VideoAdListener listener) {
        this.videoAdListener = listener;
    }

    /**
     * Only onVideoAdStartPlay is ever called here, and on every attach; the empty view plays
     * nothing, whereas the real SDK's view plays the video and reports load, progress and
     * completion.
     */
    @Override
    public View getAdView() {
        if (getImageMode() != IMAGE_MODE_VIDEO) {
            return null;
        }
        if (adView == null) {
            adView = new FrameLayout(context);
            adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    handler.post(() -> {
                        if (videoAdListener != null) {
                            videoAdListener.onVideoAdStartPlay(TTFeedAd.this);
                        }
                    });
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return adView;
    }
}
