/*
 * Presents one SDK native ad through the app's NativeAdData interface and routes its events back.
 * The getters read text from the ad, cache the icon and image lists as ImageMaterial, and map the
 * SDK image mode to an internal pattern number. bindAdToView registers the app's asset views for
 * clicks. bindMediaView then adds the media container to those views, registers them again, hooks
 * the video events and places the SDK's ad view inside the container. A single click listener
 * reports creative clicks and the first show, and passes both on to the event callback.
 */
package com.ixtavio.mobad.tt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.ixtavio.cmn.an.log.LogUtil;
import com.ixtavio.mobad.ad.nativead.AdMaterial;
import com.ixtavio.mobad.ad.nativead.ImageMaterial;
import com.ixtavio.mobad.ad.nativead.MediaEventCallback;
import com.ixtavio.mobad.ad.nativead.NativeAdContainer;
import com.ixtavio.mobad.ad.nativead.NativeAdData;
import com.ixtavio.mobad.ad.nativead.NativeAdEventCallback;
import com.ixtavio.mobad.ad.nativead.NativeMediaView;
import com.ixtavio.mobad.service.report.ReportService;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapts a Pangolin native ad to NativeAdData; bindAdToView must come before bindMediaView, which
 * needs the container it stores.
 */
public final class PangolinNativeAdData implements NativeAdData {
    /**
     * Supplied by the loader and returned unchanged as the app icon.
     */
    private AdMaterial logoMaterial;
    private TTNativeAd nativeAd;

    private List<AdMaterial> iconList;
    private List<AdMaterial> imageList;
    private NativeAdEventCallback interactionListener;
    /**
     * Replaced on every bindMediaView call, including calls that fail, so a posted container error
     * reaches the latest listener.
     */
    MediaEventCallback mediaListener;
    private NativeAdContainer adContainer;
    private NativeMediaView mediaView;
    private View adView;
    private String posId;
    /**
     * Limits show reporting and the onAdShow callback to the first onAdShow the SDK delivers for
     * this object.
     */
    private boolean shown = false;
    /**
     * Only the first creative click is reported as first; later clicks are still reported, but
     * flagged as not first.
     */
    private boolean clicked = false;

    private List<View> viewList = new ArrayList<>();

    public PangolinNativeAdData(TTNativeAd ttNativeAd, String posId, AdMaterial logoMaterial) {
        this.nativeAd = ttNativeAd;
        this.logoMaterial = logoMaterial;
        this.posId = posId;
    }

    @Override
    public List<AdMaterial> getIconList() {
        // A cached list is returned as is. When getIcon returns null, iconList stays null and the
        // lookup runs again on the next call.
        if (iconList != null) {
            return iconList;
        }
        if (nativeAd.getIcon() != null) { // 使用TTImage 方式 封装类
            iconList = new ArrayList<>();
            iconList.add(new ImageMaterial(nativeAd.getIcon().getImageUrl(),""));
        }
        return iconList;
    }


    @Override
    public List<AdMaterial> getImageList() {
        if (imageList != null) {
            return imageList;
        }
        List<TTImage> ttImageList = nativeAd.getImageList();
        // A null SDK list leaves the cache null, so the lookup repeats on the next call. An empty
        // SDK list gives a cached empty list.
        imageList = ttImageList == null ? null : new ArrayList<AdMaterial>();

        if (ttImageList != null) { // 使用TTImage 方式 封装类
            for (TTImage ttImageObject : ttImageList) {
                imageList.add(new ImageMaterial(ttImageObject.getImageUrl(),""));
            }
        }
        return imageList;
    }

    @Override
    public String getTitle() {
        return nativeAd.getTitle();
    }

    @Override
    public AdMaterial getAppIcon() {
        return logoMaterial;
    }

    public String getBrandName() {
        return "";
    }

    @Override
    public String getDesc() {
        return nativeAd.getDescription();
    }

    @Override
    public String getCtaText() {
        return nativeAd.getButtonText();
    }

    @Override
    public int getAdPattern() {
        // SDK image mode 2 maps to pattern 7, 3 to 6, 4 to 8 and 5 to 13; any other mode gives 0.
        switch (nativeAd.getImageMode()) {
            case 2:
                return 7;
            case 3:
                return 6;
            case 4: {
                return 8;
            }
            case 5: {
                return 13;
            }
            default:
                return 0;
        }
    }


