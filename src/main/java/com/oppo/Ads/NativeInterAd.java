/*
 * Drives a native interstitial ad through static state. onCreate stores the context, splits the
 * configured position id string on commas into a rotation list and schedules a first load one
 * second later. Loads and shows run through one Handler as LOAD_AD and SHOW_AD messages, and each
 * post replaces any pending message of the same kind. Each load builds a new NativeInterAdsLayout
 * for the next id in rotation, and the single listener instance receives its callbacks. onAdReady
 * sets the shared ready flag that show_ad checks, while close, click or failure clears it and
 * schedules the next load.
 */
package com.oppo.Ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.oppo.Utils.AdManager;
import com.oppo.Utils.MainUtils;
import com.oppo.Utils.Parms;

import java.util.List;

public class NativeInterAd implements INativeAdListener,ILocalNativeListener {

    private static final String TAG = "NativeInterAd";

    public static NativeInterAdsLayout mNativeAd;
    public static Context mContext;

    /**
     * Rotation state: ads_id_list holds the ids, ads_id_count their number and
     * current_ads_id_index the next position, taken modulo the count.
     */
    private static String[] ads_id_list;
    private static int ads_id_count = 1;
    /**
     * Starts at 1, so with ids "a,b" the first load uses 1 % 2 = 1, that is "b", then "a", "b" and
     * so on.
     */
    private static long current_ads_id_index = 1;


    private static final int SHOW_AD = 0;
    private static final int LOAD_AD = 1;

    public static boolean native_ad_ready = false;

