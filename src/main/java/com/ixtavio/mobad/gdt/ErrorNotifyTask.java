/*
 * Runnable that delivers a video error with a fixed code and the given message to a
 * GdtNativeAdData's media callback, turning a null message into an empty one. bindMediaView posts
 * it to the main looper.
 */
package com.ixtavio.mobad.gdt;

import com.ixtavio.mobad.ad.nativead.MediaEventCallback;

final class ErrorNotifyTask implements Runnable {
    final int errorCode;
    final String errorMsg;
    final GdtNativeAdData owner;

    ErrorNotifyTask(GdtNativeAdData nativeAdData, String msg) {
        this.owner = nativeAdData;
        this.errorCode = 10210;
        this.errorMsg = msg;
    }

    @Override
    public void run() {
        // The callback is read when the task runs, not when it is built, so a later bindMediaView
        // that replaces mediaCallback changes who receives the error.
        MediaEventCallback mediaEventCallback = owner.mediaCallback;
        String msg = errorMsg;
        if (msg == null) {
            msg = "";
        }
        mediaEventCallback.onVideoError(errorCode, msg);
    }
}
