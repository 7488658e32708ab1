/*
 * Wraps a GDT UnifiedBannerView behind AdController and hands callers one RelativeLayout, created
 * in the constructor and kept across loads. loadAd goes through a ViewLoader whose onLoad builds
 * the SDK view once, posts ShowBannerTask to the main thread to attach it, and starts the SDK
 * load. BannerEventListener then drives reports and callbacks through this object's
 * package-private fields. destroy sets destroyed, which every later callback and task checks, and
 * releases the views. The static shownKeys set is shared by all instances in the process.
 */
package com.ixtavio.mobad.gdt;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixtavio.cmn.an.log.LogUtil;
import com.ixtavio.cmn.view.ViewLoader;
import com.ixtavio.cmn.view.ViewUtils;
import com.ixtavio.mobad.ad.banner.AdCallback;
import com.ixtavio.mobad.ad.banner.AdController;
import com.ixtavio.mobad.service.report.ReportService;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * 联盟广点通Banner
 */
public final class GdtBannerAd implements AdController {
    static final String TAG = "GDTBannerAd";
    /** Banner Ad 监听对象 */
    AdCallback listener;

    RelativeLayout rootView;
    String adId;
    UnifiedBannerView bannerView;
    ViewLoader.LoadResult callback;
    private ViewLoader viewLoader;
    /**
     * Decide whether reportShow and reportClick mark an event as the first one;
     * BannerEventListener writes them and clears them on each receive.
     */
    volatile boolean exposed = false;
    volatile boolean clicked = false;

    private String slotId;
    private String appId;
    Activity activity;
    /**
     * Set only by destroy and never cleared; from then on loadAd fails at once with its fixed
     * code.
     */
    boolean destroyed;
    public GdtBannerAd(Activity activity, String appId, String adId, String slotId, AdCallback listener) {
        this.activity = activity;
        this.adId = adId;
        this.slotId = slotId;
        this.appId = appId;
        rootView=new RelativeLayout(activity);
        this.listener = listener;
        destroyed = false;

        viewLoader = new ViewLoader(new ViewLoader.LoadCallback() {

            @Override
            public void onLoad(ViewLoader.LoadResult result) {
                // The latest LoadResult is kept so BannerEventListener can answer it from
                // onADReceive or onNoAD.
                callback = result;
                // The SDK view is reused across loads and rebuilt only after destroyView or
                // onADClosed has nulled it.
                if (bannerView == null) {

                    bannerView = new UnifiedBannerView(GdtBannerAd.this.activity,
                            GdtBannerAd.this.appId, GdtBannerAd.this.slotId,
                            new BannerEventListener(GdtBannerAd.this));
                    bannerView.setRefresh(30);
                    bannerView.setDownConfirmPolicy(DownAPPConfirmPolicy.Default);
                    Handler handler = new Handler(Looper.getMainLooper());
                    // Attaching is posted to the main looper; ShowBannerTask rechecks destroyed
                    // and bannerView when it runs.
                    handler.post(new ShowBannerTask(GdtBannerAd.this));
                }
                // Runs for both a freshly built and a reused view.
                bannerView.loadAD();
            }
        });
    }

    /**
     * Called from destroy and when an exposure lands in the refused position. rootView itself
     * remains and only loses its children.
     */
    final void destroyView() {
        if (rootView != null) {
            rootView.removeAllViews();
        }
        if (bannerView != null) {
            bannerView.destroy();
        }
        bannerView = null;
    }

    final void notifyError(String msg) {
        if (destroyed) {
            return;
        }
        int errCode = 11004;
        String reportId = UUID.randomUUID().toString();
        // The fixed code is reported raw, and the listener receives it mapped through
        // ErrorCodeMapper.
        ReportService.getInstance().reportLoadFail(adId, "gdt", reportId, errCode);
        if (listener != null) {
            listener.onAdFailed(ErrorCodeMapper.map(errCode),
                    "tt, render error:" + errCode + ",msg:" + msg);
        }
    }

    /**
     * 加载广告
     */
    @Override
    public void loadAd() {
        LogUtil.debug(TAG, "loadAd");
        if (destroyed) {
            if (listener != null) {
                listener.onAdFailed(11001, "ad has destroyed.");
            }
            return;
        }
        // Same check as in onADExposure. The first hit adds adId to shownKeys, so every later
        // loadAd for that adId fails without loading, in any instance.
        if (shownKeys.contains(adId) || ViewUtils.isOnTopOfShapedScreen(activity, rootView)) {
            shownKeys.add(adId);
            notifyError("you should't play ad on the top in the shaped screen mobile");
        } else {
            viewLoader.load();
        }
    }

    /**
     * 设置广告事件监听
     * 
     * @param listener
     *            {@link AdCallback}
     */
    @Override
    public void setAdListener(AdCallback listener) {
        this.listener = listener;
    }

    /**
     * 获取Banner广告视图
     * 
     * @return AdView
     */
    @Override
    public View getView() {
        return rootView;
    }

    /**
     * 销毁Banner广告
     */
    @Override
    public void destroy() {
        destroyed = true;
        destroyView();
    }


    /**
     * Static, so an adId added by one banner affects all GdtBannerAd instances; no shown code
     * removes entries.
     */
    static final Set<String> shownKeys = new HashSet();
}
