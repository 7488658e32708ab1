// Stand-in for the Pangolin SDK's TTNativeAd: one native ad, its texts and images made from its id; registered views report show and clicks on the main looper.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TTNativeAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    static final int IMAGE_MODE_GROUP = 4;
    static final int IMAGE_MODE_VIDEO = 5;
    final Handler handler = new Handler(Looper.getMainLooper());
    final Context context;
    final String id;
    private final int imageMode;

    /**
     * An ad of the given image mode (2 small, 3 large, 4 group of three, 5 video) that opens a page.
     */
    public TTNativeAd(Context context, String id, int imageMode) {
        this.context = context;
        this.id = id;
        this.imageMode = imageMode;
    }

    public String getTitle() {
        return "title " + id;
    }

    public String getDescription() {
        return "desc " + id;
    }

    public String getButtonText() {
        return "open " + id;
    }

    public TTImage getIcon() {
        return new TTImage("https://ad.example/" + id + "/icon.png");
    }

    public List<TTImage> getImageList() {
        List<TTImage> images = new ArrayList<TTImage>();
        int count = imageMode == IMAGE_MODE_GROUP ? 3 : 1;
        for (int i = 0; i < count; i++) {
            images.add(new TTImage("https://ad.example/" + id + "/img" + i + ".png"));
        }
        return images;
    }

    public int getImageMode() {
        return imageMode;
    }

    public int getInteractionType() {
        return 3;
    }

    /**
     * A native ad has no view of its own; video feed ads have.
     */
    public View getAdView() {
        return null;
    }

    /**
     * Click views report clicks, creative views creative clicks (a view in both lists counts as
     * creative); the registered ad is shown.
     */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           final AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onAdClicked(v, this));
        }
        for (View view : creativeViews) {
            view.setOnClickListener(v -> listener.onAdCreativeClick(v, this));
        }
        // onAdShow is posted at once here, whether or not the views are on screen. The real SDK
        // reports the show when the ad becomes visible.
        handler.post(() -> listener.onAdShow(this));
    }
}
