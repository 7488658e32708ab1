/*
 * Loads and shows a full-screen video ad through TTAdNative within the BaseAd load and show cycle.
 * loadAd requests the video in the chosen orientation. On success it moves to the activity's main
 * thread and calls notifyLoaded with a Callable that stores the ad, resets the click flag and
 * attaches an interaction listener. That listener reports show, click and close events and
 * forwards them to BaseAd, and it passes video completion to the load listener. showAd reads
 * fullScreenAd, so it relies on that Callable having run; destroy clears the reference.
 */
package com.ixtavio.mobad.tt;

import android.app.Activity;
import android.os.Handler;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.ixtavio.mobad.ad.BaseAd;
import com.ixtavio.mobad.ad.interstitial.FullScreenAdListener;
import com.ixtavio.mobad.ad.interstitial.FullScreenAdLoadListener;
import com.ixtavio.mobad.service.report.ReportService;

import java.util.concurrent.Callable;

public final class PangolinFullScreenAd extends BaseAd implements FullScreenAdListener {
    /**
     * vertical only decides the orientation value passed to the slot in loadAd.
     */
    private final boolean vertical;
    String posId;
    private String codeId;
    private Activity activity;
    private TTAdNative adNative;
    TTFullScreenVideoAd fullScreenAd;
    Handler handler;
    FullScreenAdLoadListener listener;
    /**
     * Tracks whether a click was already reported since the last load, so only the first click on
     * a loaded ad is reported as a first click.
     */
    boolean clicked = false;

    public PangolinFullScreenAd(Activity activity, String posId, String codeId, boolean vertical,
                                TTAdNative adNative, FullScreenAdLoadListener listener) {
        // The listener goes to BaseAd and is also kept here, because onVideoComplete calls it
        // directly.
        super(600000, listener);
        this.activity = activity;
        this.posId = posId;
        this.codeId = codeId;
        this.vertical = vertical;
        this.adNative = adNative;
        this.listener = listener;
        // Bound to the activity's main looper so that click notifications reach BaseAd on the UI
        // thread, whatever thread the SDK calls back on.
        handler = new Handler(activity.getMainLooper());
    }

    @Override
    protected boolean loadAd(final String reqId) {
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920);
        // The slot gets orientation 1 when vertical is true and 2 otherwise.
        builder.setOrientation(vertical ? 1 : 2);
        AdSlot adSlot = builder.build();
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                ReportService.getInstance().reportLoadFail(posId, "pangolin", reqId, code);
                PangolinFullScreenAd.this.notifyFail(ErrorCodeMapper.toErrorCode(code), "tt error:" + message);
            }

            @Override
            public void onFullScreenVideoAdLoad(final TTFullScreenVideoAd ttFullScreenVideoAd) {

                // A null ad is passed to notifyFail with code -1 and is not sent to the report
                // service as either a success or a failure.
                if (ttFullScreenVideoAd == null) {
                    notifyFail(-1, "tt error with null response");
                    return;
                }
                ReportService.getInstance().reportLoadSuccess(posId, "pangolin", reqId);
                // A fresh main-looper Handler is made here, separate from the field, so
                // notifyLoaded is called on the UI thread.
                Handler handler = new Handler(activity.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyLoaded(new Callable() {
                            @Override
                            public Object call() throws Exception {
                                // Resetting the flag here means that after a reload, the first
                                // click is again reported as a first click.
                                clicked = false;
                                fullScreenAd = ttFullScreenVideoAd;
                                fullScreenAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                                    @Override
                                    public void onAdShow() {
                                        ReportService.getInstance().reportShow(posId, "pangolin", true);
                                        PangolinFullScreenAd.this.notifyShow();
                                    }

                                    @Override
                                    public void onAdVideoBarClick() {
                                        // The SDK interaction type is translated twice, once into
                                        // a click type and once into a click action. !clicked
                                        // tells the report whether this is the first click since
                                        // the load.
                                        ReportService.getInstance().reportClick(posId, "pangolin",
                                                InteractionTypeMapper.toClickType(fullScreenAd.getInteractionType()),
                                                InteractionTypeMapper.toClickAction(fullScreenAd.getInteractionType()), !clicked);
                                        clicked = true;
                                        // notifyClick is posted after the report and the flag
                                        // update, so both are done before BaseAd hears of the
                                        // click.
                                        PangolinFullScreenAd.this.handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                notifyClick();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onAdClose() {
                                        ReportService.getInstance().reportClose(posId, "pangolin");
                                        PangolinFullScreenAd.this.notifyClose();
                                    }

                                    @Override
                                    public void onVideoComplete() {
                                        // When BaseAd's state is 5, the completion is dropped and
                                        // the load listener is not told.
                                        if (getState() == 5) {
                                            return;
                                        }
                                        // listener comes unchecked from the constructor, so it may
                                        // be null.
                                        if (listener != null)
                                            listener.onVideoComplete();
                                    }

                                    @Override
                                    public void onSkippedVideo() {

                                    }

                                });
                                // The download bar is enabled on the stored ad before the Callable
                                // reports success by returning true.
                                fullScreenAd.setShowDownLoadBar(true);
                                return true;
                            }
                        });

                    }
                });
            }

            @Override
            public void onFullScreenVideoCached() {

            }
        });
        return true;
    }

    @Override
    protected boolean showAd() {
        // fullScreenAd is set only by the load Callable and cleared by destroy. This call
        // therefore relies on running after a completed load and before destroy.
        fullScreenAd.showFullScreenVideoAd(activity);
        return true;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public void destroy() {
        super.destroy();
        fullScreenAd = null;
    }


}
