package com.bytedance.embedapplog;

/**
 * The event-analysis button: shown while the app is in the foreground, hidden in the background.
 */
public interface IPicker {
    void show(boolean show);
}
