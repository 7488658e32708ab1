package com.ixtavio.mobad.gdt;

/**
 * Turns a GDT error code into the code the ad listeners get. No network code has a code of its
 * own here, so every code, the adapters' own ones (such as 11004) included, is handed on as it is.
 */
final class ErrorCodeMapper {

    private ErrorCodeMapper() {
    }

    /**
     * The code is handed on as it is, so 11004 comes out as 11004, and a zero or negative code is
     * not changed.
     */
    static int map(int errorCode) {
        return errorCode;
    }
}
