/*
 * Shows one banner ad from the HeyTap ad SDK inside a FrameLayout laid over the activity's decor
 * view. Every load, check and visibility change runs as a message on one Handler. onCreate stores
 * the activity and runs init, which builds the container, attaches the SDK's ad view, queues an
 * immediate load and starts with the container hidden until show_ad_visible is posted. Each load
 * clears a ready flag and schedules a check two seconds later that loads again unless a ready or
 * failure callback has set the flag. The listener callbacks run on a separate instance, share the
 * static state, and pass show, click and close events to AdManager.
 */
package com.oppo.Ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.ad.BannerAd;
import com.heytap.msp.mobad.api.listener.IBannerAdListener;
import com.oppo.Utils.AdManager;
import com.oppo.Utils.MainUtils;
import com.oppo.Utils.Parms;

import java.util.HashSet;

/**
 * banner广告类
 */

public class BannerAD implements IBannerAdListener {
    private static final String ADTAG = "BannerAD";
    /**
     * Replaced by a new container each time bannerLayout builds one for a different activity.
     */
    public static FrameLayout mAdContainer;
    private static BannerAd mBannerAd;
    private static final int LOAD_AD = 0;
    private static final int HIDE_AD_INVISIBLE = 1;
    private static final int SHOW_AD_VISIBLE = 2;
    private static final int CHECK_BANNER_READY = 3;
    /**
     * Places the container within the decor view.
     */
    private static FrameLayout.LayoutParams params;
    /**
     * Sizes and places the SDK ad view inside the container, with the same width as params.
     */
    private static FrameLayout.LayoutParams ban_par;
    private static boolean bannerIsInit = false;
    private static Context mContext;

    private static ViewGroup decorView;

    /**
     * Set true by a ready or failure callback; while false, each pending check starts another
     * load.
     */
    private static boolean is_banner_ready = false;

    /**
     * The no-argument Handler binds to the looper of the thread that first loads this class, so
     * every handled case, including the view changes, runs on that thread.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_AD:
                    load_ad();
                    break;
                case HIDE_AD_INVISIBLE:
                    mAdContainer.setVisibility(View.GONE);
                    break;
                case SHOW_AD_VISIBLE:
                    mAdContainer.setVisibility(View.VISIBLE);
                    break;
                case CHECK_BANNER_READY:
                    check_banner_is_ready();
                    break;
            }
        }
    };
    /**
     * Records views this class added to a decor view, so removal happens only for views it added
     * itself.
     */
    private static HashSet<View> windowsContainView = new HashSet<View>();

    /**
     * The context must be an Activity because init casts it; call this before any other method,
     * since the ad and the container stay null until then.
     */
    public static void onCreate(Context con) {
        mContext = con;
        init();
    }

    public static void onResume() {

    }

    public static void onPause() {

    }

    public static void onDestroy() {
        mBannerAd.destroyAd();
        // Pending loads and checks would call the destroyed ad.
        mHandler.removeCallbacksAndMessages(null);
    }

    private static void init() {

        bannerLayout();

        mBannerAd = new BannerAd((Activity) mContext,Parms.BANNER_POS_ID);
        // The listener is a separate instance, but all the state its callbacks change is static.
        mBannerAd.setAdListener(new BannerAD());
        View adView = mBannerAd.getAdView();
        // When the SDK returns no view, the container stays empty, though loading still goes
        // ahead.
        if(adView != null){
            MainUtils.show_log(ADTAG, "\u6267\u884c\u4e86\u663e\u793a\u5e7f\u544a");
            mAdContainer.addView(adView, ban_par);
        }

        load_ad_delay(0);
        post_hide_ad_invisible();
    }


    /**
     * Dropping the pending load first merges repeated calls into one load at the latest requested
     * delay; for example, a 10000 ms retry replaces an earlier pending load.
     */
    public static void load_ad_delay(long delay_time) {
        mHandler.removeMessages(LOAD_AD);
        mHandler.sendEmptyMessageDelayed(LOAD_AD, delay_time);
    }

    public static void load_ad() {
        is_banner_ready = false;
        MainUtils.show_log(ADTAG, "banner  load_ad()");
        mBannerAd.loadAd();
        // If no callback arrives within 2000 ms, check_banner_is_ready calls this method again,
        // which schedules a new check, so the loop repeats every two seconds until a callback.
        post_check_banner_is_ready(2000);
    }

    public static void check_banner_is_ready() {
        if (!is_banner_ready) {
            load_ad();
        }
    }

    private static void post_check_banner_is_ready(long delay_time) {
        mHandler.removeMessages(CHECK_BANNER_READY);
        mHandler.sendEmptyMessageDelayed(CHECK_BANNER_READY, delay_time);
    }


    /**
     * Callers on any thread reach the container only through the handler, so the view change runs
     * on the handler's thread.
     */
    public static void post_hide_ad_invisible() {
        MainUtils.show_log(ADTAG, "banner  post_hide_ad_invisible()");
        mHandler.removeMessages(HIDE_AD_INVISIBLE);
        mHandler.sendEmptyMessage(HIDE_AD_INVISIBLE);
    }

    /**
     * The delay is in milliseconds; a show request still pending is dropped and replaced.
     */
    public static void show_ad_visible(long delay_time) {
        MainUtils.show_log(ADTAG, "banner  show_ad_visible()");
        mHandler.removeMessages(SHOW_AD_VISIBLE);
        mHandler.sendEmptyMessageDelayed(SHOW_AD_VISIBLE, delay_time);
    }

