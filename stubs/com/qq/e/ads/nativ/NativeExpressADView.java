// Stand-in for the GDT SDK's NativeExpressADView: one template ad view; render() lays it out (a destroyed view fails), it is exposed once rendered and on a window, and its content and close button report click and close on the main looper.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NativeExpressADView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String id;
    private final NativeExpressAD.NativeExpressADListener listener;
    private boolean rendered;
    private boolean exposed;
    private boolean destroyed;

    NativeExpressADView(Context context, ADSize size, String id, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.id = id;
        this.listener = listener;
        setLayoutParams(new LayoutParams(size.getWidth(), size.getHeight()));
    }

    public void render() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    listener.onRenderFail(NativeExpressADView.this);
                    return;
                }
                TextView content = new TextView(getContext());
                content.setText("template " + id);
                content.setOnClickListener(v -> listener.onADClicked(NativeExpressADView.this));
                addView(content, new LayoutParams(-1, -2));
                TextView close = new TextView(getContext());
                close.setText("X");
                close.setOnClickListener(v -> listener.onADClosed(NativeExpressADView.this));
                addView(close, new LayoutParams(-2, -2, Gravity.END | Gravity.TOP));
                rendered = true;
                listener.onRenderSuccess(NativeExpressADView.this);
                exposeIfShown();
            }
        });
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        exposeIfShown();
    }

    private void exposeIfShown() {
        if (!rendered || exposed || destroyed || !isAttachedToWindow()) {
            return;
        }
        exposed = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onADExposure(NativeExpressADView.this);
                }
            }
        });
    }
}
