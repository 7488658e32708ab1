/*
 * Wraps one GDT NativeUnifiedADData as the app's NativeAdData. Title, description, images and
 * pattern are read from the SDK object on demand, and the icon and image lists are cached once
 * built. The constructor registers this object as the SDK event listener, so clicks, exposures and
 * errors are reported here and then forwarded to the NativeAdEventCallback. bindMediaView moves
 * this instance's own MediaView into the app's NativeMediaView container. It then binds video
 * playback with a fixed VideoOption, forwarding start, completion and errors to the
 * MediaEventCallback.
 */
package com.ixtavio.mobad.gdt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixtavio.cmn.an.log.LogUtil;
import com.ixtavio.mobad.ad.nativead.AdMaterial;
import com.ixtavio.mobad.ad.nativead.ImageMaterial;
import com.ixtavio.mobad.ad.nativead.MediaEventCallback;
import com.ixtavio.mobad.ad.nativead.NativeAdData;
import com.ixtavio.mobad.ad.nativead.NativeAdEventCallback;
import com.ixtavio.mobad.ad.nativead.NativeMediaView;
import com.ixtavio.mobad.ad.nativead.NativeAdContainer;
import com.ixtavio.mobad.service.report.ReportService;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * 广点通广告对象
 */
public final class GdtNativeAdData implements NativeAdData, NativeADEventListener {
    public NativeUnifiedADData nativeData;
    private NativeAdEventCallback eventCallback;
    private List<AdMaterial> iconList;
    private List<AdMaterial> imageList;
    private AdMaterial appIcon;
    private String adId;
    /**
     * Plain per-instance flags; unlike the banner, neither is ever cleared.
     */
    private boolean exposed = false;
    private boolean clicked = false;
    private VideoOption videoOption;
    private MediaView mediaView;
    /**
     * Read only once, when the constructor builds videoOption from them.
     */
    private int autoPlayPolicy=0;
    private boolean autoPlayMuted = true;
    private boolean needCoverImage = true;
    private boolean needProgressBar= true;
    private boolean enableDetailPage=true;
    private boolean enableUserControl=false;
    /**
     * Package-private so ErrorNotifyTask can read it; it is replaced on every bindMediaView call,
     * even with a null container.
     */
    MediaEventCallback mediaCallback;

    /**
     * When the container reports a resume, the SDK ad is resumed too; visibility changes are
     * ignored.
     */
    private NativeMediaView.ViewStatisCallback mediaStatisCallback = new NativeMediaView.ViewStatisCallback() {
        @Override
        public void onVisibilityChanged(boolean isVisible) {

        }

        @Override
        public void onResume() {
            LogUtil.debug("GDTNativeAdvanceData", "mNativeData.resume();");
            if (nativeData != null) {
                nativeData.resume();
            }
        }
    };
    
