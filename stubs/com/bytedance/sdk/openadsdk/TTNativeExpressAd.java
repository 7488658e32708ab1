// Stand-in for the Pangolin SDK's TTNativeExpressAd: an interstitial template ad; render() lays it out (a destroyed ad fails), show puts it in a dialog whose content reports clicks and whose dismissal reports the close, on the main looper.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

public class TTNativeExpressAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdDismiss();

        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, String msg, int code);
    }

    private static final int INTERACTION_TYPE = 3;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String id;
    private AdInteractionListener listener;
    private TextView view;
    private boolean destroyed;

    public TTNativeExpressAd(Context context, String id) {
        this.context = context;
        this.id = id;
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (destroyed) {
                listener.onRenderFail(null, "ad destroyed", 107);
                return;
            }
            view = new TextView(context);
            view.setText("interstitial " + id);
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked(v, INTERACTION_TYPE);
                }
            });
            // Reports a fixed 264 by 0 size, whereas the real SDK reports the size of the rendered
            // template.
            listener.onRenderSuccess(view, 264f, 0f);
        });
    }

    public void showInteractionExpressAd(Activity activity) {
        if (view == null || destroyed) {
            return;
        }
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> {
            if (listener != null) {
                listener.onAdDismiss();
            }
        });
        dialog.show();
        handler.post(() -> {
            if (listener != null) {
                listener.onAdShow(view, INTERACTION_TYPE);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