    // 处理banner布局
    private static void bannerLayout() {

        // This guard makes sure the container is created and added to an activity's decor view only
        // once; a new activity gets a container of its own.
        if (bannerIsInit && decorView == ((Activity) mContext).getWindow().getDecorView()) {
            MainUtils.show_log(ADTAG, "\u6a2a\u5e45\u5e03\u5c40\u5df2\u7ecf\u52a0\u8f7d\u8fd8\u4e0d\u7528\u91cd\u590d\u52a0\u8f7d....");
            return;
        }
        bannerIsInit = true;
        mAdContainer = new FrameLayout(mContext);
        MainUtils.show_log(ADTAG, "banner Layout(final Activity activity){");
        decorView = (ViewGroup) ((Activity) mContext).getWindow().getDecorView();

        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        int phone_width;
        int phone_heigh;
        WindowManager wm = ((Activity) mContext).getWindow().getWindowManager();

        phone_width = wm.getDefaultDisplay().getWidth();
        phone_heigh = wm.getDefaultDisplay().getHeight();

        // The banner width is the shorter screen side. For example, 1080x2340 portrait gives 1080,
        // and 2340x1080 landscape also gives 1080.
        if (phone_heigh < phone_width) { // 横屏
            params.width = phone_heigh;
        } else { // 竖屏
            params.width = phone_width;
        }

        params.height = FrameLayout.LayoutParams.WRAP_CONTENT;

        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

        ban_par = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        ban_par.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        ban_par.width = params.width;

        // These assignments replace the gravities set above, and the switch below then ORs in the
        // horizontal side; for example, BANNER_IN_TOP false with position 2 gives BOTTOM | RIGHT.
        if (!Parms.BANNER_IN_TOP) {
            params.gravity = Gravity.BOTTOM;
            ban_par.gravity = Gravity.BOTTOM;
            MainUtils.show_log(ADTAG, "\u5e95\u90e8\u6a2a\u5e45");
        } else {
            params.gravity = Gravity.TOP;
            ban_par.gravity = Gravity.TOP;
            MainUtils.show_log(ADTAG, "\u9876\u90e8\u6a2a\u5e45");

        }

        // Any value other than 0, 1 or 2 leaves only the vertical gravity.
        switch (Parms.BANNER_HORIZONTAL_POSITION) {
            case 0:
                params.gravity = params.gravity | Gravity.LEFT;
                ban_par.gravity = ban_par.gravity | Gravity.LEFT;
                MainUtils.show_log(ADTAG, "\u6a2a\u5e45\u5728\u5de6\u8fb9");
                break;
            case 1:
                params.gravity = params.gravity | Gravity.CENTER_HORIZONTAL;
                ban_par.gravity = ban_par.gravity | Gravity.CENTER_HORIZONTAL;
                MainUtils.show_log(ADTAG, "\u6a2a\u5e45\u5728\u4e2d\u95f4");
                break;
            case 2:
                params.gravity = params.gravity | Gravity.RIGHT;
                ban_par.gravity = ban_par.gravity | Gravity.RIGHT;
                MainUtils.show_log(ADTAG, "\u6a2a\u5e45\u5728\u53f3\u8fb9");
                break;
        }

        mAdContainer.setLayoutParams(ban_par);
        // The decor view uses params, passed here to addView, while ban_par also becomes the
        // container's own layout params.
        bannerWindowManagerRemoveOrAddView(decorView, mAdContainer, params, true);

    }


    private static void bannerWindowManagerRemoveOrAddView(ViewGroup decorView, View view, FrameLayout.LayoutParams layoutParams,
                                                           boolean isAddView) {
        if (isAddView) {
            // If addView throws, for example because the view already has a parent, the error is
            // logged and the view is not recorded in the set.
            try {
                BannerAD.decorView.addView(view, layoutParams);
                windowsContainView.add(view);
            } catch (Exception e) {
                MainUtils.showExceptionLog(ADTAG, e);
            }
        } else if (windowsContainView.contains(view)) {
            decorView.removeView(view);
            windowsContainView.remove(view);
        }
    }


    public void onAdReady() {
        // Stops the pending two-second check from starting another load.
        is_banner_ready = true;
        MainUtils.show_log(ADTAG, "banner-onAdReady ....");

    }

    public void onAdClose() {
        is_banner_ready = false;
        AdManager.onBannerAdClose(0);
        // Loads the next banner after BANNER_SHOW_INTERVAL milliseconds.
        load_ad_delay(Parms.BANNER_SHOW_INTERVAL);
    }

    public void onAdShow() {
        AdManager.onBannerAdShow(0);
    }

    @Override
    public void onAdFailed(String msg) {
        // Setting the flag stops the two-second check from starting its own load, so the only
        // retry is the load 10 seconds later.
        is_banner_ready = true;
        MainUtils.show_log(ADTAG, "banner-onAdFailed ===> " + msg);
        load_ad_delay(10000);
    }

    @Override
    public void onAdFailed(int code, String msg) {
        // Behaves the same as the single-argument overload; the code is only logged through the
        // message.
        is_banner_ready = true;
        MainUtils.show_log(ADTAG, "banner-onAdFailed ===> " + msg);
        load_ad_delay(10000);
    }

    public void onAdClick() {
        // Banner show, close and click events always reach AdManager with id 0.
        AdManager.onBannerAdClick(0);
    }
}
