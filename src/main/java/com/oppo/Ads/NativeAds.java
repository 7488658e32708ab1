/*
 * Shows a native banner ad as a full-width strip attached to the activity's decor view, and
 * forwards its events to a wrapped local listener. The SDK `NativeAd` loads the ad and calls back
 * `onAdSuccess`, which keeps the first ad and reports `onAdReady`. A later `showAds` call then
 * runs `showNativeAds`. That builds a fresh strip, recreates the child views through `init_view`,
 * fills them through AQuery and attaches the strip. The child views and `nativeView` are static,
 * so every instance shares one strip. `isShowing` stops a second show, and `hide_banner` or the
 * close button detach the strip.
 */
package com.oppo.Ads;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.kevin.myapplication.R;
import com.oppo.Utils.MainUtils;
import com.oppo.Utils.Parms;
import com.oppo.Utils.ViewUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class NativeAds implements INativeAdListener {
    /**
     * Holds the first ad of the last successful load and stays null until then; `showNativeAds`
     * dereferences it unchecked, so it must only run after `canShow` returns true.
     */
    public INativeAdData mINativeAdData;
    /**
     * Static, so `init_view` on any instance replaces these views for all instances; each show
     * rebuilds them.
     */
    private static ImageView icon_img_iv = null;
    private static ImageView logo_img_iv = null;
    private static ImageView close_iv = null;
    private static TextView title_tv = null;
    private static TextView desc_tv = null;
    private static TextView click_bn = null;
    private static AQuery mAQuery = null;
    public static String INativeAdListener_TAG = "INativeAdListener";

    private boolean container_background_has_set = false;
    private NativeAd mNativeAd;
    /**
     * Null means no strip is attached; `showNativeAds` assigns it before calling `init_view` so
     * the new child views get added into it.
     */
    public static FrameLayout nativeView = null;
    Activity mActivity;

    /**
     * Set after the strip is added to the decor view and cleared on hide or close; it makes
     * `showAds` a no-op while a strip is visible.
     */
    private boolean isShowing = false;
    ILocalNativeListenerWrapper mListener;

    public NativeAds(Activity activity, String id, ILocalNativeListener l) {
        mActivity = activity;
        mNativeAd = new NativeAd(activity, id, this);
        mListener = new ILocalNativeListenerWrapper(l);
        // When no strip exists yet this only creates and styles the child views; they are attached
        // later when `showNativeAds` calls `init_view` again.
        init_view();//加载素材
    }

    private void init_view() {
        MainUtils.show_log(INativeAdListener_TAG, "初始化各种view ... ");
        icon_img_iv = null;
        logo_img_iv = null;
        close_iv = null;
        title_tv = null;
        desc_tv = null;
        click_bn = null;
        icon_img_iv = new ImageView(mActivity);
        logo_img_iv = new ImageView(mActivity);
        close_iv = new ImageView(mActivity);
        title_tv = new TextView(mActivity);
        desc_tv = new TextView(mActivity);
        click_bn = new TextView(mActivity);

        logo_img_iv.setImageResource(R.drawable.opos_logo);

        // Icon and logo params stay in locals and are passed to `addView`, while the other views
        // carry their params themselves.
        FrameLayout.LayoutParams icon_img_iv_params = ViewUtils.getFrameLayoutParams(
                43, 43, Gravity.LEFT | Gravity.CENTER_VERTICAL,
                new int[]{27, 0, 0, 0});

        FrameLayout.LayoutParams logo_img_iv_params = ViewUtils.getFrameLayoutParams(
                28, 10, Gravity.LEFT | Gravity.TOP,
                new int[]{0, 0, 0, 0});

        close_iv.setLayoutParams(ViewUtils.getFrameLayoutParams(
                25, 25, Gravity.RIGHT | Gravity.TOP,
                new int[]{0, 5, 13, 0}));

        // Title and description share gravity and the first offset, and differ only in the other
        // offset, which places one line above the other.
        title_tv.setLayoutParams(ViewUtils.getFrameLayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL,
                new int[]{83, 0, 0, 14}));
        title_tv.setTextColor(Color.parseColor("#2f2f2f"));
        title_tv.setSingleLine(true);
        title_tv.setEllipsize(TextUtils.TruncateAt.END);
        // Together with single line and end ellipsis, this caps the title width so a long title
        // gets an ellipsis instead of running into the button.
        title_tv.setMaxEms(9);
        title_tv.setText("标题");

        desc_tv.setLayoutParams(ViewUtils.getFrameLayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL,
                new int[]{83, 14, 0, 0}));
        desc_tv.setTextColor(Color.parseColor("#8f8f8f"));
        desc_tv.setSingleLine(true);
        desc_tv.setEllipsize(TextUtils.TruncateAt.END);
        desc_tv.setMaxEms(13);
        desc_tv.setText("描述");

        click_bn.setLayoutParams(ViewUtils.getFrameLayoutParams(
                67, 21, Gravity.RIGHT | Gravity.CENTER_VERTICAL,
                new int[]{0, 0, 27, 0}));
        click_bn.setTextColor(Color.parseColor("#0095ff"));
        // Transparent with empty text here; `showNativeAds` supplies the real label.
        click_bn.setBackgroundColor(0x00000000);
        click_bn.setText("");

        // Children are added only when a container exists, so a call from the constructor with no
        // strip skips this.
        if (nativeView != null) { //设置 到 总的容器 里面
            MainUtils.show_log(INativeAdListener_TAG, "往容器里添加各种东西 ... ");
            try {
                // `setBackground` needs API 16, so older devices get no background from this
                // branch; if opening the asset throws, the strip falls back to opaque white.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    nativeView.setBackground(ViewUtils.getImageDrawable(mActivity.getAssets().open("opos_module_biz_ui_banner_bg_img.jpg")));
                }
            } catch (Exception e) {
                nativeView.setBackgroundColor(0xffffffff);
            }

            nativeView.addView(icon_img_iv, icon_img_iv_params);
            nativeView.addView(logo_img_iv, logo_img_iv_params);
            nativeView.addView(title_tv);
            nativeView.addView(desc_tv);
            nativeView.addView(click_bn);
            nativeView.addView(close_iv);
        }

    }

    /**
     * Ready only when an ad was received and the SDK still reports it valid.
     */
    public boolean canShow() {
        return mINativeAdData != null && mINativeAdData.isAdValid();
    }

    public void loadAds() {
        mNativeAd.loadAd();

    }

    /**
     * If no valid ad is held, this starts a load instead; display follows when the ready callback
     * leads back here.
     */
    public void showAds() {
        if (isShowing) {
            return;
        }
        if (canShow()) {
            showNativeAds();
        } else {
            loadAds();
            BannerAD.show_ad_visible(500);
        }
    }

    /**
     * Acts only while a strip exists and then reports a close, which the listener may use to
     * schedule the next load.
     */
    public void hide_banner() {
        if (nativeView != null) {
            getDecorView().removeView(nativeView);
            nativeView = null;
            isShowing = false;
            if (mListener != null) {
                mListener.onAdClose();
            }
        }
    }

    public void destroyAds() {
        mNativeAd.destroyAd();
    }

    public ViewGroup getDecorView() {
        return (ViewGroup) mActivity.getWindow().getDecorView();
    }


    /**
     * Precondition: `mINativeAdData` is non-null, which `showAds` ensures through `canShow`.
     */
    private void showNativeAds() {
        // AQuery is reused across shows and recreated only when it is bound to a different
        // activity.
        if (mAQuery == null || mAQuery.getContext() != mActivity) {
            mAQuery = new AQuery(mActivity);
        }
        // Removes any earlier strip first, so at most one strip is attached.
        if (nativeView != null) {
            getDecorView().removeView(nativeView);
            nativeView = null;
        }

        // The screen width is converted from px to dip and used as the strip width; the height is
        // fixed at 57.
        int px_width = ViewUtils.getPhoneWidth(mActivity);
        if (Parms.BANNER_IN_TOP) {
            nativeView = ViewUtils.getFrameLayout(mActivity, ViewUtils.px2dip(mActivity, px_width), 57, Gravity.CENTER_HORIZONTAL | Gravity.TOP, new int[4], 0, null);//顶部广告
        } else {
            nativeView = ViewUtils.getFrameLayout(mActivity, ViewUtils.px2dip(mActivity, px_width), 57, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, new int[4], 0, null);//底部广告
        }
        init_view();
        nativeView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // Makes a tap on the strip report a click only once per show; the button handler clears it
        // too, so a later strip tap after a button tap is not counted again.
        mistake = true;
        nativeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mistake) {
                    mistake = false;
                    mINativeAdData.onAdClick(nativeView);
                    mListener.onAdClick();//广告条击
                }
            }
        });
        // Only the first icon is used; with no icons the icon view stays empty.
        if (mINativeAdData.getIconFiles() != null && mINativeAdData.getIconFiles().size() > 0) {
            mAQuery.id(icon_img_iv).image(mINativeAdData.getIconFiles().get(0).getUrl(), false, true);//加载 icon
        } else {
            MainUtils.show_log(INativeAdListener_TAG, "获取 横幅 icon 失败..");
        }

        // Without an SDK logo, a bundled asset is decoded; if decoding fails, the logo view keeps
        // the drawable set in `init_view`.
        if (mINativeAdData.getLogoFile() != null) {
            mAQuery.id(logo_img_iv).image(mINativeAdData.getLogoFile().getUrl(), false, true);//加载 logo
        } else {
            //if 没有 logo 则加载我们自带的 logo
            Bitmap bit_tmp = null;
            try (InputStream in = mActivity.getAssets().open("opos_module_biz_ui_cmn_gdt_top_logo_img.png")) {
                bit_tmp = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (bit_tmp != null) {
                mAQuery.id(logo_img_iv).image(bit_tmp);
            }
        }
        // A null title or description becomes an empty string, so no text from an earlier ad
        // remains.
        mAQuery.id(title_tv).text((mINativeAdData.getTitle() != null) ? mINativeAdData.getTitle() : "");//加载 文字标题
        mAQuery.id(desc_tv).text((mINativeAdData.getDesc() != null) ? mINativeAdData.getDesc() : "");//加载 文字描述

        Bitmap bit_tmp = null;
        // If the asset can't be read, `bit_tmp` stays null and that is what the close view is
        // given.
        try (InputStream in = mActivity.getAssets().open("opos_module_biz_ui_native_templet_close_bn_bg_img.png")) {
            bit_tmp = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        close_iv.setFocusable(true);
        // Unlike `hide_banner`, this reports the close before detaching, and it runs whether or
        // not `isShowing` was set.
        mAQuery.id(close_iv).image(bit_tmp).clicked(new View.OnClickListener() {//加载 关闭叉叉按钮 图片
            @Override
            public void onClick(View v) {
                //** 订阅者需要知道关闭的功能 **
                mListener.onAdClose();//广告条关闭

                getDecorView().removeView(nativeView);
                nativeView = null;
                isShowing = false;
            }
        });

        // Falls back to a default label when the ad has none; every button tap reports a click,
        // with no one-shot guard.
        mAQuery.id(click_bn).text((mINativeAdData.getClickBnText() != null) ? mINativeAdData.getClickBnText() : "点击了解").clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mistake = false;
                mINativeAdData.onAdClick(nativeView);
                mListener.onAdClick();//广告条击
            }
        });

        MainUtils.show_log(INativeAdListener_TAG, "了解按钮 文字 : " + click_bn.getText());

        // Attach first, then mark showing, then report the impression to the SDK and the listener.
        getDecorView().addView(nativeView);
        isShowing = true;
        mINativeAdData.onAdShow(nativeView);
        mListener.onAdShow();
    }


    @Override
    public void onAdSuccess(List<INativeAdData> list) {
        MainUtils.show_log(INativeAdListener_TAG, "onAdSuccess");
        if (list == null || list.size() <= 0) {
            mListener.onAdFailed("ads list null");
            return;
        }
        mINativeAdData = list.get(0);
        mListener.onAdReady();
    }

    @Override
    public void onAdFailed(NativeAdError nativeAdError) {
        MainUtils.show_log(INativeAdListener_TAG, "onAdFailed : " + nativeAdError.toString());
        mListener.onAdFailed(nativeAdError.toString());
    }

    @Override
    public void onAdError(NativeAdError nativeAdError, INativeAdData iNativeAdData) {
        MainUtils.show_log(INativeAdListener_TAG, "onAdError  : " + nativeAdError.toString());
        mListener.onAdFailed(nativeAdError.toString());
    }

    /**
     * `getIdentifier` returns 0 when no resource with that name and type exists in the app
     * package.
     */
    private int getLayoutResourceId(String id) {
        return mActivity.getResources().getIdentifier(id, "layout", mActivity.getPackageName());
    }

    private int getIdResourceId(String id) {
        return mActivity.getResources().getIdentifier(id, "id", mActivity.getPackageName());
    }

    /**
     * One-shot click flag for the strip, set on each show.
     */
    public boolean mistake = false;

    // 记录日志并转发给外部监听者
    static class ILocalNativeListenerWrapper {
        ILocalNativeListener mListener;

        ILocalNativeListenerWrapper(ILocalNativeListener outsideListener) {
            mListener = outsideListener;
        }

        public void onAdReady() {
            MainUtils.show_log(INativeAdListener_TAG, "NativeAds-onAdReady");
            if (mListener != null) {
                mListener.onAdReady();
            }
        }

        public void onAdClose() {
            MainUtils.show_log(INativeAdListener_TAG, "NativeAds-onAdClose");
            if (mListener != null) {
                mListener.onAdClose();
            }
        }

        public void onAdShow() {
            MainUtils.show_log(INativeAdListener_TAG, "NativeAds-onAdShow");
            if (mListener != null) {
                mListener.onAdShow();
            }
        }

        public void onAdFailed(String msg) {
            MainUtils.show_log(INativeAdListener_TAG, "NativeAds-onAdFailed : " + msg);
            if (mListener != null) {
                mListener.onAdFailed(msg);
            }
        }

        public void onAdClick() {
            MainUtils.show_log(INativeAdListener_TAG, "NativeAds-onAdClick");
            if (mListener != null) {
                mListener.onAdClick();
            }
        }
    }
}
