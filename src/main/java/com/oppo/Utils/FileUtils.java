package com.oppo.Utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * The asset's stream, or null (logged) when the asset cannot be opened.
     */
    public static InputStream getAssetsFileInputStream(Context context, String name) {
        try {
            // The caller owns the returned stream and must close it.
            return context.getAssets().open(name);
        } catch (IOException e) {
            MainUtils.showExceptionLog(TAG, e);
            return null;
        }
    }
}
