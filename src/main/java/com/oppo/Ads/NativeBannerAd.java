/*
 * Drives one shared `NativeAds` banner through messages on a static `Handler`. `onCreate` stores
 * the context, which must be an `Activity` because of the cast, and builds a `NativeAds` with this
 * class as its local listener. A ready ad posts a show. A failure swaps in a new `NativeAds` and
 * posts a load 20 s later. Close and click post a reload. Each `post_*` method first removes any
 * pending message of the same kind, so repeated posts replace each other rather than stack up.
 */
package com.oppo.Ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.oppo.Utils.MainUtils;
import com.oppo.Utils.Parms;

import java.util.List;

public class NativeBannerAd implements INativeAdListener, ILocalNativeListener {
    public static Context mContext;
    public static NativeAds mNativeAd;
    public static NativeBannerAd mNativeBannerAd;
    public static long current_id_index = 0;// id 下标
    /**
     * The position id string split on commas.
     */
    public static String[] id_list;
    private static final String TAG = "NativeBannerAd";
    private static final int SHOW_AD = 0;
    private static final int LOAD_AD = 1;
    private static final int HIDE_AD = 2;
    private static String split_sign = ",";
    /**
     * Must run before any `post_*` call, because the handler dereferences `mNativeAd`.
     */
    public static void onCreate(Context mContext) {
        MainUtils.show_log(TAG, "onCreate");
        NativeBannerAd.mContext = mContext;
        init();
    }

    private static void init() {
        mNativeBannerAd = new NativeBannerAd();
        id_list = Parms.NATIVE_ONE_POS_ID.split(split_sign);
        mNativeAd = new NativeAds((Activity) mContext, Parms.NATIVE_ONE_POS_ID, mNativeBannerAd);
    }

    public static void post_load_ad(long post_delay) {
        mHandler.removeMessages(LOAD_AD);
        mHandler.sendEmptyMessageDelayed(LOAD_AD, post_delay);
    }

    public static void post_hide_ad(long post_delay) {
        mHandler.removeMessages(HIDE_AD);
        mHandler.sendEmptyMessageDelayed(HIDE_AD, post_delay);
    }

    public static void post_show_ad(long post_delay) {
        mHandler.removeMessages(SHOW_AD);
        mHandler.sendEmptyMessageDelayed(SHOW_AD, post_delay);
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void onDestroy() {
        if (mNativeAd != null) {
            mNativeAd.destroyAds();
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Built without an explicit Looper, so it is bound to the looper of the thread that first
     * initialises this class, and messages run on that thread.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_AD:
                    mNativeAd.showAds();
                    break;
                case LOAD_AD:
                    mNativeAd.loadAds();
                    break;
                case HIDE_AD:
                    mNativeAd.hide_banner();
                    break;
            }
        }

    };

    @Override
    public void onAdSuccess(List<INativeAdData> list) {
        MainUtils.show_log(TAG, "加载原生广告成功");
    }

    @Override
    public void onAdFailed(NativeAdError nativeAdError) {
        // Replaces the ad object instead of reusing it, then retries the load after 20 s.
        current_id_index++;
        mNativeAd= new NativeAds((Activity) mContext, Parms.NATIVE_ONE_POS_ID, mNativeBannerAd);
        post_load_ad(20 * 1000);
        MainUtils.show_log(TAG, "加载原生广告失败,错误码："+nativeAdError.toString());
    }

    @Override
    public void onAdError(NativeAdError nativeAdError, INativeAdData iNativeAdData) {
        MainUtils.show_log(TAG, "调用原生广告统计方法出错,错误码："+nativeAdError.toString());
    }

    @Override
    public void onAdReady() {
        MainUtils.show_log(TAG, "加载原生广告准备好");
        post_show_ad(0);
    }

    @Override
    public void onAdClose() {
        post_load_ad(Parms.BANNER_SHOW_INTERVAL);
        // This call removes the `LOAD_AD` message posted just before, so the effective reload
        // delay is 30 s whatever `BANNER_SHOW_INTERVAL` is.
        post_load_ad(30 * 1000);
        MainUtils.show_log(TAG, "加载原生广告关闭,30秒后调用展示");
    }

    @Override
    public void onAdShow() {
        MainUtils.show_log(TAG, "加载原生广告展示");
    }

    @Override
    public void onAdFailed(String msg) {
        MainUtils.show_log(TAG, "加载原生广告失败  :  "+msg);
        current_id_index++;
        // Same as the SDK failure path: a fresh `NativeAds` is created and loaded after 20000 ms.
        mNativeAd= new NativeAds((Activity) mContext, Parms.NATIVE_ONE_POS_ID, mNativeBannerAd);
        post_load_ad(20 * 1000);

    }

    @Override
    public void onAdClick() {
        MainUtils.show_log(TAG, "加载原生广告点击");
        // When the hide runs, `hide_banner` reports a close. `onAdClose` then replaces the load
        // posted on the next line, so the reload happens 30 s after the hide.
        post_hide_ad(0);
        post_load_ad(Parms.BANNER_SHOW_INTERVAL);
    }
}
