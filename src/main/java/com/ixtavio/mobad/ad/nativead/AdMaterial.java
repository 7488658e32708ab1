package com.ixtavio.mobad.ad.nativead;

/**
 * An image of a native ad (icon, logo or picture), found by its address.
 */
public interface AdMaterial {
    String getUrl();
}
