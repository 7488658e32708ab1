package com.ixtavio.mobad.tt;

/**
 * Turns a Pangolin error code into the code the ad listeners get. No network code has a code of
 * its own here, so every code is handed on as it is.
 */
final class ErrorCodeMapper {

    private ErrorCodeMapper() {
    }

    /**
     * The code is handed on as it is; a zero or negative code is not changed.
     */
    static int toErrorCode(int errorCode) {
        return errorCode;
    }
}
