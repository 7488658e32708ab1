package com.ixtavio.mobad.ad.nativead;

/**
 * Marks a native ad loader; loading comes from BaseNativeAd.
 */
public interface NativeAdApi {
}