    /**
     * 构造函数
     * 
     * @param ad GDT 广告对象
     * @param adId 广告id
     */
    public GdtNativeAdData(Context context, NativeUnifiedADData ad, String adId, AdMaterial appIcon) {
        this.nativeData = ad;
        this.appIcon = appIcon;
        // The ad must not be null: this call would throw NullPointerException.
        nativeData.setNativeAdEventListener( this);
        this.adId = adId;
        videoOption=new VideoOption.Builder()
                .setAutoPlayMuted(autoPlayMuted)
                .setAutoPlayPolicy(autoPlayPolicy)
                .setNeedCoverImage(needCoverImage)
                .setNeedProgressBar(needProgressBar)
                .setEnableDetailPage(enableDetailPage)
                .setEnableUserControl(enableUserControl)
                .build();
        // One MediaView per ad data, moved between containers by bindMediaView rather than
        // recreated.
        mediaView=new MediaView(context);
    }

    
    @Override
    public String getTitle() {
        return nativeData.getTitle();
    }

    
    @Override
    public void bindMediaView(Context context,final NativeMediaView mediaContainer, final MediaEventCallback callback) {
        // Stored before the null checks so that the posted ErrorNotifyTask can reach this
        // callback.
        this.mediaCallback=callback;
        if (mediaContainer == null) {
            LogUtil.warn("GDTNativeAdvanceData", "bindMediaView but nativeMediaView is null");
            LogUtil.debug("GDTNativeAdvanceData", "notifyOnAdFailed code=" + 10210 + ",msg=" + "MediaView constainer is null");
            if (mediaCallback != null) {
                // The error is delivered later on the main thread, not inside this call.
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.post(new ErrorNotifyTask(this, "MediaView constainer is null"));
            }
            return;
        }
        if (nativeData == null) {
            LogUtil.warn("GDTNativeAdvanceData", "bindMediaView but mNativeData is null");
            return;
        }
        // There are three cases. With no parent, the container is cleared and the view added full
        // size. With a different parent, the view is detached and moved with default layout
        // params. Already in this container, it is left in place.
        if (mediaView.getParent() == null) {
            mediaContainer.removeAllViews();
            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mediaContainer.addView(mediaView, params);
            mediaContainer.setIViewStatisCallback(mediaStatisCallback);
        } else if (mediaContainer != mediaView.getParent()) {
            ((ViewGroup) mediaView.getParent()).removeView(mediaView);
            mediaContainer.removeAllViews();
            mediaContainer.addView(mediaView);
            mediaContainer.setIViewStatisCallback(mediaStatisCallback);
        }
        // The SDK binding runs on every call, even when the view was already in place.
        nativeData.bindMediaView(mediaView, videoOption, new NativeADMediaListener(){
            @Override
            public void onVideoInit() {
                LogUtil.debug("GDTNativeAdvanceData", "onVideoInit");
            }

            @Override
            public void onVideoLoading() {
                LogUtil.debug("GDTNativeAdvanceData", "onVideoLoading");
            }

            @Override
            public void onVideoReady() {
                LogUtil.debug("GDTNativeAdvanceData", "onVideoReady");
            }

            @Override
            public void onVideoLoaded(int videoDuration) {
                LogUtil.debug("GDTNativeAdvanceData", "onVideoLoaded");
            }

            @Override
            public void onVideoStart() {
                LogUtil.debug("GDTNativeAdvanceData", "onVideoStart");
                if (mediaCallback != null) {
                    mediaCallback.onVideoStart();
                }
            }

            @Override
            public void onVideoPause() {
                LogUtil.debug("GDTNativeAdvanceData", "onVideoPause");
            }

            @Override
            public void onVideoResume() {
                LogUtil.debug("GDTNativeAdvanceData", "onVideoResume");
            }

            @Override
            public void onVideoCompleted() {
                if (mediaCallback != null) {
                    mediaCallback.onVideoComplete();
                }
            }

            @Override
            public void onVideoError(AdError adError) {
                if (mediaCallback != null && adError != null) {
                    // Both the code argument and the message carry the mapped code; the raw SDK
                    // code is not passed on.
                    mediaCallback.onVideoError(ErrorCodeMapper.map(adError.getErrorCode()),
                            "gdt errorCode:" + ErrorCodeMapper.map(adError.getErrorCode()) + ",error msg:" + adError.getErrorMsg());
                }
            }

            @Override
            public void onVideoStop() {
                LogUtil.debug("GDTNativeAdvanceData", "onVideoStop");
            }

            @Override
            public void onVideoClicked() {
                LogUtil.debug("GDTNativeAdvanceData", "onVideoClicked");
            }
        });

    }


    
    @Override
    public void bindAdToView(Context context, NativeAdContainer container, List<View> clickViews) {
        nativeData.bindAdToView( context, container,null, clickViews);

    }

    
    @Override
    public void setEventListener(NativeAdEventCallback callback) {
        this.eventCallback = callback;
    }

    
    @Override
    public String getDesc() {
        return nativeData.getDesc();
    }

    
    @Override
    public List<AdMaterial> getIconList() {
        // With an empty icon URL, iconList stays null and null is returned, so each later call
        // checks the SDK again.
        if (iconList != null) {
            return iconList;
        }
        if (!TextUtils.isEmpty(nativeData.getIconUrl())) {
            iconList = new ArrayList<AdMaterial>();
            iconList.add(new ImageMaterial(nativeData.getIconUrl(), ""));
        }
        return iconList;
    }

    
    @Override
    public List<AdMaterial> getImageList() {
        if (imageList != null) {
            return imageList;
        }

        // Pattern 3 takes every URL from getImgList, and any other pattern takes the single
        // getImgUrl. The result is never null and is cached even when empty.
        if (nativeData.getAdPatternType()==3) {
            imageList = new ArrayList<AdMaterial>();
            if (nativeData.getImgList() != null) {
                for (String url : nativeData.getImgList()) {
                    imageList.add(new ImageMaterial(url, ""));
                }
            }
        } else {
            imageList = new ArrayList<AdMaterial>();
            if (!TextUtils.isEmpty(nativeData.getImgUrl())) {
                imageList.add(new ImageMaterial(nativeData.getImgUrl(), ""));
            }

        }
        return imageList;
    }

    
    @Override
    public int getAdPattern() {
        int type = nativeData.getAdPatternType();
        // Maps the SDK's pattern numbers to the app's own codes, and any other value gives 0. For
        // example, SDK type 2 returns 13.
        switch (type) {
            case 1:
                return 3;
            case 2:
                return 13;
            case 3:
                return 8;
            case 4:
                return 6;
            default:
                return 0;
        }
    }

    
    @Override
    public AdMaterial getAppIcon() {
        return appIcon;
    }

    
    public boolean isVideoAd() {
        // Only the SDK's video pattern (2) is a video ad.
        return nativeData.getAdPatternType() == 2;
    }

    
    public String getExtraText() {
        return "";
    }


    @Override
    public String getCtaText() {
        // The label depends only on whether the SDK marks the ad as an app ad.
        if(nativeData.isAppAd()){
            return "点击下载";
        }else{
            return "点击查看";
        }
    }

    
    public void destroy() {
        // Clearing the callback stops later SDK events from being forwarded. nativeData itself
        // stays referenced.
        eventCallback = null;
        if (nativeData != null) {
            nativeData.destroy();
        }
    }

    
    @Override
    public void onADClicked() {
        LogUtil.debug("", "gdt ad click");
        // The last argument is true only for this instance's first click, since clicked is never
        // cleared.
        ReportService.getInstance().reportClick(adId, "gdt","1", "1", !clicked);
        this.clicked = true;
        
        if (eventCallback != null) {
            eventCallback.onAdClick();
        }
    }

    @Override
    public void onADError(AdError error) {
        if (eventCallback != null) {
            eventCallback.onAdError(ErrorCodeMapper.map(error.getErrorCode()),
                    "gdt error msg:" + error.getErrorMsg());
        }
    }

    @Override
    public void onADExposed() {
        // Only the first exposure is handled and later ones are dropped, so !exposed below is
        // always true.
        if (!exposed) {
            ReportService.getInstance().reportShow(adId, "gdt", !exposed);
            this.exposed = true;
            if (eventCallback != null) {
                eventCallback.onAdShow();
            }
        }
    }

    @Override
    public void onADStatusChanged() {

    }

}
