/*
 * Loads and shows one interstitial ad from the HeyTap ad SDK, with loads and shows queued as
 * Handler messages. onCreate stores the activity and schedules a first load one second later.
 * After a close it loads again 10 ms later, and after a failure it retries 10 seconds later. Show,
 * close and click events go to AdManager, with the click carrying the id last passed to
 * show_ad_delay.
 */
package com.oppo.Ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.heytap.msp.mobad.api.ad.InterstitialAd;
import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;
import com.oppo.Utils.AdManager;
import com.oppo.Utils.MainUtils;
import com.oppo.Utils.Parms;

/**
 * 插屏广告类
 */

public class InterstitialAD implements IInterstitialAdListener {

    private static final String TAG = "InterstitialAD";
    private static InterstitialAd mInterstitialAd;
    public static Context mContext;

    private static final int SHOW_AD = 0;
    private static final int LOAD_AD = 1;
    /**
     * Stays -1 until show_ad_delay(int, long) sets it, and no code resets it afterwards.
     */
    private static int which_reward = -1;

    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_AD:
                    show_ad();
                    break;
                case LOAD_AD:
                    load_ad();
                    break;
            }
        }
    };

    public static void onCreate(Context con) {
        mContext = con;
        init();
    }

    private static void init() {
        // If creating the ad throws, the error is logged and mInterstitialAd stays null, so
        // load_ad and show_ad then do nothing.
        try {
            mInterstitialAd = new InterstitialAd((Activity) mContext,Parms.INTERSTITIAL_POS_ID);
            mInterstitialAd.setAdListener(new InterstitialAD());
            load_ad_delay(1000);
        } catch (Exception e) {
            MainUtils.showExceptionLog(TAG, e);
        }
    }


    /**
     * Removing the pending load first merges repeated requests into one load at the latest delay.
     */
    public static void load_ad_delay(long delay_time) {
        mHandler.removeMessages(LOAD_AD);
        mHandler.sendEmptyMessageDelayed(LOAD_AD, delay_time);
    }

    public static void load_ad() {
        if (mInterstitialAd != null) {
            mInterstitialAd.loadAd();
        }
    }

    public static void show_ad_delay(long delay_time) {
        mHandler.removeMessages(SHOW_AD);
        mHandler.sendEmptyMessageDelayed(SHOW_AD, delay_time);
    }

    public static void show_ad_delay(int what,long delay_time){
        // The id is stored right away, before the delayed show runs.
        which_reward = what;
        show_ad_delay(delay_time);
    }

    public static void show_ad() {
        if (mInterstitialAd != null) {
            // Calls showAd without checking whether a load has finished.
            mInterstitialAd.showAd();
        }
        MainUtils.show_log(TAG, "show_ad");
    }

    public static void onResume() {

    }

    public static void onPause() {

    }

    public static void onDestroy() {
        if (mInterstitialAd != null) {
            mInterstitialAd.destroyAd();
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    public void onAdReady() {
        MainUtils.show_log(TAG, "onAdReady ....");
    }

    public void onAdClose() {

        AdManager.onInterAdClose(0);
        // Starts loading the next ad almost at once, so a later show has one ready.
        load_ad_delay(10);
     }

    public void onAdShow() {
        AdManager.onInterAdShow(0);
    }

    public void onAdFailed(String msg) {
        MainUtils.show_log(TAG, "onAdFailed ===> " + msg);
        //在失败10秒后加载
        load_ad_delay(10000);
    }

    @Override
    public void onAdFailed(int code, String msg) {
        // Sends both failure overloads down the same 10-second retry path.
        onAdFailed(msg);
    }

    public void onAdClick() {
        // Uses the stored id, while show and close report 0.
        AdManager.onInterAdClick(which_reward);
    }
}
