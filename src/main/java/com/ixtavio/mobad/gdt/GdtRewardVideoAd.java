/*
 * Adapts the com.qq.e reward video SDK to AbstractAd. loadAd builds one RewardVideoAD with its
 * listener on the first call and reuses it, and showAd plays the loaded video. showAd needs loadAd
 * to have run since the last release, or rewardVideoAd is null. The listener reports to
 * ReportService and forwards events to the base notify methods. The videoComplete and rewarded
 * flags are cleared by the Callable handed to notifyLoadSuccess, and videoComplete decides whether
 * a close is reported.
 */
package com.ixtavio.mobad.gdt;

import android.content.Context;

import com.ixtavio.cmn.an.log.LogUtil;
import com.ixtavio.mobad.ad.AdRequest;
import com.ixtavio.mobad.ad.reward.AbstractAd;
import com.ixtavio.mobad.ad.reward.AdCallback;
import com.ixtavio.mobad.service.report.ReportService;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.concurrent.Callable;

public final class GdtRewardVideoAd extends AbstractAd
{
    private Context context;
    private String reportId;
    private String posId;
    private String appId;
    /**
     * Despite its name, this is the first-click flag for reportClick. It is set on click, and
     * onReward never touches it.
     */
    private boolean rewarded = false;
    /**
     * Set when the video finishes. It decides whether onADClose sends a close report.
     */
    private boolean videoComplete = false;
    /**
     * The request id of the latest load; the reused SDK listener reports under it.
     */
    private String requestId;
    private RewardVideoAD rewardVideoAd;

    public GdtRewardVideoAd(Context context, String appId, String reportId, String posId, int type, AdCallback adCallback) {
        super(type, adCallback);
        this.reportId = reportId;
        this.posId = posId;
        this.appId = appId;
        this.context = context;
    }

    @Override
    protected boolean loadAd(AdRequest adRequest, final String requestId) {
        this.requestId = requestId;
        // Built only on the first load or after release. The reused listener reads reportId and
        // requestId from the fields.
        if (this.rewardVideoAd == null) {
            this.rewardVideoAd = new RewardVideoAD(this.context, this.appId, this.posId, new RewardVideoADListener() {
                public void onADLoad() {
                    // Reports success first, then notifies the base. The Callable clears both
                    // flags for the new ad.
                    ReportService.getInstance().reportLoadSuccess(GdtRewardVideoAd.this.reportId, "gdt", GdtRewardVideoAd.this.requestId);
                    GdtRewardVideoAd.this.notifyLoadSuccess(new Callable<Object>() {
                        public Object call() throws Exception {
                            GdtRewardVideoAd.this.videoComplete = false;
                            GdtRewardVideoAd.this.rewarded = false;
                            return true;
                        }
                    });
                }

                public void onVideoComplete() {
                    LogUtil.debug("GDTRewardedVideoAd", "onVideoComplete");
                    // This is the only callback here that checks for state 5. The others report
                    // and notify in any state.
                    if (GdtRewardVideoAd.this.getState() == 5) {
                        return;
                    }
                    GdtRewardVideoAd.this.videoComplete = true;
                    GdtRewardVideoAd.this.notifyVideoComplete();
                }

                public void onADExpose() {
                    LogUtil.debug("GDTRewardedVideoAd", "onADExpose");
                    // Every exposure is reported with true, unlike the native ad, which flags only
                    // the first.
                    ReportService.getInstance().reportShow(GdtRewardVideoAd.this.reportId, "gdt", true);
                    GdtRewardVideoAd.this.notifyExpose();
                }

                public void onADShow() {
                    LogUtil.debug("GDTRewardedVideoAd", "onADShow");
                }

                public void onADClose() {
                    LogUtil.debug("GDTRewardedVideoAd", "onADClose");
                    // The listener hears of the close first. The close report goes out only when
                    // the video did not complete, and resetShowState then ends the show.
                    GdtRewardVideoAd.this.notifyClosed(0L);
                    if (!GdtRewardVideoAd.this.videoComplete) {
                        ReportService.getInstance().reportClose(GdtRewardVideoAd.this.reportId, "gdt");
                    }
                    GdtRewardVideoAd.this.resetShowState();
                }

                public void onADClick() {
                    LogUtil.debug("GDTRewardedVideoAd", "onADClick");
                    // Only the first click since the last successful load is flagged as first.
                    ReportService.getInstance().reportClick(GdtRewardVideoAd.this.reportId, "gdt", "1", "", !GdtRewardVideoAd.this.rewarded);
                    GdtRewardVideoAd.this.rewarded = true;
                    GdtRewardVideoAd.this.notifyClick(0L);
                }

                public void onReward() {
                    LogUtil.debug("GDTRewardedVideoAd", "onReward");
                    // Only notifies the base. Nothing is reported and no flag changes.
                    GdtRewardVideoAd.this.notifyReward();
                }

                public void onError(AdError adError) {
                    LogUtil.debug("GDTRewardedVideoAd", "onError");
                    // Every SDK error is reported through reportLoadFail. Its code is mapped by
                    // ErrorCodeMapper before it is passed to notifyLoadFailed.
                    ReportService.getInstance().reportLoadFail(GdtRewardVideoAd.this.reportId, "gdt", GdtRewardVideoAd.this.requestId, adError.getErrorCode());
                    GdtRewardVideoAd.this.notifyLoadFailed(ErrorCodeMapper.map(adError.getErrorCode()), "gdt, code:" + adError.getErrorCode() + ",msg:" + adError.getErrorMsg());
                }

                public void onVideoCached() {
                    LogUtil.debug("GDTRewardedVideoAd", "onVideoCached");
                }
            });
        }
        // Each call starts a new SDK load. The outcome arrives through the listener, and the
        // method always returns true.
        this.rewardVideoAd.loadAD();
        return true;
    }

    @Override
    protected boolean showAd(boolean flag) {
        // flag is not used. The SDK plays whatever the last load fetched.
        this.rewardVideoAd.showAD();
        return true;
    }

    @Override
    public int getAdType() {
        return 1;
    }

    public int getFormat() {
        return 0;
    }

    @Override
    public boolean isReady() {
        // Ready only when the base state is 2.
        return getState() == 2;
    }

    @Override
    public void release() {
        super.release();
        // Nulling the SDK object makes the next loadAd build a new one.
        this.rewardVideoAd = null;
    }
}
