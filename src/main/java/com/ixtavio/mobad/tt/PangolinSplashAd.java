/*
 * Loads a Pangolin splash ad as soon as the object is built and lays it over the activity's
 * content view. When the ad arrives, it fills a RelativeLayout with the splash view, an optional
 * caller-supplied bottom view and a small logo badge, then adds that layout to the content view.
 * SDK events are reported to ReportService and forwarded to the SplashAdListener. Every SDK
 * callback first checks the destroyed flag, so once destroy has run later callbacks do nothing,
 * and destroy also detaches the views and drops the listener.
 */
package com.ixtavio.mobad.tt;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.ixtavio.cmn.an.io.asset.ResourceLoader;
import com.ixtavio.cmn.an.log.LogUtil;
import com.ixtavio.cmn.an.syssvc.display.DisplayUtils;
import com.ixtavio.mobad.ad.splash.SplashAd;
import com.ixtavio.mobad.ad.splash.SplashAdListener;
import com.ixtavio.mobad.ad.splash.SplashAdParams;
import com.ixtavio.mobad.service.report.ReportService;

import java.util.UUID;

public final class PangolinSplashAd implements SplashAd {

    private TTAdNative adNative;
    /**
     * The activity's android.R.id.content view; the container is added to it as a full-size child.
     */
    private ViewGroup contentView;

    /**
     * Holds the splash view, bottom view and badge; emptied and refilled on each load, and null
     * after destroy.
     */
    private RelativeLayout container;

    private SplashAdListener listener;
    private Handler handler;

    /**
     * Taken from params.bottomView; when null, no bottom area is added.
     */
    private View bottomArea;

    private String posId;
    /**
     * Cleared on each load and set after the first show, so only that show is reported as first.
     */
    private boolean showReported = false;

    /**
     * Works like showReported, but for clicks.
     */
    private boolean clickReported = false;

    /**
     * Set by destroy; every SDK callback returns early once it is true.
     */
    private boolean destroyed = false;

