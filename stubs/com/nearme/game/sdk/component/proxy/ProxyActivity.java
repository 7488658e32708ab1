// Stand-in for the game-centre's plugin activity host: answers the launching request (exit with 2001, else 1001) and finishes.
package com.nearme.game.sdk.component.proxy;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.nearme.game.sdk.common.model.ApiResult;
import com.nearme.plugin.framework.LogUtils;

public class ProxyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String component = getIntent().getStringExtra("LAUNCH_COMPONENT");
        LogUtils.log("ProxyActivity", "launch " + component);
        Messenger replyTo = getIntent().getParcelableExtra("key_messager");
        if (replyTo != null) {
            ApiResult result = new ApiResult();
            result.resultCode = component != null && component.endsWith("ExitActivity") ? 2001 : 1001;
            result.resultMsg = component;
            result.seq = getIntent().getLongExtra("key_seq", 0);
            result.requestCode = getIntent().getIntExtra("key_request_code", 0);
            reply(replyTo, result);
        }
        finish();
    }

    static void reply(Messenger replyTo, ApiResult result) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("result", result);
        Message message = Message.obtain();
        message.obj = bundle;
        try {
            replyTo.send(message);
        } catch (RemoteException e) {
            LogUtils.log("ProxyActivity", "reply failed: " + e);
        }
    }
}
