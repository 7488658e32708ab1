/*
 * Wires the channel's game activity to its helpers: onCreate sets up MainApi, the game-centre
 * client and the five ad types, then registers a new OppoApi with AdManager, which then calls its
 * ICommonMethod methods. The static pause, resume and destroy methods pass each step on to MainApi
 * and every ad type. Ad requests go to the native banner, the native interstitial and the reward
 * video, and exit goes to oppoAdsManager.
 */
package com.oppo.Utils;

import android.app.Activity;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.common.model.biz.GameCenterSettings;
import com.oppo.Ads.BannerAD;
import com.oppo.Ads.ICommonMethod;
import com.oppo.Ads.InterstitialAD;
import com.oppo.Ads.NativeBannerAd;
import com.oppo.Ads.NativeInterAd;
import com.oppo.Ads.RewardVideoAD;
import com.oppo.oppoAdsManager;

/**
 * The channel's ad api: creates the ads for the game activity and routes AdManager's requests to
 * them.
 */
public class OppoApi implements ICommonMethod {
    private static final String TAG = "OppoApi";

    /**
     * MainApi goes first so the helpers hold the game activity rather than the finished splash.
     */
    public static void onCreate(Activity activity) {
        MainApi.onCreate(activity);

        // These settings go to the game-centre service with the init request.
        GameCenterSettings settings = new GameCenterSettings();
        settings.isSingleGame = true;
        settings.isDebugModel = true;
        GameCenterSDK.init(activity, settings);

        BannerAD.onCreate(activity);
        NativeBannerAd.onCreate(activity);
        InterstitialAD.onCreate(activity);
        NativeInterAd.onCreate(activity);
        RewardVideoAD.onCreate(activity);

        // A fresh OppoApi becomes AdManager's handler; the instance methods below answer its
        // requests, while the static ones serve the activity.
        AdManager.onCreate(activity, new OppoApi(), null);
    }

    public static void onPause() {
        MainApi.onPause();
        BannerAD.onPause();
        NativeBannerAd.onPause();
        InterstitialAD.onPause();
        NativeInterAd.onPause();
        RewardVideoAD.onPause();
    }

    public static void onResume() {
        MainApi.onResume();
        BannerAD.onResume();
        NativeBannerAd.onResume();
        InterstitialAD.onResume();
        NativeInterAd.onResume();
        RewardVideoAD.onResume();
    }

    /**
     * Ads are torn down before MainApi, the reverse of onCreate, where MainApi comes first.
     */
    public static void onDestroy() {
        BannerAD.onDestroy();
        NativeBannerAd.onDestroy();
        InterstitialAD.onDestroy();
        NativeInterAd.onDestroy();
        RewardVideoAD.onDestroy();
        MainApi.onDestroy();
    }

    @Override
    public void on_app_exit() {
        oppoAdsManager.Exit();
    }

    @Override
    public void do_pay(String types) {
        MainUtils.show_log(TAG, "do_pay is not an ad request: " + types);
    }

    @Override
    public void post_show_inter(int in_id, long delay) {
        NativeInterAd.show_ad_delay(in_id, delay);
    }

    @Override
    public void post_hide_banner_invisible(int bn_id, long delay) {
        // The delay goes only to the native banner; the plain banner gets no delay, and bn_id is
        // not passed on.
        NativeBannerAd.post_hide_ad(delay);
        BannerAD.post_hide_ad_invisible();
    }

    @Override
    public void post_show_video(int vn_id, long delay) {
        RewardVideoAD.playVideoDelay(vn_id, delay);
    }

    @Override
    public void post_show_banner(int bn_id, long delay) {
        // Only the native banner is asked to show; BannerAD gets no call here.
        NativeBannerAd.post_show_ad(delay);
    }
}
