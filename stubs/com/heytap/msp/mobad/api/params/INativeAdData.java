// Stand-in for the OPPO ad SDK: one native ad's data and its reporting calls.
package com.heytap.msp.mobad.api.params;

import android.view.View;

import java.util.List;

public interface INativeAdData {
    boolean isAdValid();

    List<INativeAdFile> getIconFiles();

    INativeAdFile getLogoFile();

    List<INativeAdFile> getImgFiles();

    String getTitle();

    String getDesc();

    String getClickBnText();

    void onAdShow(View view);

    void onAdClick(View view);
}
