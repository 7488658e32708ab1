package com.ss.android.socialbase.downloader.constants;

/**
 * Kinds of download listeners. The ordinal crosses the binder, so the order must not change.
 */
public enum ListenerType {
    /**
     * New kinds may be added only at the end, because the ordinals cross the binder.
     */
    MAIN,
    SUB,
    NOTIFICATION
}
