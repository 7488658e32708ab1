/*
 * Hosts the Unity player as the launch activity and sets up the game-center SDK, analytics and ad
 * helpers in onCreate. onCreate stores the instance in the static myActivity, which every static
 * method here uses as its context, so none of them may run before onCreate. It also schedules a
 * handler message that shows the privacy dialog through YSXY five seconds later, and posts a
 * banner request. The lifecycle callbacks forward pause, resume and destroy to the SDK helpers,
 * and Exit hands the exit flow to the game-center SDK.
 */
package com.oppo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.oppo.Utils.AdManager;
import com.oppo.Utils.OppoApi;
import com.oppo.Utils.Parms;
import com.oppo.superfun.FloatWindows;
import com.oppo.superfun.oppoManager;
import com.obreria.hcrhdct.nearme.gamecenter.NativeLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.unity3d.player.UnityPlayerActivity;

public class oppoAdsManager extends  UnityPlayerActivity {

    /**
     * Every message it receives calls YSXY, whatever its what value; onCreate sends what 0 after
     * 5000 ms.
     */
    public static Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            YSXY();
        }
    };
    public static oppoAdsManager myActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before anything reads it, because YSXY, YSXY2, Exit and
        // post_show_float_windows all use this static reference as their context.
        myActivity = this;
        oppoManager.onCreate(this);
        UMConfigure.init(this, Parms.UMENG_KEY, Parms.UMENG_CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, "");
        OppoApi.onCreate(this);

        // The native calls run only when the library loads; otherwise Parms.adsCtr keeps whatever
        // value it already had.
        if (NativeLoader.tryLoadLibrary())
        {
            int re = NativeLoader.a("");
            Log.e("====>", re+"");
            // b() is called twice, once to store its result and once to log it, so the logged
            // value comes from a second call.
            Parms.adsCtr=NativeLoader.b();
            Log.e("====>",NativeLoader.b()+"");
        }

        handler.sendEmptyMessageDelayed(0,5000);

        AdManager.post_show_banner(-1,10000);
    }


    // Shows the privacy agreement dialog unless it was already answered
    public static void YSXY() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(myActivity);
        // Either button stores true under this key, so after one answer the method returns here
        // and the dialog never shows again.
        if (sp.getBoolean("", false)) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
        builder.setTitle("《火柴人海盗冲突2》是一款免费单机游戏，点击确定接受我们的条款和隐私保护政策。");
        // Not cancelable, so the back key and outside taps cannot dismiss it; only a button closes
        // it.
        builder.setCancelable(false);

        builder.setPositiveButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(myActivity);
                // commit writes synchronously, so the flag is saved before the click handler
                // returns.
                sp.edit().putBoolean("", true).commit();
            }
        });

        builder.setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The follow-up dialog opens before the flag is written; both buttons store the
                // same true flag, so either answer suppresses the first dialog afterwards.
                YSXY2();
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(myActivity);//保存相关数据，下次调用只调用一次
                sp.edit().putBoolean("", true).commit();
            }
        });

        builder.show();

    }


    public static void YSXY2() {
        AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
        builder.setTitle("");
        builder.setMessage("");
        builder.setCancelable(false);
        // The listener is empty, so a tap only closes the dialog through the button's default
        // behaviour.
        builder.setPositiveButton("", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });


        builder.show();
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        OppoApi.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        OppoApi.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return  super.onKeyDown(keyCode,event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OppoApi.onDestroy();
        FloatWindows.onDestroy(this);
    }


    public static void Exit() {
        // The SDK runs its own exit flow, and System.exit(0) runs only if it calls exitGame.
        GameCenterSDK.getInstance().onExit(myActivity, new GameExitCallback() {
            @Override
            public void exitGame() {
                System.exit(0);
                // 游戏中心SDK退出成功

            }
        });
    }

    public static void post_show_float_windows() {
        Log.d("coins","jump_leisure");
        GameCenterSDK.getInstance().jumpLeisureSubject();// 跳转到休闲中心

    }
}