    /**
     * The no-argument Handler binds to the looper of the thread that initializes this class, so
     * load_ad and show_ad run on that thread.
     */
    private static Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case SHOW_AD:
                    show_ad();
                    break;
                case LOAD_AD:
                    load_ad();
                    break;
                default:
                    break;
            }
        }
    };
    private static NativeInterAd native_inter_listen = null;
    private static String split_sign = ",";



    /*------------------   业务逻辑相关函数   -----------------   */

    public static void onCreate(Context context ){
        MainUtils.show_log(TAG,"onCreate");

        mContext = context;
        init();
    }

    private static void init(){
        // For "a,b" the list becomes {"a","b"} with count 2; a string with no comma becomes a
        // one-element list.
        if(Parms.NATIVE_INTER_POS_ID.contains(split_sign)){
            ads_id_list = Parms.NATIVE_INTER_POS_ID.split(split_sign);
        }else{
            ads_id_list = new String[]{Parms.NATIVE_INTER_POS_ID};
        }
        ads_id_count = ads_id_list.length;

        MainUtils.show_log(TAG,"原生 插屏 id 个数 : " + ads_id_count);
        for (String ads_id: ads_id_list) {
            MainUtils.show_log(TAG,"原生 插屏 广告id 列表内容 : " + ads_id);
        }

        // One listener instance is kept and handed to every layout, so all callbacks update the
        // same static flag and reward type.
        if(native_inter_listen == null){
            native_inter_listen = new NativeInterAd();
        }

        // The first load waits one second; later loads are scheduled by the callbacks.
        post_load_ad(1000L);
    }

    /**
     * Replaces the rotation without resetting the index, so the next load uses the index modulo
     * the new count.
     */
    public static void set_ads_id_list(String[] dst_id_list){
        ads_id_list = dst_id_list;
        ads_id_count = ads_id_list.length;
        MainUtils.show_log(TAG,"reset the id of native inter");
    }

    public static void load_ad(){

        MainUtils.show_log(TAG,"原生 插屏 load_ad()");

        try{
            // The index advances only after a layout is built, so an id whose construction throws
            // is not skipped by the counter.
            String current_ads_id = ads_id_list[(int)(current_ads_id_index%ads_id_count)];

            mNativeAd = new NativeInterAdsLayout((Activity) mContext, current_ads_id, native_inter_listen);

            MainUtils.show_log(TAG,"current ads id is : " + current_ads_id);
            current_ads_id_index++;
        }catch (Exception e){
            MainUtils.showExceptionLog(TAG,e);

            // Fallback when the lookup or construction throws, such as when ads_id_count is 0:
            // rotation restarts and the first id is used, or the configured id when there is none.
            current_ads_id_index = 1;
            mNativeAd = new NativeInterAdsLayout((Activity) mContext, ads_id_list.length > 0 ? ads_id_list[0] : Parms.NATIVE_INTER_POS_ID, native_inter_listen);
        }
        // Runs on whichever layout was built; the outcome arrives later through onAdReady or
        // onAdFailed.
        mNativeAd.loadAds();
    }

    /**
     * Removing the pending LOAD_AD first collapses repeated requests into one, and the last delay
     * given wins.
     */
    public static void post_load_ad(long delay_time){
        mHandler.removeMessages(LOAD_AD);
        mHandler.sendEmptyMessageDelayed(LOAD_AD,delay_time);
    }
    public static void show_ad(){
        // When no ad is ready, a load is scheduled in ten seconds instead; this show request
        // itself is not retried.
        if(native_ad_ready){
            mNativeAd.showAds();
        }else {
            post_load_ad(10000L);
        }
    }

    /**
     * Read by the show, close and click callbacks; each show_ad_delay call overwrites it.
     */
    private static int reward_type = -1;
    public static void show_ad_delay(int video_ad_type, long delay_time){
        reward_type = video_ad_type;
        post_show_ad(delay_time);
    }
    public static void post_show_ad(long delay_time){
        mHandler.removeMessages(SHOW_AD);
        mHandler.sendEmptyMessageDelayed(SHOW_AD,delay_time);
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void onDestroy() {
        if(mNativeAd != null){
            mNativeAd.destroyAds();
        }
        // Drops every pending load and show so none runs after destruction.
        mHandler.removeCallbacksAndMessages(null);
    }


    /**
     * 加载成功回调
     * @param list ads list
     */
    @Override
    public void onAdSuccess(List<INativeAdData> list) {
        MainUtils.show_log(TAG, "加载原生 插屏 广告成功");
    }

    /**
     * 加载失败回调
     * @param error
     */
    @Override
    public void onAdFailed(NativeAdError error) {
        MainUtils.show_log(TAG, "加载原生 插屏 广告失败,错误码：" + error.toString());
    }

    /**
     * 统计错误回调
     * @param error
     * @param iNativeAdData
     */
    @Override
    public void onAdError(NativeAdError error, INativeAdData iNativeAdData) {
        MainUtils.show_log(TAG, "调用原生 插屏 广告统计方法出错,错误码：" + error.toString());
    }


    /*--------------------   广告回调   ------------------   */

    /**
     * 广告准备好
     */
    @Override
    public void onAdReady() {
        // Reached when the layout's onAdSuccess received a non-empty list; show_ad needs this
        // flag.
        native_ad_ready = true;
        MainUtils.show_log(TAG, "加载原生 插屏 广告准备好");

    }

    /**
     *广告被关闭
     */
    @Override
    public void onAdClose() {
        // After a close, the flag is cleared and a fresh ad is loaded three seconds later.
        native_ad_ready = false;
        MainUtils.show_log(TAG, "加载原生 插屏 广告关闭");
        post_load_ad(3000L);

        AdManager.onInterAdClose(reward_type);

    }
    /**
     * 广告展示中
     */
    @Override
    public void onAdShow() {
        MainUtils.show_log(TAG, "加载原生 插屏 广告展示");

        AdManager.onInterAdShow(reward_type);
    }

    /**
     * 广告加载失败后的回调
     * @param e 错误信息
     */
    @Override
    public void onAdFailed(String e) {
        // Empty results, load errors and statistics errors from the layout all end here, and a
        // reload follows in ten seconds.
        native_ad_ready = false;

        MainUtils.show_log(TAG, "加载原生 插屏 广告失败  :  " + e);

        post_load_ad(10000L);
    }

    @Override
    public void onAdClick() {
        // A click is handled like a close: the current ad is no longer counted ready and a new one
        // loads in three seconds.
        native_ad_ready = false;
        MainUtils.show_log(TAG, "加载原生 插屏 广告点击");
        post_load_ad(3000L);

        AdManager.onInterAdClick(reward_type);
    }
}
