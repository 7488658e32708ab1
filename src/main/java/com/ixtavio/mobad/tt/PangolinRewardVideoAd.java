/*
 * Wraps a Pangolin reward-video ad in the shared AbstractAd lifecycle. loadAd asks the TTAdNative
 * for an ad, and the SDK listener reports load success or failure back through the base class's
 * notify methods. On success a Callable is handed to notifyLoadSuccess; when called, it stores the
 * ad, clears the click flag and attaches a listener that turns play, reward, skip, click and close
 * events into reports and base-class notifications. showAd then plays the stored ad on the
 * activity, and release drops it.
 */
package com.ixtavio.mobad.tt;

import android.app.Activity;
import android.os.Handler;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.ixtavio.mobad.ad.AdRequest;
import com.ixtavio.mobad.ad.reward.AbstractAd;
import com.ixtavio.mobad.ad.reward.AdCallback;
import com.ixtavio.mobad.service.report.ReportService;

import java.util.concurrent.Callable;

public final class PangolinRewardVideoAd extends AbstractAd {

    /**
     * Cleared each time a new ad is stored and set after a bar click, so its negation marks the
     * first click on the current ad in the click report.
     */
    volatile boolean clicked;
    /**
     * The ad that showAd plays; null until the load Callable stores it, and null again after
     * release.
     */
    TTRewardVideoAd rewardVideoAd;
    /**
     * Bound to the activity's main looper; click notifications are posted through it rather than
     * sent from the SDK callback directly.
     */
    Handler handler;
    private Activity activity;
    private TTAdNative adNative;
    private String codeId;
    private boolean portrait;
    String posId;

    public PangolinRewardVideoAd(Activity activity, String posId, String codeId, boolean portrait, TTAdNative adNative, AdCallback callback) {
        super(600000, callback);
        this.clicked = false;
        this.activity = activity;
        this.posId = posId;
        this.codeId = codeId;
        this.portrait = portrait;
        this.adNative = adNative;
        this.handler = new Handler(activity.getMainLooper());
    }

    @Override
    public final boolean isReady() {
        // Ready only in base state 2; any other state, including before the first load, reports
        // not ready.
        return getState() == 2;
    }

    @Override
    public final int getAdType() {
        return 1;
    }

    public final int getSourceType() {
        return 0;
    }

