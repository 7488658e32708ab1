/*
 * Builds the default bottom banner as a vertical, centred layout: a background image loaded from
 * the assets, a larger title line, then a smaller description line.
 */
package com.ixtavio.mobad.biz.ui.view.banner;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtavio.cmn.an.io.asset.ResourceLoader;
import com.ixtavio.mobad.biz.ui.data.BannerDataModel;
import com.ixtavio.mobad.biz.ui.util.TextStyleHelper;

/**
 * Builds the default bottom banner: the title over the description, centred on the banner
 * background image from the assets.
 */
public class BannerViewFactory {
    private final Context context;
    private final BannerDataModel model;

    public BannerViewFactory(Context context, BannerDataModel model) {
        this.context = context;
        this.model = model;
    }

    public View createView() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // If the asset cannot be loaded, the drawable is null and the layout is left with no
        // background.
        TextStyleHelper.setBackground(layout, ResourceLoader.loadAssetDrawable(context, "opos_module_biz_ui_banner_bg_img.jpg"));
        layout.addView(text(model.getTitle(), 20.0f));
        layout.addView(text(model.getDesc(), 14.0f));
        return layout;
    }

    private TextView text(String value, float sizeSp) {
        TextView textView = new TextView(context);
        // A null text from the model is shown as an empty string.
        textView.setText(value == null ? "" : value);
        textView.setTextColor(Color.parseColor("#333333"));
        // Sizes are in sp, so they follow the user's font scale: 20 sp for the title and 14 for
        // the description.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }
}