    public PangolinSplashAd(Activity activity, String posId, String codeId, boolean portrait, SplashAdParams params, TTAdNative adNative, SplashAdListener listener) {
        this.contentView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        this.posId = posId;
        this.container = new RelativeLayout(activity);
        this.bottomArea = params.bottomView;
        this.adNative = adNative;
        this.listener = listener;
        this.handler = new Handler(activity.getMainLooper());
        // Loading starts here in the constructor, with the same orientation mapping as the reward
        // ad (1 portrait, 2 otherwise), and params.fetchTimeout is cast to int for the SDK call.
        this.adNative.loadSplashAd(new AdSlot.Builder().setSupportDeepLink(true).setImageAcceptedSize(1080, 1920).setCodeId(codeId).setOrientation(!portrait ? 2 : 1).build(), new TTAdNative.SplashAdListener() {
            @Override
            public final void onTimeout() {
                // A timeout reaches the listener as -1 with a generic message, and no load-fail
                // report is sent.
                if (PangolinSplashAd.this.destroyed) {
                    return;
                }
                if (PangolinSplashAd.this.listener != null) {
                    PangolinSplashAd.this.listener.onAdFailed(-1, "unknown error.");
                }
            }

            @Override
            public final void onError(int code, String message) {
                if (PangolinSplashAd.this.destroyed) {
                    return;
                }
                // No request id exists here, so each report gets a new random UUID that does not
                // match any other report.
                ReportService.getInstance().reportLoadFail(PangolinSplashAd.this.posId, "pangolin", UUID.randomUUID().toString(), code);
                if (PangolinSplashAd.this.listener != null) {
                    PangolinSplashAd.this.listener.onAdFailed(ErrorCodeMapper.toErrorCode(code), "tt, error:" + code + ",msg:" + message);
                }
            }

            @Override
            public final void onSplashAdLoad(TTSplashAd splashAd) {
                if (PangolinSplashAd.this.destroyed) {
                    return;
                }
                // Reset per loaded ad so the first show and click of each ad are reported as
                // first.
                PangolinSplashAd.this.showReported = false;
                PangolinSplashAd.this.clickReported = false;
                ReportService.getInstance().reportLoadSuccess(PangolinSplashAd.this.posId, "pangolin", UUID.randomUUID().toString());
                View splashView = splashAd.getSplashView();
                splashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public final void onAdTimeOver() {
                        // The log runs before the destroyed check, so it also records callbacks
                        // that are ignored.
                        LogUtil.debug("", "tt splash time over," + PangolinSplashAd.this.destroyed + "," + PangolinSplashAd.this.listener);
                        if (PangolinSplashAd.this.destroyed) {
                            return;
                        }
                        if (PangolinSplashAd.this.listener != null) {
                            PangolinSplashAd.this.listener.onAdDismissed();
                        }
                    }

                    @Override
                    public final void onAdShow(View view, int type) {
                        if (PangolinSplashAd.this.destroyed) {
                            return;
                        }
                        ReportService.getInstance().reportShow(PangolinSplashAd.this.posId, "pangolin", !PangolinSplashAd.this.showReported);
                        PangolinSplashAd.this.showReported = true;
                        if (PangolinSplashAd.this.listener != null) {
                            PangolinSplashAd.this.listener.onAdShow();
                        }
                    }

                    @Override
                    public final void onAdClicked(View view, int type) {
                        if (PangolinSplashAd.this.destroyed) {
                            return;
                        }
                        ReportService.getInstance().reportClick(PangolinSplashAd.this.posId, "pangolin", InteractionTypeMapper.toClickType(type), InteractionTypeMapper.toClickAction(type), !PangolinSplashAd.this.clickReported);
                        PangolinSplashAd.this.clickReported = true;
                        if (PangolinSplashAd.this.listener != null) {
                            // The listener is checked again inside the runnable because destroy
                            // may set it to null before the post runs.
                            PangolinSplashAd.this.handler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    if (PangolinSplashAd.this.listener != null) {
                                        PangolinSplashAd.this.listener.onAdClick();
                                        // dismiss the splash shortly after the click
                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                            @Override
                                            public final void run() {
                                                // Destroy may run during the 500 ms delay, so both
                                                // destroyed and the listener are checked again
                                                // before dismissing.
                                                if (PangolinSplashAd.this.destroyed || PangolinSplashAd.this.listener == null) {
                                                    return;
                                                }
                                                PangolinSplashAd.this.listener.onAdDismissed();
                                            }
                                        }, 500L);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public final void onAdSkip() {
                        if (PangolinSplashAd.this.destroyed) {
                            return;
                        }
                        ReportService.getInstance().reportSkip(PangolinSplashAd.this.posId, "pangolin");
                        if (PangolinSplashAd.this.listener != null) {
                            PangolinSplashAd.this.listener.onAdDismissed();
                        }
                    }
                });
                // Clears views from any earlier load and detaches the container from the content
                // view, so it is not added to a second parent below, which Android rejects.
                PangolinSplashAd.this.removeSplashViews();
                PangolinSplashAd.this.container.setBackgroundColor(16777215);
                // The splash view is added first, so the bottom area and badge added after it are
                // drawn on top.
                PangolinSplashAd.this.container.addView(splashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (PangolinSplashAd.this.bottomArea != null) {
                    // The bottom area takes 37.78% of the screen height, rounded to the nearest
                    // pixel. On a 1920 px screen, 1920 × 0.3778 = 725.38, and adding 0.5 and
                    // truncating gives 725. ALIGN_PARENT_BOTTOM pins it to the bottom
                    // over the splash view.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ((DisplayUtils.getScreenHeight(PangolinSplashAd.this.container.getContext()) * 0.3778f) + 0.5f));
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    PangolinSplashAd.this.container.addView(PangolinSplashAd.this.bottomArea, layoutParams);
                }
                Context context = PangolinSplashAd.this.container.getContext();
                TextView textView = new TextView(context);
                textView.setPadding(DisplayUtils.dip2px(context, 2.0f), DisplayUtils.dip2px(context, 2.0f), DisplayUtils.dip2px(context, 2.0f), DisplayUtils.dip2px(context, 2.0f));
                // If the asset cannot be loaded, the badge stays an empty TextView with no
                // background.
                Drawable drawable = ResourceLoader.loadAssetDrawable(context, "opos-splash-ad-logo.png");
                if (drawable != null) {
                    // setBackground exists only from API 16; older versions use
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        textView.setBackground(drawable);
                    } else {
                        textView.setBackgroundDrawable(drawable);
                    }
                }
                RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(DisplayUtils.dip2px(PangolinSplashAd.this.container.getContext(), 26.0f), DisplayUtils.dip2px(PangolinSplashAd.this.container.getContext(), 12.0f));
                // The two rules place the 26×12 dp badge
                // at the top-left. The 40 margins are raw pixels, not dp.
                badgeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                badgeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                badgeParams.topMargin = 40;
                badgeParams.leftMargin = 40;
                PangolinSplashAd.this.container.addView(textView, badgeParams);
                // The container is attached last, full size, so all its children are in place when
                // it appears over the content.
                PangolinSplashAd.this.contentView.addView(PangolinSplashAd.this.container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }, (int) params.fetchTimeout);
    }

    /**
     * Clears the container's children, then detaches it only when its parent is the content view.
     * After destroy both fields are null, so later calls do nothing.
     */
    private void removeSplashViews() {
        if (this.container != null) {
            this.container.removeAllViews();
        }
        if (this.contentView == null || this.container == null || !(this.container.getParent() == this.contentView)) {
            return;
        }
        this.contentView.removeView(this.container);
    }

    @Override
    public final void destroy() {
        // The flag is set before teardown so that SDK callbacks or delayed runnables arriving
        // after this return early instead of touching the released views or listener.
        this.destroyed = true;
        removeSplashViews();
        this.container = null;
        this.contentView = null;
        this.listener = null;
    }
}
