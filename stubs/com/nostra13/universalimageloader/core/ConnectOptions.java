// Stand-in for connection options handed to Universal-Image-Loader's downloader as the extra (UIL has no such class): the Referer header to send.
package com.nostra13.universalimageloader.core;

public class ConnectOptions {
    private final String referer;

    private ConnectOptions(Builder builder) {
        referer = builder.referer;
    }

    public String getReferer() {
        return referer;
    }

    public static class Builder {
        private String referer;

        public Builder setReferer(String referer) {
            this.referer = referer;
            return this;
        }

        public ConnectOptions build() {
            return new ConnectOptions(this);
        }
    }
}
