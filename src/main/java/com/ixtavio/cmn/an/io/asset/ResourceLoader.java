/*
 * Opens a named asset, decodes it into a bitmap and wraps that in a drawable tied to the app's
 * resources; any open or decode failure is logged and gives null.
 */
package com.ixtavio.cmn.an.io.asset;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ixtavio.cmn.an.log.LogUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads images from the app's assets.
 */
public class ResourceLoader {

    /**
     * The asset as a drawable, or null (logged) when it is missing or not an image.
     */
    public static Drawable loadAssetDrawable(Context context, String name) {
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null instead of throwing when the bytes are not an image, so
            // that case needs its own check.
            if (bitmap == null) {
                LogUtil.warn("ResourceLoader", "not an image: " + name);
                return null;
            }
            return new BitmapDrawable(context.getResources(), bitmap);
        } catch (IOException e) {
            LogUtil.warn("ResourceLoader", "cannot open asset " + name, e);
            return null;
        } finally {
            // in stays null when open threw, so only an opened stream is closed; a failure to
            // close is ignored because the result is already settled.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