    @Override
    public void bindMediaView(Context context, NativeMediaView imgContainer, MediaEventCallback listener) {
        this.mediaListener = listener;
        // Fails when bindAdToView has not yet set adContainer; the error is posted to the main thread
        // with code 10210.
        if (imgContainer == null || (adContainer == null)) {
            LogUtil.debug("TTNativeAdData", "notifyOnAdFailed code=" + 10210 + ",msg=" + "MediaView constainer is null");
            if (mediaListener != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mediaListener.onVideoError(10210, "MediaView constainer is null");
                    }
                });
            }
            return;
        }

        // For an ad that is not a TTFeedAd, the method stops after storing the listener: no views
        // are registered and no ad view is attached.
        if (!(this.nativeAd instanceof TTFeedAd)) {
            return;
        }

        // The media container is appended only once, so repeated binds do not duplicate it. The
        // asset views plus the container are then registered as both the click views and the
        // creative views.
        if (viewList != null) {
            if (!viewList.contains(imgContainer)) {
                viewList.add(imgContainer);
            }
            nativeAd.registerViewForInteraction(adContainer, viewList, viewList, clickListener);
        }

        // Kept so that unbindView can later remove the ad view from this container.
        this.mediaView = imgContainer;

        ((TTFeedAd) this.nativeAd).setVideoAdListener(new TTFeedAd.VideoAdListener() {
            @Override
            public void onVideoLoad(TTFeedAd ad) {
            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {
                if (mediaListener != null) {
                    // The message carries the mapped error code and the SDK's extra code, because
                    // the SDK supplies no text.
                    mediaListener.onVideoError(ErrorCodeMapper.toErrorCode(errorCode), "tt errorCode:" + ErrorCodeMapper.toErrorCode(errorCode) + ",error msg:" + extraCode);
                }
            }

            @Override
            public void onVideoAdStartPlay(TTFeedAd ad) {
                if (mediaListener != null) {
                    mediaListener.onVideoStart();
                }
            }

            @Override
            public void onVideoAdContinuePlay(TTFeedAd ad) {
            }

            @Override
            public void onProgressUpdate(long current, long duration) {
            }

            @Override
            public void onVideoAdPaused(TTFeedAd ad) {
                LogUtil.debug("", "onVideoAdPaused");
            }

            @Override
            public void onVideoAdComplete(TTFeedAd ad) {
                if (mediaListener != null) {
                    mediaListener.onVideoComplete();
                }
            }
        });

        // Moves the SDK's ad view into imgContainer. An unattached view is added after the
        // container is cleared, and a view attached elsewhere is first detached. A view already
        // inside imgContainer is left where it is.
        adView = nativeAd.getAdView();
        if (adView != null) {
            if (adView.getParent() == null) {
                imgContainer.removeAllViews();
                imgContainer.addView(adView);
            } else {
                if (imgContainer != adView.getParent()) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                    imgContainer.removeAllViews();
                    imgContainer.addView(adView);
                }
            }
        }

    }

    @Override
    public void bindAdToView(Context context, NativeAdContainer adContainer, List<View> assetViewList) {
        if (adContainer == null) {
            return;
        }
        if (assetViewList == null) {
            return;
        }

        LogUtil.debug("TTNativeAdData", "bind to view");

        // viewList holds the asset views of the latest bind and is later registered together with
        // the media view.
        viewList.clear();
        viewList.addAll(assetViewList);
        this.adContainer = adContainer;
        // Registers the same asset views as both the click views and the creative views, with the
        // shared click listener.
        nativeAd.registerViewForInteraction(adContainer, assetViewList, assetViewList, clickListener);

    }

    @Override
    public void setEventListener(NativeAdEventCallback listener) {
        this.interactionListener = listener;
    }

    public boolean isValid() {
        return true;
    }

    public void unbindView() {
        // Acts only after a bindMediaView that got past its checks, since that is where both
        // mediaView and adView are set.
        if (mediaView != null && adView != null) {
            mediaView.removeView(adView);
        }
    }

    /**
     * onAdClicked is left empty, so only creative clicks are reported and forwarded to the event
     * callback.
     */
    private TTNativeAd.AdInteractionListener clickListener = new TTNativeAd.AdInteractionListener() {
        @Override
        public void onAdClicked(View view, TTNativeAd ad) {
        }

        @Override
        public void onAdCreativeClick(View view, TTNativeAd ad) {
            LogUtil.debug("", "tt ad click");
            ReportService.getInstance().reportClick(posId, "pangolin", InteractionTypeMapper.toClickType(ad.getInteractionType()), InteractionTypeMapper.toClickAction(ad.getInteractionType()), !clicked);
            clicked = true;
            if (interactionListener != null) {
                // When view is null there is no context to post through, so onAdClick runs
                // directly on the SDK's calling thread.
                if (view != null) {
                    Handler handler = new Handler(view.getContext().getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again inside the Runnable, because setEventListener can
                            // replace the listener before the post runs.
                            if (interactionListener != null) {
                                interactionListener.onAdClick();
                            }
                        }

                    });
                } else {
                    interactionListener.onAdClick();
                }
            }
        }

        @Override
        public void onAdShow(TTNativeAd ad) {
            if (!shown) {
                ReportService.getInstance().reportShow(posId, "pangolin", !shown);
                shown = true;
                if (interactionListener != null) {
                    interactionListener.onAdShow();
                }
            }
        }
    };
}
