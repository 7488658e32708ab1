/*
 * Runs on the main looper to put the banner's SDK view into its root layout. It quits silently
 * once destroyed and reports code -1 if either view is missing. Otherwise it replaces the root's
 * children with the SDK view, sized to full screen width and 57 dp high, and makes the root
 * visible.
 */
package com.ixtavio.mobad.gdt;

import android.view.View;
import android.widget.RelativeLayout;

import com.ixtavio.cmn.an.syssvc.display.DisplayUtils;

final class ShowBannerTask implements Runnable {
    ShowBannerTask(GdtBannerAd gdtBannerAd) {
        this.banner = gdtBannerAd;
    }

    final GdtBannerAd banner;

    @Override
    public void run() {
        if (banner.destroyed) {
            return;
        }
        if (banner.bannerView == null) {
            if (banner.listener != null) {
                banner.listener.onAdFailed(- 1, "gdt, banner ad is null");
            }
            return;
        }
        if (banner.rootView == null) {
            if (banner.listener != null) {
                banner.listener.onAdFailed(- 1, "gdt, banner receive but not RootView");
            }
            return;
        }
        // Clearing first leaves the root holding only the current SDK view.
        banner.rootView.removeAllViews();
        // Width comes from the screen via DisplayUtils, not from the root's parent.
        RelativeLayout.LayoutParams layoutparams =
                new RelativeLayout.LayoutParams(
                        DisplayUtils.getScreenWidth(banner.activity),
                        DisplayUtils.dip2px(banner.activity, 57.0F));
        banner.rootView.addView(banner.bannerView, layoutparams);
        banner.rootView.setVisibility(View.VISIBLE);
    }
}
