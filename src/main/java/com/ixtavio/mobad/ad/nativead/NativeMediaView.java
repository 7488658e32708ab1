package com.ixtavio.mobad.ad.nativead;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The layout that holds a native ad's media. It tells its callback when its window's visibility
 * changes, and that the media may resume when the window shows again.
 */
public class NativeMediaView extends FrameLayout {

    public interface ViewStatisCallback {
        void onVisibilityChanged(boolean isVisible);

        void onResume();
    }

    private ViewStatisCallback statisCallback;

    public NativeMediaView(Context context) {
        super(context);
    }

    public void setIViewStatisCallback(ViewStatisCallback callback) {
        this.statisCallback = callback;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Changes that come before a callback is set are not replayed later.
        if (statisCallback == null) {
            return;
        }
        // INVISIBLE and GONE both report false.
        statisCallback.onVisibilityChanged(visibility == VISIBLE);
        if (visibility == VISIBLE) {
            // Resume follows each change to visible, after the visibility report.
            statisCallback.onResume();
        }
    }
}
