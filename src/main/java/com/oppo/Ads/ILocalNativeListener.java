/*
 * Adds ready, close, failure, show and click callbacks that take no ad data to the SDK's native ad
 * listener.
 */
package com.oppo.Ads;

import com.heytap.msp.mobad.api.listener.INativeAdListener;

public interface ILocalNativeListener extends INativeAdListener {


    void onAdReady();


    void onAdClose();


    void onAdFailed(String msg);


    /**
     * 广告展示时触发
     */
    void onAdShow();

    /**
     * 广告点击时触发
     */
    void onAdClick();

}
