package com.ixtavio.cmn.func.download.exception;

/**
 * A download failure with its code (103 paused, 104 canceled, 106 redirect without target,
 * 2000x network, response and length errors).
 */
public class DownloadException extends Exception {
    private final int code;

    public DownloadException(int code, String message) {
        super(message);
        this.code = code;
    }

    /**
     * Keeps the underlying exception as the cause, so its stack trace is logged with this one.
     */
    public DownloadException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
