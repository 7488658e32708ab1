package com.oppo.Utils;

import android.content.Context;

import com.unity3d.player.UnityPlayer;

/**
 * Hands ad rewards to the game through Unity messages.
 */
public class RewardUtils {
    private static final String TAG = "RewardUtils";
    // The game object that receives the reward messages.
    private static final String GAME_OBJECT = "RewardManager";
    /**
     * This is null until onCreate runs.
     */
    public static Context mContext;

    public static void onCreate(Context context) {
        mContext = context;
    }

    /**
     * This gives the same reward as giveReward(type, false), so the game receives OnReward.
     */
    public static void giveReward(int type) {
        giveReward(type, false);
    }

    /**
     * video tells a reward for a watched video from one for another ad action.
     */
    public static void giveReward(int type, boolean video) {
        MainUtils.show_log(TAG, "giveReward " + type + " video=" + video);
        // The receiving method is OnVideoReward or OnReward, and the type is sent as its decimal
        // text, so 3 arrives as "3".
        UnityPlayer.UnitySendMessage(GAME_OBJECT, video ? "OnVideoReward" : "OnReward", String.valueOf(type));
    }

    public static void rewardFailed(int type) {
        MainUtils.show_log(TAG, "rewardFailed " + type);
        // A failure always goes to OnRewardFailed, whether or not the reward came from a video.
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "OnRewardFailed", String.valueOf(type));
    }
}
