/*
 * Runs on the client's executor to deliver one ApiRequest. It waits on serviceLock for a bound
 * Messenger, then on initLock for init unless the code is in initIgnoreList, stores the callback
 * under a new seq, and sends the request with replyMessenger as reply target. When a callback is
 * given, each failure posts a 1010 result to the client's handler as what==1 instead of throwing.
 */
package com.nearme.game.sdk;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.common.model.ApiRequest;
import com.nearme.game.sdk.common.model.ApiResult;
import com.nearme.plugin.framework.LogUtils;

final class SendRequestTask implements Runnable {

	final GameCenterClient client;

	final ApiRequest request;

	final ApiCallback callback;

	SendRequestTask(GameCenterClient client, ApiRequest request, ApiCallback callback) {
		this.client = client;
		this.request = request;
		this.callback = callback;
	}

	@Override
	public final void run() {
		LogUtils.log("GCInternal", "begin send request " + request.requestCode);
		if (null == client.serviceMessenger) {// 没有绑定成功，等待绑定成功再发送请求
			try {
				synchronized (client.serviceLock) {
					if (null == client.serviceMessenger) {
						// retryBindRunnable rebinds after 1000 ms and wakes this wait after a
						// second unbound run, about 2 s in all; onServiceConnected wakes it as
						// soon as a connection arrives.
						client.mHandler.postDelayed(client.retryBindRunnable, 1000l);
						client.serviceLock.wait();
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		boolean success = true;
		if (null != client.serviceMessenger) {// 绑定成功
			if (!client.initialized && !client.initIgnoreList.contains(request.requestCode)) {// 如未初始化，且该请求码不在忽略列表中，则等待初始化完成
				try {
					synchronized (client.initLock) {
						if (!client.initialized) {
							// initTimeoutRunnable ends this wait after 5000 ms if InitCallback has
							// not woken it first.
							client.mHandler.postDelayed(client.initTimeoutRunnable, 5000l);
							client.initLock.wait();
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (!client.initialized) {
					success = false;
					LogUtils.log("GCInternal", "failed send request " + request.requestCode + " for init not accomplished.");
					if (callback != null) {
						ApiResult result = new ApiResult();
						result.resultCode = 1010;
						result.resultMsg = "failed for init not accomplished.";
						Message message = client.mHandler.obtainMessage(1);
						message.obj = new Object[] { callback, result };
						client.mHandler.sendMessage(message);
					}
				}
			}

			if (success) {// 可发送请求

				if (null != callback) {
					// Without a callback, no entry is stored, and replyMessenger only logs the
					// reply.
					request.seq = System.currentTimeMillis() + callback.hashCode();
					client.callbacks.put(request.seq, callback);
				}

				Message message = Message.obtain();
				Bundle bundle = new Bundle(); // 数据载体
				bundle.putSerializable("requst", request);
				message.obj = bundle;

				message.replyTo = client.replyMessenger;
				try {
					client.serviceMessenger.send(message);
				} catch (RemoteException e) {
					success = false;
					LogUtils.log("GCInternal", "send PRC request error:" + e.getMessage());
					if (callback != null) {
						ApiResult result = new ApiResult();
						result.resultCode = 1010;
						result.resultMsg = "failed for RemoteException.";
						Message failureMessage = client.mHandler.obtainMessage(1);
						failureMessage.obj = new Object[] { callback, result };
						client.mHandler.sendMessage(failureMessage);
						// The seq entry was stored just above, so it is removed here to keep a
						// failed request from leaving a callback in the map.
						client.callbacks.remove(request.seq);
					}

					// After a failed send the connection is dropped; if unbinding throws anything
					// that unbindApiService itself does not catch, the Messenger is cleared, so
					// the next request waits for a rebind.
					try {
						client.unbindApiService();
					} catch (Exception unbindError) {
						client.serviceMessenger = null;
					}
				} catch (NullPointerException e) {
					success = false;
					LogUtils.log("GCInternal", "failed send request " + request.requestCode + " for service is null.");
					if (callback != null) {
						ApiResult result = new ApiResult();
						result.resultCode = 1010;
						result.resultMsg = "failed for service is null.";
						Message failureMessage = client.mHandler.obtainMessage(1);
						failureMessage.obj = new Object[] { callback, result };
						client.mHandler.sendMessage(failureMessage);
					}
				}
			}
		} else {
			// Reached when the serviceLock wait ended without a connection, e.g. after
			// retryBindRunnable gave up.
			success = false;
			LogUtils.log("GCInternal", "failed send request " + request.requestCode + " for service is null.");
			if (callback != null) {
				ApiResult result = new ApiResult();
				result.resultCode = 1010;
				result.resultMsg = "failed for service is null.";
				Message message = client.mHandler.obtainMessage(1);
				message.obj = new Object[] { callback, result };
				client.mHandler.sendMessage(message);
			}
		}
		if (success) {
			LogUtils.log("GCInternal", "finish send request " + request.requestCode);
		}
	}

}
