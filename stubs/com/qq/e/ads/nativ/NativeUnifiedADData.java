// Stand-in for the GDT SDK's NativeUnifiedADData: one native ad, its texts and image addresses made from its id; binding its views calls the listeners on the main looper.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;

import java.util.Arrays;
import java.util.List;

public class NativeUnifiedADData {
    private static final int PATTERN_VIDEO = 2;
    private static final int PATTERN_THREE_IMAGES = 3;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String id;
    private final int patternType;
    private final boolean appAd;
    private NativeADEventListener eventListener;
    private NativeADMediaListener mediaListener;

    /**
     * An ad of the given pattern (1 image, 2 video, 3 three images, 4 text) for an app download
     * or a page.
     */
    public NativeUnifiedADData(String id, int patternType, boolean appAd) {
        this.id = id;
        this.patternType = patternType;
        this.appAd = appAd;
    }

    public String getTitle() {
        return "title " + id;
    }

    public String getDesc() {
        return "desc " + id;
    }

    public String getIconUrl() {
        return "https://ad.example/" + id + "/icon.png";
    }

    public String getImgUrl() {
        return patternType == PATTERN_THREE_IMAGES ? null : "https://ad.example/" + id + "/img.png";
    }

    public List<String> getImgList() {
        if (patternType != PATTERN_THREE_IMAGES) {
            return null;
        }
        return Arrays.asList("https://ad.example/" + id + "/img1.png", "https://ad.example/" + id + "/img2.png",
                "https://ad.example/" + id + "/img3.png");
    }

    public int getAdPatternType() {
        return patternType;
    }

    public boolean isAppAd() {
        return appAd;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.eventListener = listener;
    }

    /**
     * Each click view reports a click; the bound ad is exposed once bound.
     */
    public void bindAdToView(Context context, ViewGroup container, FrameLayout.LayoutParams params, List<View> clickViews) {
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(v -> {
                    if (eventListener != null) {
                        eventListener.onADClicked();
                    }
                });
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null) {
                    eventListener.onADExposed();
                }
            }
        });
    }

    /**
     * A video ad starts playing in the media view; other patterns have no video.
     */
    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener) {
        this.mediaListener = listener;
        if (patternType != PATTERN_VIDEO) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mediaListener != null) {
                    mediaListener.onVideoInit();
                    mediaListener.onVideoReady();
                    mediaListener.onVideoStart();
                }
            }
        });
    }

    public void resume() {
        if (patternType == PATTERN_VIDEO && mediaListener != null) {
            mediaListener.onVideoResume();
        }
    }

    public void destroy() {
        eventListener = null;
        mediaListener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