    @Override
    protected final boolean loadAd(AdRequest adRequest, final String requestId) {
        // Builds the slot with deep links on, a 1080×1920 image size, an empty user id, and
        // orientation 1 for portrait or 2 otherwise. The result arrives later through the
        // listener, so this method returns before the load succeeds or fails.
        this.adNative.loadRewardVideoAd(new AdSlot.Builder().setCodeId(this.codeId).setSupportDeepLink(true).setImageAcceptedSize(1080, 1920).setUserID("").setOrientation(this.portrait ? 1 : 2).build(), new TTAdNative.RewardVideoAdListener() {
            @Override
            public final void onRewardVideoCached() {
            }

            @Override
            public final void onRewardVideoAdLoad(final TTRewardVideoAd ad) {
                // A null ad counts as a load failure with code -1, and no load-success report is
                // sent for it.
                if (ad == null) {
                    PangolinRewardVideoAd.this.notifyLoadFailed(-1, "tt, load with null ad");
                } else {
                    // The report carries the requestId given to loadAd, tying it to this request.
                    ReportService.getInstance().reportLoadSuccess(PangolinRewardVideoAd.this.posId, "pangolin", requestId);
                    // The loaded ad is stored and wired up on the main thread, so the field and
                    // the listener are set on the same thread as showAd().
                    new Handler(PangolinRewardVideoAd.this.activity.getMainLooper()).post(new Runnable() {
                        @Override
                        public final void run() {
                            PangolinRewardVideoAd.this.notifyLoadSuccess(new Callable() {
                                @Override
                                public final Object call() throws Exception {
                                    // The field is set before the listener is attached, so the
                                    // bar-click handler below can read this ad's interaction type,
                                    // and resetting clicked makes the first click on the new ad
                                    // count as first.
                                    PangolinRewardVideoAd.this.rewardVideoAd = ad;
                                    PangolinRewardVideoAd.this.clicked = false;
                                    PangolinRewardVideoAd.this.rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                                        @Override
                                        public final void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                                            // Only a verified reward reaches notifyReward; an
                                            // unverified callback is dropped.
                                            if (rewardVerify) {
                                                PangolinRewardVideoAd.this.notifyReward();
                                            }
                                        }

                                        @Override
                                        public final void onSkippedVideo() {
                                            ReportService.getInstance().reportSkip(PangolinRewardVideoAd.this.posId, "pangolin");
                                            // A skip closes the ad with 0 and resets the show
                                            // state in the same order as onAdClose, adding a skip
                                            // report first.
                                            PangolinRewardVideoAd.this.notifyClosed(0L);
                                            PangolinRewardVideoAd.this.resetShowState();
                                        }

                                        @Override
                                        public final void onVideoError() {
                                            PangolinRewardVideoAd.this.notifyPlayError("tt, unknown play error");
                                        }

                                        @Override
                                        public final void onAdShow() {
                                            ReportService.getInstance().reportShow(PangolinRewardVideoAd.this.posId, "pangolin", true);
                                            PangolinRewardVideoAd.this.notifyExpose();
                                        }

                                        @Override
                                        public final void onVideoComplete() {
                                            // In state 5 the completion is ignored and no
                                            // notification is sent.
                                            if (PangolinRewardVideoAd.this.getState() == 5) {
                                                return;
                                            }
                                            PangolinRewardVideoAd.this.notifyVideoComplete();
                                        }

                                        @Override
                                        public final void onAdVideoBarClick() {
                                            int interactionType = 0;
                                            if (PangolinRewardVideoAd.this.getState() == 5) {
                                                return;
                                            }
                                            // With no stored ad the interaction type stays 0 and
                                            // is mapped like any other value.
                                            if (PangolinRewardVideoAd.this.rewardVideoAd != null) {
                                                interactionType = PangolinRewardVideoAd.this.rewardVideoAd.getInteractionType();
                                            }
                                            // the last argument is true only for the first click on this ad
                                            ReportService.getInstance().reportClick(PangolinRewardVideoAd.this.posId, "pangolin", InteractionTypeMapper.toClickType(interactionType), InteractionTypeMapper.toClickAction(interactionType), !PangolinRewardVideoAd.this.clicked);
                                            PangolinRewardVideoAd.this.clicked = true;
                                            // The report runs on the SDK callback thread, while
                                            // notifyClick is posted to the main thread.
                                            PangolinRewardVideoAd.this.handler.post(new Runnable() {
                                                @Override
                                                public final void run() {
                                                    PangolinRewardVideoAd.this.notifyClick(0L);
                                                }
                                            });
                                        }

                                        @Override
                                        public final void onAdClose() {
                                            PangolinRewardVideoAd.this.notifyClosed(0L);
                                            PangolinRewardVideoAd.this.resetShowState();
                                        }
                                    });
                                    return Boolean.TRUE;
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public final void onError(int code, String message) {
                // The report gets the raw SDK code, while notifyLoadFailed gets it mapped through
                // ErrorCodeMapper, with the raw code and message kept in the text.
                ReportService.getInstance().reportLoadFail(PangolinRewardVideoAd.this.posId, "pangolin", requestId, code);
                PangolinRewardVideoAd.this.notifyLoadFailed(ErrorCodeMapper.toErrorCode(code), "tt,code:" + code + ",msg:" + message);
            }
        });
        // showAd() reads rewardVideoAd without a check, so it depends on notifyLoadSuccess having stored
        // an ad first.
        return true;
    }

    @Override
    protected final boolean showAd(boolean flag) {
        // The flag is not used, and the result is true whenever the stored ad's show call returns.
        this.rewardVideoAd.showRewardVideoAd(this.activity);
        return true;
    }

    @Override
    public final void release() {
        super.release();
        // The base release runs first, then the ad reference is dropped, so showing again needs a
        // fresh load.
        this.rewardVideoAd = null;
    }
}
