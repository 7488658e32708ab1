// Stand-in for the OPPO ad SDK's entry point: remembers the app id the ads are served for.
package com.heytap.msp.mobad.api;

import android.content.Context;

public class MobAdManager {
    private static final MobAdManager INSTANCE = new MobAdManager();
    private String appId;

    public static MobAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, InitParams params) {
        this.appId = appId;
    }

    /** Why no ad can be served for the slot, or null when one can: the SDK must be initialised and the slot id set. */
    public static String serveError(String posId) {
        if (INSTANCE.appId == null || INSTANCE.appId.isEmpty()) {
            return "sdk not init";
        }
        if (posId == null || posId.isEmpty()) {
            return "pos id empty";
        }
        return null;
    }
}
