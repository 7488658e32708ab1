package com.nearme.game.sdk;

import android.app.Activity;
import android.content.Context;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.model.biz.GameCenterSettings;
import com.nearme.plugin.framework.LogUtils;

/**
 * The game's entry to the game centre: one client, made by init, reached through getInstance.
 */
public class GameCenterSDK extends GameCenterClient {

    /**
     * Each request code needs a case in getTargetComponent, or no component is found for it.
     */
    static final int REQUEST_EXIT = 7010;
    static final int REQUEST_LEISURE_SUBJECT = 7025;

    /**
     * This stays null until init runs, and each init call replaces the previous client.
     */
    private static GameCenterSDK sInstance;

    private GameCenterSDK(Context context, GameCenterSettings settings) {
        super(context, settings);
    }

    /**
     * Makes the client, which installs the service plugin and binds to it.
     */
    public static void init(Context context, GameCenterSettings settings) {
        sInstance = new GameCenterSDK(context, settings);
    }

    public static GameCenterSDK getInstance() {
        return sInstance;
    }

    /**
     * Opens the game centre's exit screen; when the centre answers that the game exits, the
     * callback is called.
     */
    public void onExit(Activity activity, GameExitCallback callback) {
        // Each call replaces the callback kept by an earlier call.
        mAppExitCallback = callback;
        doStartPluginActivity(activity, REQUEST_EXIT, new ApiCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                // This result only means the exit screen answered without an exit; the callback is
                // not called here.
                LogUtils.log("GameCenterSDK", "exit not chosen: " + resultMsg);
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                LogUtils.log("GameCenterSDK", "exit failed " + resultCode + ": " + resultMsg);
            }
        });
    }

    /**
     * Opens the game centre's leisure subject page.
     */
    public void jumpLeisureSubject() {
        // This uses the client's own context rather than an activity, and passes no callback, so
        // the result is not reported.
        doStartPluginActivity(mContext, REQUEST_LEISURE_SUBJECT, null);
    }

    @Override
    protected String getTargetComponent(int requestCode) {
        switch (requestCode) {
            case REQUEST_EXIT:
                return "GameExitActivity";
            case REQUEST_LEISURE_SUBJECT:
                return "LeisureSubjectActivity";
            // Any request code not listed above has no target component.
            default:
                return null;
        }
    }
}
