/*
 * Manages one rewarded video ad through static state. onCreate builds the RewardVideoAd for the
 * configured position id, with a new instance of this class as its listener, and loads at once.
 * playVideoDelay records the reward type and posts a SHOW_VIDEO message, and the Handler then
 * shows the ad only if the SDK reports it ready. Load failures retry after ten seconds, while a
 * close, a landing-page close or a play error reloads at once. onReward marks the reward as
 * granted, and the close callback reports a reward failure to AdManager when no reward came before
 * it.
 */
package com.oppo.Ads;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.gamecontrol.GameManager;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;
import com.oppo.Utils.AdManager;
import com.oppo.Utils.MainUtils;
import com.oppo.Utils.Parms;

public class RewardVideoAD implements IRewardVideoAdListener {

    private static final String TAG = "RewardVideoAD";
    private static Context mContext;

    private static RewardVideoAd mRewardVideoAd;

    private static final int SHOW_VIDEO = 0;
    private static final int LOAD_AD = 1;

    /**
     * Created on the thread that initializes this class, which then runs playVideo and loadVideo.
     */
    private static Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case SHOW_VIDEO:
                    playVideo();
                    break;
                case LOAD_AD:
                    loadVideo();
                    break;
                default:
                    break;
            }
        }
    };


    /*---------------------------   业务逻辑相关函数     ---------------------------*/

    public static void onCreate(Context context ){
        mContext = context;
        init();
    }

    private static void init(){

        // The listener created here is the only instance, so its can_reward field carries the
        // reward state between callbacks.
        mRewardVideoAd = new RewardVideoAd(mContext, Parms.REWARD_VIDEO_POS_ID, new RewardVideoAD());

        loadVideo();
    }

    /**
     * Any pending load is removed first, so repeated requests collapse into one with the last
     * delay.
     */
    public static void loadVideoDelay(long delay_time){
        mHandler.removeMessages(LOAD_AD);
        mHandler.sendEmptyMessageDelayed(LOAD_AD,delay_time);
    }
    public static void loadVideo(){
        // Each load asks the SDK with a fetch timeout of 3000.
        mRewardVideoAd.loadAd(new RewardVideoAdParams.Builder().setFetchTimeout(3000).build());
    }

    public static void playVideo(){
        MainUtils.show_log(TAG,"RewardVideoAD-playVideo");
        // When no ad is ready, nothing is shown and no retry or failure callback follows.
        if(ad_is_ready()){
            mRewardVideoAd.showAd();
        }
    }

    public static boolean ad_is_ready(){
        return mRewardVideoAd.isReady();
    }

    /**
     * Set by playVideoDelay and passed to AdManager for reward success and failure.
     */
    private static int rewar_type = -1;
    public static void playVideoDelay(int video_ad_type, long delay_time){
        rewar_type = video_ad_type;
        // A newer play request replaces any pending one.
        mHandler.removeMessages(SHOW_VIDEO);
        mHandler.sendEmptyMessageDelayed(SHOW_VIDEO, delay_time);
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void onDestroy() {
        mRewardVideoAd.destroyAd();
        mHandler.removeCallbacksAndMessages(null);
    }



    /*-------------------     广告视频相关回调 ----------------- */


    /**
     * 激励视频广告加载成功后的回调
     */
    @Override
    public void onAdSuccess() {
        MainUtils.show_log(TAG,"RewardVideoAD- onAdSuccess ====> ");
    }

    /**
     * 激励视频广告加载失败后的回调
     * @param msg
     */
    @Override
    public void onAdFailed(String msg) {
        MainUtils.show_log(TAG," RewardVideoAD-onAdFailed ====> " + msg);
        // Both failure overloads retry the load after ten seconds.
        loadVideoDelay(10000L);
    }

    /**
     * 激励视频广告加载失败后的回调
     * @param code 失败code
     * @param msg 错误信息
     */
    @Override
    public void onAdFailed(int code, String msg) {
        MainUtils.show_log(TAG," RewardVideoAD-onAdFailed ====> " + msg);
        loadVideoDelay(10000L);
    }

    /**
     * 激励视频广告点击跳转前的回调
     */
    @Override
    public void onAdClick(long timeStamp) {
        // Click and play start report type 0 rather than the stored reward type.
        AdManager.onVideoAdClick(0);
    }

    /**
     * 激励视频广告开始播放的回调
     */
    @Override
    public void onVideoPlayStart() {
        AdManager.onVideoAdShow(0);
    }

    /**
     * 激励视频广告播放完毕后的回调
     */
    @Override
    public void onVideoPlayComplete() {
        MainUtils.show_log(TAG," RewardVideoAD-onVideoPlayComplete ====> ");
    }

    /**
     * 激励视频广告播放异常的回调
     * @param message 错误信息
     */
    @Override
    public void onVideoPlayError(String message) {
        MainUtils.show_log(TAG,"RewardVideoAD- onVideoPlayError ====> " + message);

        // A play error counts as a failed reward for the current type and triggers an immediate
        // reload.
        AdManager.onVideoAdRewardFailed(rewar_type);
        loadVideoDelay(0);
    }

    /**
     * 激励视频广告被关闭的回调
     */
    @Override
    public void onVideoPlayClose(long timeStamp) {

        /* 视频播放结束 加载新视频 */
        AdManager.onVideoAdClose(0);
        loadVideoDelay(0);

        // If onReward came first, the flag is reset so the next video starts without a reward; a
        // close with no reward before it reports failure.
        if(!can_reward){ //没给 奖励 就失败
            AdManager.onVideoAdRewardFailed(rewar_type);
        }else{
            can_reward = false;
        }
    }

    /**
     * 落地页展示的回调
     */
    @Override
    public void onLandingPageOpen() {
        MainUtils.show_log(TAG,"RewardVideoAD- onLandingPageOpen ====> ");

    }

    /**
     * 落地页关闭的回调
     */
    @Override
    public void onLandingPageClose() {
        MainUtils.show_log(TAG,"RewardVideoAD- onLandingPageClose ====> ");

        /* 落地页关闭 加载新视频 */
        AdManager.onVideoAdClose(0);
        // A landing-page close also reports a close and reloads, but leaves can_reward unchanged.
        loadVideoDelay(0);
    }

    private boolean can_reward = false;

    /**
     * 播放完毕给予用户奖励时的回调
     * @param objects
     */
    @Override
    public void onReward(Object... objects) {
        // Checked and reset by onVideoPlayClose, which decides between success and failure from
        // it.
        can_reward = true;

        GameManager.mainHandler.sendEmptyMessage(0);

        MainUtils.show_log(TAG," RewardVideoAD-onReward ====> ");

        AdManager.onVideoAdReward(rewar_type);

    }
}
