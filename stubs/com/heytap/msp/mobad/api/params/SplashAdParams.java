// Stand-in for the OPPO ad SDK's splash parameters.
package com.heytap.msp.mobad.api.params;

public class SplashAdParams {
    public final String desc;

    SplashAdParams(String desc) {
        this.desc = desc;
    }

    public static class Builder {
        private String desc = "";

        public Builder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public SplashAdParams build() {
            return new SplashAdParams(desc);
        }
    }
}
