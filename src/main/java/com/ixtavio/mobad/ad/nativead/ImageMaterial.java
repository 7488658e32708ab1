package com.ixtavio.mobad.ad.nativead;

/**
 * An image material given by its address. The second value is what the adapters pass beside the
 * address (always ""); nothing reads it.
 */
public class ImageMaterial implements AdMaterial {
    private final String url;

    /**
     * The extra value is dropped; only the address is stored.
     */
    public ImageMaterial(String url, String extra) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }
}
