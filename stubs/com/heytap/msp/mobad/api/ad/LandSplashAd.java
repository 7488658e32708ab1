// Stand-in for the OPPO ad SDK's landscape splash: loads on construction, shows over the activity, then dismisses.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;

public class LandSplashAd extends AdBase {
    static final long SHOW_TIME = 3000;
    private final Activity activity;
    private final ISplashAdListener listener;
    private final SplashAdParams params;

    public LandSplashAd(Activity activity, String posId, ISplashAdListener listener, SplashAdParams params) {
        super(posId);
        this.activity = activity;
        this.listener = listener;
        this.params = params;
        requestFill();
    }

    /**
     * Filled from the slot id with no network request, whereas the real SDK fetches the splash
     * from its server.
     */
    @Override
    void onFilled() {
        TextView view = new TextView(activity);
        view.setBackgroundColor(Color.rgb(0x4a, 0x14, 0x8c));
        view.setTextColor(Color.WHITE);
        view.setText("Ad " + posId + "\n" + params.desc);
        activity.addContentView(view, new ViewGroup.LayoutParams(-1, -1));
        listener.onAdShow();
        main.postDelayed(new Runnable() {
            public void run() {
                listener.onAdDismissed();
            }
        }, SHOW_TIME);
    }

    @Override
    void onNoFill(int code, String msg) {
        listener.onAdFailed(code, msg);
    }
}
