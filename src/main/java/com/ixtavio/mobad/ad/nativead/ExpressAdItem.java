/*
 * A single loaded template ad that callers render, tag and destroy.
 */
package com.ixtavio.mobad.ad.nativead;

import android.view.View;

/**
 * One loaded template ad.
 */
public interface ExpressAdItem {
    View getView();

    void setTag(Object tag);

    Object getTag();

    void setExtra(String value);

    void render();

    void destroy();
}
