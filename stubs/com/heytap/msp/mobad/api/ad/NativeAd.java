// Stand-in for the OPPO ad SDK's native ad: delivers one ad datum built from the slot id.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;

import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.NativeAdError;

import java.util.ArrayList;
import java.util.List;

public class NativeAd extends AdBase {
    private final Context context;
    private final INativeAdListener listener;
    private NativeAdData data;

    public NativeAd(Context context, String posId, INativeAdListener listener) {
        super(posId);
        this.context = context;
        this.listener = listener;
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
        data = new NativeAdData(context, posId);
        List<INativeAdData> list = new ArrayList<INativeAdData>();
        list.add(data);
        listener.onAdSuccess(list);
    }

    @Override
    void onNoFill(int code, String msg) {
        listener.onAdFailed(new NativeAdError(code, msg));
    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        if (data != null) {
            data.valid = false;
        }
    }
}
