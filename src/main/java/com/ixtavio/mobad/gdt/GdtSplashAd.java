/*
 * Shows a com.qq.e splash ad inside a view tree laid over the activity's content. A RelativeLayout
 * holds a bottom banner, an ad frame above it and a skip label at the top right. The SDK listener
 * reports clicks, shows, closes and load failures to ReportService and forwards them to
 * SplashAdListener. Each callback that acts returns early once destroyed is set. destroy detaches
 * the layout and drops the SDK ad, the container, the content view and the listener, and no other
 * method fetches again.
 */
package com.ixtavio.mobad.gdt;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtavio.cmn.an.io.asset.ResourceLoader;
import com.ixtavio.cmn.an.log.LogUtil;
import com.ixtavio.cmn.an.syssvc.display.DisplayUtils;
import com.ixtavio.mobad.ad.splash.SplashAd;
import com.ixtavio.mobad.ad.splash.SplashAdListener;
import com.ixtavio.mobad.ad.splash.SplashAdParams;
import com.ixtavio.mobad.biz.ui.data.BannerDataModel;
import com.ixtavio.mobad.biz.ui.util.TextStyleHelper;
import com.ixtavio.mobad.biz.ui.view.banner.BannerViewFactory;
import com.ixtavio.mobad.service.report.ReportService;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.UUID;

/**
 * A splash ad shown over the activity content. The constructor does all the work: it builds the
 * SDK ad, lays out the banner, the ad frame and the skip label in a RelativeLayout added to
 * android.R.id.content, and then fetches and shows at once. params must not be null.
 */
public final class GdtSplashAd implements SplashAd
{
    private Activity activity;
    private RelativeLayout container;
    private ViewGroup contentView;
    private ViewGroup splashContainer;
    private SplashAdParams config;
    private SplashAdListener listener;
    private View bannerView;
    /**
     * Asset used as the skip label's background.
     */
    private final String skipImageName = "opos_module_biz_ui_splash_skip_bn_img.png";
    private String reportId;
    private String posId;
    private TextView skipView;
    private SplashAD splashAd;
    /**
     * Set by destroy and checked first by each acting callback.
     */
    private volatile boolean destroyed = false;
    private volatile boolean shown = false;
    /**
     * First-click flag for reportClick, cleared each time the ad presents.
     */
    private volatile boolean clicked = false;

