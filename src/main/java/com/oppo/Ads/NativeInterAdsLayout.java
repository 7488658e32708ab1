/*
 * Wraps one NativeAd load and shows its first result as an overlay on the activity's window decor
 * view. The constructor creates the NativeAd with this object as its listener. onAdSuccess keeps
 * the first ad data and reports ready; showAds then inflates a layout found by name, binds the
 * image, logo, title, description, close image and button text, and reports the exposure to the ad
 * data. Load, error and user events pass to the caller's listener through a wrapper that skips a
 * null listener. nativeView is static, so an overlay added by any instance is removed before a new
 * one is inflated.
 */
package com.oppo.Ads;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.NativeAdError;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class NativeInterAdsLayout implements INativeAdListener {

    private NativeAd mNativeAd;
    /**
     * Null until onAdSuccess receives a non-empty list; every binding in showNativeAds reads it.
     */
    public  INativeAdData mINativeAdData;

    /**
     * Shared by all instances, so the close handler and the next show act on whichever overlay is
     * currently attached.
     */
    public static ViewGroup nativeView = null;
    private static View pannelView = null;
    Activity mActivity;

    /**
     * Set at the end of showNativeAds and cleared only by the close button; a click leaves it set,
     * so a second showAds on the same instance after a click does nothing.
     */
    private boolean isShowing = false; //标志view是否已构建出来
    ILocalNativeListenerWrapper mListener;

    /**
     * @param activity
     * @param postId
     * @param listener
     */
    public NativeInterAdsLayout(Activity activity, String postId, ILocalNativeListener listener) {

        mActivity = activity;
        mNativeAd = new NativeAd(activity, postId, this);
        mListener = new ILocalNativeListenerWrapper(listener);
    }

    /**
     * Requires loaded data that the SDK still reports valid through isAdValid.
     */
    public boolean isReady() {
        return mINativeAdData != null && mINativeAdData.isAdValid() ;
    }

    public void loadAds() {
        mNativeAd.loadAd();
    }

    public void showAds() {
        // Shows only once data has loaded and is still valid, and not again while it is shown.
        if (!isShowing && isReady()) {
            showNativeAds();
        }
    }

    public void destroyAds() {
        mNativeAd.destroyAd();
    }

    /**
     * The decor view is the window's root, so views added to it sit above the activity's content.
     */
    public ViewGroup getDecorView() {
        return (ViewGroup) mActivity.getWindow().getDecorView();
    }

    /*----------------------------   视图回调相关    ------------------------------*/

    private static AQuery mAQuery = null;
    /**
     * Returns true, so the whole panel always gets the click listener.
     */
    private boolean fullScreenClick() {
        return true;
    }

    /**
     * 展示原生广告
     */
    private void showNativeAds() {

        // The static AQuery is reused across shows and rebuilt only when it belongs to a different
        // activity.
        if (mAQuery == null || mAQuery.getContext() != mActivity) {
            mAQuery = new AQuery(mActivity);
        }

        // Removing the previous overlay keeps two ad layouts from stacking on the decor view.
        if(nativeView != null){
            getDecorView().removeView(nativeView);
            nativeView = null;
        }

        // Passing the decor view as root attaches the inflated layout to it, so the ids below are
        // then found through the activity.
        LayoutInflater.from(mActivity).inflate(getLayoutResourceId("oppo_native_center_layout"), getDecorView());

        nativeView = (ViewGroup) mActivity.findViewById(getIdResourceId("oppo_mili_insert_root"));

        pannelView = nativeView.findViewById(getIdResourceId("oppo_mili_insert_panel"));

        /* 如果全屏广告点击 就点击 整个panelView */
        if (fullScreenClick()) {
            pannelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mINativeAdData.onAdClick(nativeView);
                    mListener.onAdClick();
                }
            });
        }

        /* 遍历原始数据绑定到view中 */

        /* 原生广告图片 */
        if (mINativeAdData.getImgFiles() != null && mINativeAdData.getImgFiles().size() > 0) {
            // Only the first image is used; AQuery loads the URL with memory caching off and file
            // caching on.
            mAQuery.id(getIdResourceId("oppo_mili_insert_poster")).image(mINativeAdData.getImgFiles().get(0).getUrl(), false, true);
        }

        /* 广告图标 */
        if (mINativeAdData.getLogoFile() != null) {
            mAQuery.id(getIdResourceId("oppo_mili_insert_log")).image(mINativeAdData.getLogoFile().getUrl(), false, true);
        }

        /* 广告标题 */
        mAQuery.id(getIdResourceId("oppo_title_tv")).text(mINativeAdData.getTitle() != null ? mINativeAdData.getTitle() : "");

        /* 广告描述 */
        mAQuery.id(getIdResourceId("oppo_tv_desc")).text(mINativeAdData.getDesc() != null ? mINativeAdData.getDesc() : "");

        /* 广告关闭 */
        Bitmap bmp = null;


        // The close button image comes from the app assets; on an IOException the stack trace is
        // printed and bmp stays null.
        try (InputStream in = mActivity.getAssets().open("opos_module_biz_ui_native_templet_close_bn_bg_img.png")) {
            bmp = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The listener hears of the close first, then the overlay is removed and the shared
        // reference and isShowing are cleared.
        mAQuery.id(getIdResourceId("oppo_mili_insert_close")).image(bmp).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mListener.onAdClose();
                getDecorView().removeView(nativeView);
                nativeView = null;
                isShowing = false;
            }
        });






            /* 创意按钮 */
        mAQuery.id(getIdResourceId("oppo_mili_insert_click_label"))
                .text(mINativeAdData.getClickBnText() != null ? mINativeAdData.getClickBnText() : "")
                .clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mINativeAdData.onAdClick(nativeView);
                        mListener.onAdClick();
                    }
                });

        // isShowing is set before the exposure is reported to the ad data and the listener.
        isShowing = true;
        mINativeAdData.onAdShow(nativeView);

        mListener.onAdShow(); // 注册展示回调
    }



    /*-----------------------    联盟回调    -------------------------*/

    /**
     * 加载成功的回调
     * @param list ads list
     */
    @Override
    public void onAdSuccess(List<INativeAdData> list) {
        // Only the first ad in the list is kept; a null or empty list is reported as a failure
        // with a message.
        if (list != null && list.size() > 0) {
            mINativeAdData = list.get(0);
            mListener.onAdReady();
        } else {
            mListener.onAdFailed("ads list null");
        }
    }

    /**
     * 广告加载失败后的回调
     * @param e 错误信息
     */
    @Override
    public void onAdFailed(NativeAdError e) {
        mListener.onAdFailed(e.toString());
    }

    /**
     * 统计错误回调
     * @param e
     * @param iNativeAdData
     */
    @Override
    public void onAdError(NativeAdError e, INativeAdData iNativeAdData) {
        // Statistics errors are forwarded as load failures, so the caller clears its ready state
        // and retries.
        mListener.onAdFailed(e.toString());
    }

    /**
     * Looks up a resource by name and type in the app's own package, so the layout and view ids
     * need no generated constants.
     */
    private int getLayoutResourceId(String _name) {
        return mActivity.getResources().getIdentifier(_name, "layout", mActivity.getPackageName());
    }

    private int getIdResourceId(String _name) {
        return mActivity.getResources().getIdentifier(_name, "id", mActivity.getPackageName());
    }

    /**
     * Each method forwards to the listener only when it is not null.
     */
    static class ILocalNativeListenerWrapper {
        ILocalNativeListener mListener;
        ILocalNativeListenerWrapper(ILocalNativeListener listener){
            mListener = listener;
        }

        public void onAdReady(){
            if(mListener!=null)mListener.onAdReady();
        }

        public void onAdClose(){
            if(mListener!=null)mListener.onAdClose();
        }

        public void onAdShow(){
            if(mListener!=null)mListener.onAdShow();
        }

        public void onAdFailed(String message){
            if(mListener!=null)mListener.onAdFailed(message);
        }

        public void onAdClick(){
            if(mListener!=null)mListener.onAdClick();
        }
    }
}
