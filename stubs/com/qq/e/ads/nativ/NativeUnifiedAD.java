// Stand-in for the GDT SDK's NativeUnifiedAD: loads the asked number of native ads, each filled from the slot id, and calls the listener on the main looper.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAD {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String appId, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * This stub ignores the video settings, unlike the SDK.
     */
    public void setMaxVideoDuration(int seconds) {
    }

    public void setVideoPlayPolicy(int policy) {
    }

    public void setVideoADContainerRender(int render) {
    }

    /**
     * Loads count single-image ads.
     */
    public void loadData(final int count) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(4001, "empty slot id"));
                    return;
                }
                List<NativeUnifiedADData> ads = new ArrayList<NativeUnifiedADData>();
                for (int i = 0; i < count; i++) {
                    // Every ad here is a single-image page ad, while the SDK returns the patterns
                    // it serves.
                    ads.add(new NativeUnifiedADData(posId + "-" + i, 1, false));
                }
                listener.onADLoaded(ads);
            }
        });
    }
}
