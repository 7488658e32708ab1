package com.ixtavio.cmn.an.util;

/**
 * String checks of the libraries.
 */
public class StringTool {

    public static boolean isNullOrEmpty(String s) {
        // A string of only whitespace is not empty here.
        return s == null || s.length() == 0;
    }
}
