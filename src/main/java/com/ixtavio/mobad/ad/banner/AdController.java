package com.ixtavio.mobad.ad.banner;

import android.view.View;

/**
 * A banner ad: its view, loading, listener and teardown.
 */
public interface AdController {
    void loadAd();

    void setAdListener(AdCallback listener);

    View getView();

    void destroy();
}
