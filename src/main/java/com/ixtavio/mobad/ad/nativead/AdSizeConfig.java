package com.ixtavio.mobad.ad.nativead;

/**
 * Requested size of a template ad; 0 asks for the full width or automatic height.
 */
public class AdSizeConfig {
    public int width;
    public int height;
}
