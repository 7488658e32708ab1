/*
 * Completes the init handshake. A successful 7001 reply sets initialized under initLock, wakes
 * every waiting request, then replays any resume or pause kept in pendingRequestCode. A failure
 * wakes the waiters without setting initialized, so they fail with 1010, and shows a toast.
 */
package com.nearme.game.sdk;

import android.widget.Toast;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.plugin.framework.LogUtils;

final class InitCallback implements ApiCallback {

	final GameCenterClient client;

	InitCallback(GameCenterClient client){
		this.client = client;
	}
	
	@Override
	public final void onSuccess(String resultMsg) {
		synchronized (client.initLock) {
			client.initialized = true;
			client.initLock.notifyAll();
		}
		LogUtils.log("GCInternal", "init success.");
		if (Integer.MIN_VALUE != client.pendingRequestCode) {
			client.doApiRequest(client.pendingRequestCode);
			client.pendingRequestCode = Integer.MIN_VALUE;
		}
	}

	@Override
	public final void onFailure(String resultMsg, int resultCode) {

		synchronized (client.initLock) {
			client.initLock.notifyAll();
		}

		Toast.makeText(client.mContext, "init failed : " + resultMsg, Toast.LENGTH_SHORT).show();
	}
}
