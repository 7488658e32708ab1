// Stand-in for the OPPO ad SDK's banner: a plain view that shows the slot's ad once loaded.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.heytap.msp.mobad.api.listener.IBannerAdListener;

public class BannerAd extends AdBase {
    private final TextView adView;
    private IBannerAdListener listener;

    public BannerAd(Activity activity, String posId) {
        super(posId);
        adView = new TextView(activity);
        adView.setBackgroundColor(Color.rgb(0x0d, 0x47, 0xa1));
        adView.setTextColor(Color.WHITE);
        adView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (loaded && listener != null) {
                    listener.onAdClick();
                }
            }
        });
    }

    public void setAdListener(IBannerAdListener listener) {
        this.listener = listener;
    }

    public View getAdView() {
        return adView;
    }

    /**
     * Fills from the slot id with no network request, whereas the real SDK fetches the ad from its
     * server.
     */
    public void loadAd() {
        requestFill();
    }

    @Override
    void onFilled() {
        adView.setText("Ad " + posId);
        listener.onAdReady();
        listener.onAdShow();
    }

    @Override
    void onNoFill(int code, String msg) {
        listener.onAdFailed(code, msg);
    }
}
