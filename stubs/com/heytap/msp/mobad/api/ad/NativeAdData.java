// Stand-in for the OPPO ad SDK's native ad datum: texts from the slot id, materials as local image files.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdFile;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

class NativeAdData implements INativeAdData {
    private static int served;
    private final String posId;
    private final List<INativeAdFile> icons = new ArrayList<INativeAdFile>();
    private final List<INativeAdFile> images = new ArrayList<INativeAdFile>();
    boolean valid = true;

    NativeAdData(Context context, String posId) {
        this.posId = posId;
        // Each ad served gets its own material files, as each creative has its own address.
        String name = posId + "_" + (++served);
        icons.add(material(context, name + "_icon.png", 64, 64, 0xff2e7d32));
        images.add(material(context, name + "_img.png", 320, 180, 0xff1565c0));
    }

    /** Writes a plain image for the ad and hands out its path, as the SDK hands out cached materials. */
    private static INativeAdFile material(Context context, String name, int w, int h, int color) {
        final File file = new File(context.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            file.delete();
        }
        return new INativeAdFile() {
            public String getUrl() {
                return file.getAbsolutePath();
            }
        };
    }

    public boolean isAdValid() {
        return valid;
    }

    public List<INativeAdFile> getIconFiles() {
        return icons;
    }

    public INativeAdFile getLogoFile() {
        return null;
    }

    public List<INativeAdFile> getImgFiles() {
        return images;
    }

    public String getTitle() {
        return "Ad " + posId;
    }

    public String getDesc() {
        return "Slot " + posId;
    }

    public String getClickBnText() {
        return null;
    }

    /**
     * These do nothing here. In the real SDK, the app calls them to report the ad's show and
     * click.
     */
    public void onAdShow(View view) {
    }

    public void onAdClick(View view) {
    }
}
