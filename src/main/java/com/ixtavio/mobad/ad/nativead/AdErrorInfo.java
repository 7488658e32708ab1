package com.ixtavio.mobad.ad.nativead;

/**
 * An error code and message of a template ad.
 */
public class AdErrorInfo {
    /**
     * BaseExpressAd uses -1 when the adapter's callable throws.
     */
    public final int code;
    public final String msg;

    public AdErrorInfo(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
