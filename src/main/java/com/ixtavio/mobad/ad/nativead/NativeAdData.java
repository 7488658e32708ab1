package com.ixtavio.mobad.ad.nativead;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * One loaded native ad: its texts and images, and the binding of its views.
 */
public interface NativeAdData {
    String getTitle();

    String getDesc();

    List<AdMaterial> getIconList();

    List<AdMaterial> getImageList();

    AdMaterial getAppIcon();

    int getAdPattern();

    String getCtaText();

    void bindAdToView(Context context, NativeAdContainer container, List<View> clickViews);

    void bindMediaView(Context context, NativeMediaView mediaView, MediaEventCallback callback);

    void setEventListener(NativeAdEventCallback callback);
}
