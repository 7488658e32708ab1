// Stand-in for the game-centre service: answers each API request with success (1001), carrying its seq and request code.
package com.nearme.game.sdk.component.proxy;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.nearme.game.sdk.common.model.ApiRequest;
import com.nearme.game.sdk.common.model.ApiResult;
import com.nearme.plugin.framework.LogUtils;

public class ProxyApiService extends Service {

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            ApiRequest request = (ApiRequest) ((Bundle) msg.obj).getSerializable("requst");
            ApiResult result = new ApiResult();
            result.resultCode = 1001;
            result.resultMsg = "ok";
            result.seq = request.seq;
            result.requestCode = request.requestCode;
            ProxyActivity.reply(msg.replyTo, result);
            LogUtils.log("ProxyApiService", "answered request " + request.requestCode);
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