    public GdtSplashAd(Activity activity, String appId, String reportId, String posId, SplashAdParams params, SplashAdListener splashAdListener) {
        this.activity = activity;
        // The layout is added to the activity's content view, so it covers the current content.
        this.contentView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        this.reportId = reportId;
        this.posId = posId;
        this.container = new RelativeLayout(activity);
        this.splashContainer = new FrameLayout(activity);
        this.skipView = new TextView(activity);
        this.config = params;
        // A supplied bottomView becomes the banner. When it is null, one is built during layout.
        this.bannerView = params.bottomView;
        this.listener = splashAdListener;
        // The skip label is handed to the SDK as its skip view. This listener only updates its
        // text and visibility.
        this.splashAd = new SplashAD(activity, this.skipView, appId, posId, new SplashADListener() {
            public void onADExposure() {
                LogUtil.debug("GDTSplashAd", "onADExposure:");
            }

            public void onADClicked() {
                LogUtil.debug("GDTSplashAd", "onADClicked:");
                if (GdtSplashAd.this.destroyed) {
                    return;
                }
                // Only the first click after each present is flagged as first.
                ReportService.getInstance().reportClick(GdtSplashAd.this.reportId, "gdt", "1", "", !GdtSplashAd.this.clicked);
                GdtSplashAd.this.clicked = true;
                if (GdtSplashAd.this.listener != null) {
                    GdtSplashAd.this.listener.onAdClick();
                }
            }

            public void onADTick(long remainingMillis) {
                LogUtil.debug("GDTSplashAd", "onADTick:" + remainingMillis);
                if (GdtSplashAd.this.destroyed) {
                    return;
                }
                if (GdtSplashAd.this.skipView != null) {
                    // Remaining time is rounded to whole seconds. For example, 4600 ms gives 4.6
                    // and prints 5, while 4400 ms prints 4.
                    GdtSplashAd.this.skipView.setText(String.format("跳过 %d", Math.round(remainingMillis / 1000.0f)));
                }
            }

            public void onADDismissed() {
                LogUtil.debug("GDTSplashAd", "onADDismissed:");
                if (GdtSplashAd.this.destroyed) {
                    return;
                }
                // The close is reported first, then the listener is told.
                ReportService.getInstance().reportClose(GdtSplashAd.this.reportId, "gdt");
                if (GdtSplashAd.this.listener != null) {
                    GdtSplashAd.this.listener.onAdDismissed();
                }
            }

            public void onNoAD(AdError adError) {
                LogUtil.debug("GDTSplashAd", "onNoAD:");
                if (GdtSplashAd.this.destroyed) {
                    return;
                }
                // A fresh random UUID is used as the request id for each failure report, because
                // this class keeps none.
                ReportService.getInstance().reportLoadFail(GdtSplashAd.this.reportId, "gdt", UUID.randomUUID().toString(), adError.getErrorCode());
                if (GdtSplashAd.this.listener != null) {
                    // The listener gets the mapped code, while the report above gets the raw SDK
                    // code.
                    GdtSplashAd.this.listener.onAdFailed(ErrorCodeMapper.map(adError.getErrorCode()), "gdt,code:" + adError.getErrorCode() + " ,msg:" + adError.getErrorMsg());
                }
            }

            public void onADPresent() {
                LogUtil.debug("GDTSplashAd", "onADPresent:");
                if (GdtSplashAd.this.destroyed) {
                    return;
                }
                if (GdtSplashAd.this.skipView != null) {
                    // The skip label stays INVISIBLE from layout until the ad presents, then
                    // becomes VISIBLE.
                    GdtSplashAd.this.skipView.setVisibility(View.VISIBLE);
                }
                // Clearing the flag here makes the first click on this showing count as first.
                GdtSplashAd.this.clicked = false;
                ReportService.getInstance().reportShow(GdtSplashAd.this.reportId, "gdt", true);
                if (GdtSplashAd.this.listener != null) {
                    GdtSplashAd.this.listener.onAdShow();
                }
            }
        }, (int) params.fetchTimeout);
        if (!(this.splashContainer == null || this.splashAd == null)) {
            // The layout is built only when none of these views is null and the ad is not
            // destroyed. Even when layout is skipped, fetchAndShowIn below still runs.
            if (!(this.destroyed || this.container == null || this.splashContainer == null || this.contentView == null)) {
                // Empties the container and takes it off the content view first, so each view
                // below is added exactly once.
                detachContainer();
                RelativeLayout.LayoutParams layoutParams;
                if (this.container != null) {
                    if (this.bannerView != null) {
                        // The banner height is the screen width times 0.3778, rounded. A 1080 px
                        // wide screen gives 408 px.
                        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ((DisplayUtils.getScreenWidth(this.container.getContext()) * 0.3778f) + 0.5f));
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        this.container.addView(this.bannerView, layoutParams);
                    } else {
                        // With no bottomView, a banner is built from appTitle and appDesc, at the
                        // same height and bottom alignment.
                        BannerDataModel bannerDataModel = new BannerDataModel();
                        bannerDataModel.setTitle(this.config.appTitle);
                        bannerDataModel.setDesc(this.config.appDesc);
                        this.bannerView = new BannerViewFactory(this.container.getContext(), bannerDataModel).createView();
                        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ((DisplayUtils.getScreenWidth(this.container.getContext()) * 0.3778f) + 0.5f));
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        this.container.addView(this.bannerView, layoutParams);
                    }
                    // Id 1 lets the ad frame sit above the banner through the ABOVE rule. A
                    // supplied bottomView has its own id replaced.
                    this.bannerView.setId(1);
                }
                // The ad frame fills the height left above the banner.
                RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                frameParams.addRule(RelativeLayout.ABOVE, 1);
                this.container.addView(this.splashContainer, frameParams);
                if (!(this.skipView == null || this.container == null)) {
                    this.skipView.setVisibility(View.INVISIBLE);
                    this.skipView.setGravity(Gravity.CENTER);
                    this.skipView.setTextColor(Color.parseColor("#ffffff"));
                    this.skipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
                    TextStyleHelper.setBackground(this.skipView, ResourceLoader.loadAssetDrawable(this.container.getContext(), this.skipImageName));
                    // The label is 64 by 27 dp, pinned to the top right with a 16 dp right margin.
                    layoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dip2px(this.container.getContext(), 64.0f), DisplayUtils.dip2px(this.container.getContext(), 27.0f));
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    // Tall screens (19:9 and longer) get a larger top margin
                    int topMarginDp = this.activity != null && (2.1111112f == DisplayUtils.getScreenRatio(this.activity) || 2.1666667f <= DisplayUtils.getScreenRatio(this.activity)) ? 27 : 22;
                    // A ratio of 2.0 gives 22 dp. Exactly 2.1111112, or 2.1666667 and above, gives
                    // 27 dp. A ratio such as 2.15 matches neither test and gets 22 dp.
                    layoutParams.topMargin = DisplayUtils.dip2px(this.container.getContext(), topMarginDp);
                    layoutParams.rightMargin = DisplayUtils.dip2px(this.container.getContext(), 16.0f);
                    this.container.addView(this.skipView, layoutParams);
                }
                // The container is added last, filling the content view, so it is drawn above the
                // views already there.
                this.contentView.addView(this.container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // Fetches the ad and shows it inside the ad frame. The outcome comes back through the
            // listener.
            this.splashAd.fetchAndShowIn(this.splashContainer);
        }
    }

    /**
     * Removes every child from the container, and takes the container off contentView only when
     * contentView is its parent.
     */
    private void detachContainer() {
        if (this.container != null) {
            this.container.removeAllViews();
        }
        if (!(this.contentView == null || this.container == null)) {
            ViewParent parent = this.container.getParent();
            if (parent == this.contentView) {
                this.contentView.removeView(this.container);
            }
        }
    }

    @Override
    public void destroy() {
        LogUtil.debug("GDTSplashAd", "destroyAd");
        // The flag is set before anything is torn down, so callbacks arriving during or after
        // destroy return early.
        this.destroyed = true;
        detachContainer();
        this.splashAd = null;
        this.container = null;
        this.contentView = null;
        this.listener = null;
    }
}
