/*
 * Turns GDT banner SDK callbacks into ReportService reports and into calls on the owning
 * GdtBannerAd's AdCallback and pending ViewLoader.LoadResult. It reads and writes the banner's
 * package-private fields (destroyed, exposed, clicked, bannerView, rootView) directly, so it
 * shares state with GdtBannerAd and ShowBannerTask. After destroy, the event callbacks return
 * early. The two load-result callbacks still fail the pending load result.
 */
package com.ixtavio.mobad.gdt;

import android.view.View;

import com.ixtavio.cmn.an.log.LogUtil;
import com.ixtavio.cmn.view.ViewUtils;
import com.ixtavio.mobad.service.report.ReportService;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.comm.util.AdError;

import java.util.UUID;

final class BannerEventListener implements UnifiedBannerADListener {

    BannerEventListener(GdtBannerAd gdtBannerAd) {
        this.banner = gdtBannerAd;
    }

    final GdtBannerAd banner;

    /**
     * 广告点击回调
     */
    @Override
    public void onADClicked() {
        LogUtil.debug(GdtBannerAd.TAG, "onADClicked");
        if (banner.destroyed) {
            return;
        }
        // The last argument is true only for the first click since the latest receive, because
        // clicked is set right after the report and cleared again in onADReceive.
        ReportService.getInstance().reportClick(banner.adId, "gdt","1", "", !banner.clicked);
        banner.clicked = true;
        if (banner.listener != null) {
            banner.listener.onAdClick();
        }
    }

    /**
     * 广告曝光成功回调
     */
    @Override
    public void onADExposure() {
        LogUtil.debug(GdtBannerAd.TAG, "onADExposure");
        if (banner.destroyed) {
            return;
        }
        // Once an adId is in shownKeys, this branch is taken on every later exposure for it,
        // wherever the view sits. The SDK view is torn down and a load failure is reported instead
        // of a show.
        if (GdtBannerAd.shownKeys.contains(banner.adId) || ViewUtils.isOnTopOfShapedScreen(banner.activity, banner.rootView)) {
            GdtBannerAd.shownKeys.add(banner.adId);
            banner.destroyView();
            banner.notifyError("you should't play ad on the top in the shaped screen mobile");
        } else {
            // True only on the first exposure after a receive, since onADReceive sets exposed back
            // to false.
            ReportService.getInstance().reportShow(banner.adId, "gdt", !banner.exposed);
           banner.exposed = true;
            if (banner.listener != null) {
                banner.listener.onAdShow();
            }
        }
    }

    /**
     * 广告关闭回调
     */
    @Override
    public void onADClosed() {
        LogUtil.debug(GdtBannerAd.TAG, "onADClosed");
        if (banner.destroyed) {
            return;
        }
        ReportService.getInstance().reportClose(banner.adId, "gdt");
        // The root stays attached but hidden. bannerView is destroyed and nulled so that the next
        // ViewLoader onLoad builds a fresh UnifiedBannerView.
        banner.rootView.setVisibility(View.GONE);
        if (banner.bannerView != null) {
            banner.bannerView.destroy();
            banner.bannerView = null;
        }
        if (banner.listener != null) {
            banner.listener.onAdClose();
        }
    }

    /**
     * 广告数据拉取成功回调
     */

    @Override
    public void onADReceive() {
        LogUtil.debug(GdtBannerAd.TAG, "onADReceive");
        if (banner.destroyed) {
            // A load that completes after destroy still answers the pending ViewLoader result as
            // failed, while reporting and the listener are skipped.
            if (banner.callback != null) {
                banner.callback.onFail();
            }
            return;
        }
        // Clearing both flags makes the next exposure and click of this creative count as first
        // ones.
        banner.exposed = false;
        banner.clicked = false;
        // Each receive reports under a fresh UUID, unlike GdtInterstitialAd, which reuses the id
        // given to its load.
        String reportId = UUID.randomUUID().toString();
        ReportService.getInstance().reportLoadSuccess(banner.adId, "gdt", reportId);
        if (banner.listener != null) {
            banner.listener.onAdReady();
        }
        if (banner.callback != null) {
            banner.callback.onSuccess();
        }
    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADOpenOverlay() {
    }

    @Override
    public void onADCloseOverlay() {
    }

    @Override
    public void onNoAD(AdError adError) {
        LogUtil.debug(GdtBannerAd.TAG, "onNoAD");
        // The load result is failed before the destroyed check, so it is answered even after
        // destroy. Only the report and the listener call are skipped in that case.
        if (banner.callback != null) {
            banner.callback.onFail();
        }
        if (banner.destroyed) {
            return;
        }
        int errCode = adError.getErrorCode();
        String reportId = UUID.randomUUID().toString();
        ReportService.getInstance().reportLoadFail(banner.adId, "gdt", reportId, errCode);
        if (banner.listener != null) {
            // The listener gets the code mapped through ErrorCodeMapper, while the raw SDK code
            // and message go into the text.
            banner.listener.onAdFailed(ErrorCodeMapper.map(errCode),
                    "gdt,code:" + errCode + " ,msg:" + adError.getErrorMsg());
        }
    }
}
