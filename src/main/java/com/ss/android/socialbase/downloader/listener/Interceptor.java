/*
 * Gives a boolean answer to a check taking no arguments.
 */
package com.ss.android.socialbase.downloader.listener;

public interface Interceptor {
    boolean check();
}
