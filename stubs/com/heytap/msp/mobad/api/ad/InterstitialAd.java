// Stand-in for the OPPO ad SDK's interstitial: a dialog showing the slot's ad, closed by a tap.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;

public class InterstitialAd extends AdBase {
    private final Activity activity;
    private IInterstitialAdListener listener;

    public InterstitialAd(Activity activity, String posId) {
        super(posId);
        this.activity = activity;
    }

    public void setAdListener(IInterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Fills from the slot id with no network request, whereas the real SDK fetches the ad from its
     * server.
     */
    public void loadAd() {
        requestFill();
    }

    /** Shows a loaded ad once; the ad is used up by showing it. */
    public void showAd() {
        if (!loaded || destroyed) {
            listener.onAdFailed(ERROR_NO_AD, "ad not ready");
            return;
        }
        loaded = false;
        final Dialog dialog = new Dialog(activity);
        TextView content = new TextView(activity);
        content.setText("Ad " + posId);
        content.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onAdClick();
            }
        });
        dialog.setContentView(content);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                listener.onAdClose();
            }
        });
        dialog.show();
        listener.onAdShow();
    }

    @Override
    void onFilled() {
        listener.onAdReady();
    }

    @Override
    void onNoFill(int code, String msg) {
        listener.onAdFailed(code, msg);
    }
}
