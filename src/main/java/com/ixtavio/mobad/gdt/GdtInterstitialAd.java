/*
 * Adapts GDT's UnifiedInterstitialAD to BaseAd. loadAd records the request id, creates the SDK ad
 * with an anonymous listener on first use and reuses it afterwards, then starts the SDK load. The
 * listener reports each event through ReportService and forwards it to BaseAd's notify methods.
 * showAd displays the loaded ad, and destroy releases it so the next load starts over.
 */
package com.ixtavio.mobad.gdt;

import android.app.Activity;

import com.ixtavio.cmn.an.log.LogUtil;
import com.ixtavio.mobad.ad.BaseAd;
import com.ixtavio.mobad.ad.interstitial.AdLoadListener;
import com.ixtavio.mobad.ad.interstitial.InteractionAdListener;
import com.ixtavio.mobad.service.report.ReportService;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.util.concurrent.Callable;

/**
 * 广点通插屏广告
 */
public final class GdtInterstitialAd extends BaseAd implements InteractionAdListener {

    private String slotId;
    private String adId;
    private Activity activity;
    private String appId;
    private UnifiedInterstitialAD interstitialAd;
    /**
     * Makes only the first click after a successful load report as first; it is cleared by the
     * callable handed to notifyLoaded.
     */
    private volatile boolean clicked = false;
    /**
     * The request id of the latest load; the reused SDK listener reports under it.
     */
    private String requestId;

    public GdtInterstitialAd(Activity activity, String appId, String adId, String slotId,
            int adType, AdLoadListener adLoadListener) {
        super(adType, adLoadListener);
        this.activity = activity;
        this.adId = adId;
        this.slotId = slotId;
        this.appId = appId;
    }

    /**
     * 加载广告
     */
    @Override
    protected boolean loadAd(final String reportId) {
        // Set before the SDK call because the listener reads this field when a callback arrives. A
        // second load before the first answers makes both report under the newer id.
        requestId = reportId;
        // The listener is built only together with the first SDK instance, and later loads reuse
        // both.
        if (interstitialAd == null) {

            interstitialAd = new UnifiedInterstitialAD(activity, appId, slotId,
                    new UnifiedInterstitialADListener() {
                        public void onADReceive() {
                            LogUtil.debug("GDTInterstitialAd", "onADReceive");
                            ReportService.getInstance().reportLoadSuccess(adId, "gdt", requestId);
                            // The clicked reset is wrapped in the callable handed to
                            // notifyLoaded, not run here directly.
                            notifyLoaded(new Callable<Boolean>() {
                                @Override
                                public Boolean call() throws Exception {
                                    clicked = false;
                                    return true;
                                }

                            });
                        }

                        public void onADExposure() {
                            LogUtil.debug("GDTInterstitialAd", "onADExposure");
                            // Every exposure is reported as first, with no flag, unlike the banner
                            // and native ads.
                            ReportService.getInstance().reportShow(adId, "gdt", true);
                            notifyShow();
                        }

                        public void onADClicked() {
                            LogUtil.debug("GDTInterstitialAd", "onADClicked");

                            // Example: the first click after a load passes true; a second click
                            // passes false until the load callable clears clicked again.
                            ReportService.getInstance().reportClick(adId, "gdt", "1", "", !clicked);
                            clicked = true;
                            notifyClick();
                        }

                        public void onADLeftApplication() {

                        }

                        public void onADOpened() {
                            LogUtil.debug("GDTInterstitialAd", "onADOpened");

                        }

                        public void onADClosed() {
                            LogUtil.debug("GDTInterstitialAd", "onADClosed");
                            ReportService.getInstance().reportClose(adId, "gdt");
                            notifyClose();

                        }

                        public void onNoAD(AdError adError) {
                            LogUtil.debug("GDTInterstitialAd", "onNoAD");
                            ReportService.getInstance().reportLoadFail(adId, "gdt", requestId, adError.getErrorCode());
                            // The public code is mapped through ErrorCodeMapper, while the raw
                            // code and message go into the text.
                            notifyFail(ErrorCodeMapper.map(adError.getErrorCode()),
                                    "gdt,code:" + adError.getErrorCode() + ", msg:"
                                            + adError.getErrorMsg());
                        }

                    });

        }
        interstitialAd.loadAD();
        // Always returns true; the actual outcome arrives later through onADReceive or onNoAD.
        return true;
    }

    /**
     * 显示广告
     */
    @Override
    protected boolean showAd() {
        // Requires a prior loadAd with no destroy in between; otherwise interstitialAd is null.
        interstitialAd.show();
        return true;
    }

    /**
     * 销毁广告
     */
    @Override
    public void destroy() {
        // Base teardown runs first, then the SDK ad is closed and released. Nulling it makes the
        // next loadAd create a new one.
        super.destroy();
       if(interstitialAd!=null){
            interstitialAd.close();
            interstitialAd.destroy();
        }
        
       interstitialAd=null;
    }

    /**
     * 获得广告类型
     */
    @Override
    public int getType() {
        return 0;
    }

}
