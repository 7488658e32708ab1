package com.ixtavio.cmn.an.net;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * An HTTP request for NetTool: its URL and method. Built with {@link Builder}.
 */
public final class NetRequest {
    public final URL url;
    public final String httpMethod;

    private NetRequest(URL url, String httpMethod) {
        this.url = url;
        this.httpMethod = httpMethod;
    }

    public static final class Builder {
        private String url;
        private String httpMethod;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * Not checked here; a method HttpURLConnection rejects fails later, in NetTool.execute.
         */
        public Builder setHttpMethod(String httpMethod) {
            this.httpMethod = httpMethod;
            return this;
        }

        /** Fails when the URL cannot be parsed. */
        public NetRequest build() throws MalformedURLException {
            // The URL string is parsed only here, so a bad URL fails at build and never reaches
            // NetTool.
            return new NetRequest(new URL(url), httpMethod);
        }
    }
}
