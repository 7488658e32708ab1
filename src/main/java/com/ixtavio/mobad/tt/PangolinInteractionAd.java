/*
 * Loads an express interstitial through TTAdNative and fits it into the BaseAd load and show
 * cycle. loadAd requests express ads, keeps only the first one returned and renders it. The load
 * counts as finished only when rendering succeeds; then success is reported, and notifyLoaded runs
 * on the main thread with a Callable that stores the ad for showAd. A render failure is reported
 * and signalled exactly like a load error. Click, show and dismiss events are reported and
 * forwarded to BaseAd, and destroy releases the stored ad.
 */
package com.ixtavio.mobad.tt;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.ixtavio.mobad.ad.BaseAd;
import com.ixtavio.mobad.ad.interstitial.AdLoadListener;
import com.ixtavio.mobad.ad.interstitial.InteractionAdListener;
import com.ixtavio.mobad.service.report.ReportService;

import java.util.List;
import java.util.concurrent.Callable;

public final class PangolinInteractionAd extends BaseAd implements InteractionAdListener {
    private String posId;
    private String codeId;
    private Activity activity;
    private TTAdNative adNative;
    private TTNativeExpressAd interactionAd;
    private Handler handler;
    /**
     * volatile so that a write made in one click callback is seen by the next one, whichever
     * thread runs it. Nothing in this class resets it, so only the first click over the object's
     * life is reported as a first click.
     */
    private volatile boolean clicked = false;


    public PangolinInteractionAd(Activity activity, String posId, String codeId,
                                 TTAdNative adNative, AdLoadListener listener) {
        // Unlike the full-screen variant, the listener is handed only to BaseAd and is not kept
        // here.
        super(600000, listener);
        this.activity = activity;
        this.posId = posId;
        this.codeId = codeId;
        this.adNative = adNative;
        // Main-looper handler used to deliver click notifications on the UI thread.
        handler = new Handler(activity.getMainLooper());
    }

    @Override
    protected boolean loadAd(final String reqId) {
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(264, 0) // 期望模板渲染的view大小，单位dp
                .setImageAcceptedSize(600, 600);

        AdSlot adSlot = builder.build();
        adNative.loadInteractionExpressAd(adSlot, new TTAdNative
                .NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                ReportService.getInstance().reportLoadFail(posId, "pangolin", reqId, code);
                PangolinInteractionAd.this.notifyFail(ErrorCodeMapper.toErrorCode(code), message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {

                // A null or empty list fails with code -1, the same message used for a null first
                // item. Any ads after the first one are ignored.
                if (list != null && list.size() > 0) {
                    TTNativeExpressAd ttNativeExpressAd = list.get(0);

                    if (ttNativeExpressAd == null) {
                        PangolinInteractionAd.this.notifyFail(-1, "tt interaction load empty");
                        return;
                    }
                    // The listener is attached before render() is called, so the render success
                    // and failure callbacks are in place when rendering starts.
                    ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd
                            .AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            // Maps the SDK click type into both a click type and a click action.
                            // !clicked marks whether this is the first click reported by this
                            // object.
                            ReportService.getInstance().reportClick(posId, "pangolin", InteractionTypeMapper.toClickType(type),
                                    InteractionTypeMapper.toClickAction(type), !clicked);
                            clicked = true;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    notifyClick();
                                }
                            });
                        }

                        @Override
                        public void onAdDismiss() {
                            ReportService.getInstance().reportClose(posId, "pangolin");
                            PangolinInteractionAd.this.notifyClose();
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            ReportService.getInstance().reportShow(posId, "pangolin", true);
                            PangolinInteractionAd.this.notifyShow();
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            // A render failure goes through the same report and notifyFail path as
                            // a load error, with the render code mapped by ErrorCodeMapper.
                            ReportService.getInstance().reportLoadFail(posId, "pangolin", reqId, code);
                            PangolinInteractionAd.this.notifyFail(ErrorCodeMapper.toErrorCode(code), msg);
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            // Load success is reported only here, after rendering, not when the
                            // SDK returns the ad list.
                            ReportService.getInstance().reportLoadSuccess(posId, "pangolin", reqId);
                            Handler handler = new Handler(activity.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    notifyLoaded(new Callable() {
                                        @Override
                                        public Object call() throws Exception {
                                            // interactionAd is assigned only inside this Callable,
                                            // so showAd depends on notifyLoaded having run it.
                                            interactionAd = ttNativeExpressAd;
                                            return true;
                                        }
                                    });
                                }
                            });
                        }
                    });
                    // Starts rendering. The outcome arrives through onRenderSuccess or
                    // onRenderFail above, which finish the load.
                    ttNativeExpressAd.render();
                } else {
                    PangolinInteractionAd.this.notifyFail(-1, "tt interaction load empty");
                }
            }

        });
        return true;
    }

    @Override
    protected boolean showAd() {
        interactionAd.showInteractionExpressAd(activity);
        return true;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Checked for null because destroy can run before any load has stored an ad.
        if (interactionAd != null) {
            interactionAd.destroy();
        }
        interactionAd = null;
    }
}
