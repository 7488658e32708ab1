// Stand-in for the OPPO ad SDK: the callbacks its display ads share.
package com.heytap.msp.mobad.api.listener;

public interface IBaseAdListener {
    void onAdShow();

    void onAdFailed(String msg);

    void onAdFailed(int code, String msg);

    void onAdClick();
}
