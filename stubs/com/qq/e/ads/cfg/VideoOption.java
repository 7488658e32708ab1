// Stand-in for the GDT SDK's VideoOption: how a native ad's video plays, built with its Builder.
package com.qq.e.ads.cfg;

public class VideoOption {

    /**
     * The stand-in plays no real video, so the options are taken and not kept.
     */
    public static class Builder {

        public Builder setAutoPlayMuted(boolean autoPlayMuted) {
            return this;
        }

        public Builder setAutoPlayPolicy(int autoPlayPolicy) {
            return this;
        }

        public Builder setNeedCoverImage(boolean needCoverImage) {
            return this;
        }

        public Builder setNeedProgressBar(boolean needProgressBar) {
            return this;
        }

        public Builder setEnableDetailPage(boolean enableDetailPage) {
            return this;
        }

        public Builder setEnableUserControl(boolean enableUserControl) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
