/*
 * One action with no arguments and no result, run by fire.
 */
package com.ss.android.socialbase.downloader.listener;

public interface Signal {
    void fire();
}
