// Stand-in for the OPPO ad SDK: one material file of a native ad.
package com.heytap.msp.mobad.api.params;

public interface INativeAdFile {
    String getUrl();
}
