package com.ixtavio.mobad.ad.nativead;

/**
 * Events of a native ad's video.
 */
public interface MediaEventCallback {
    void onVideoStart();

    void onVideoComplete();

    void onVideoError(int code, String msg);
}
