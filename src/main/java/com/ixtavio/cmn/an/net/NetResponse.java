package com.ixtavio.cmn.an.net;

import java.io.InputStream;
import java.util.Map;

/**
 * The answer NetTool got: status code, headers (keys matched without regard to case), the
 * announced length (-1 when unknown) and the body stream, open until NetTool.shutDown.
 */
public final class NetResponse {
    public final int code;
    public final Map<String, String> headers;
    public final long contentLength;
    /**
     * The error stream for codes of 400 and up, else the input stream; it may be null.
     */
    public final InputStream body;

    NetResponse(int code, Map<String, String> headers, long contentLength, InputStream body) {
        this.code = code;
        this.headers = headers;
        this.contentLength = contentLength;
        this.body = body;
    }
}
