/*
 * Holds one task per id in a single shared instance. download stores a new task unless a task that
 * is not cancelled already holds its id, in which case the new task is attached to that one;
 * addListener puts a listener on whichever task holds the id.
 */
package com.ss.android.socialbase.downloader.downloader;

import android.util.SparseArray;

import com.ss.android.socialbase.downloader.constants.ListenerType;
import com.ss.android.socialbase.downloader.listener.DownloadListener;
import com.ss.android.socialbase.downloader.task.DownloadTask;

/**
 * Keeps the enqueued tasks by their id.
 */
public final class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();

    /**
     * SparseArray is not thread-safe, so every read and write goes through synchronized on it.
     */
    private final SparseArray<DownloadTask> tasks = new SparseArray<>();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * A task with the id of one already enqueued and not cancelled hands its listeners to that one
     * instead.
     */
    public void download(DownloadTask task) {
        DownloadTask running;
        synchronized (tasks) {
            running = tasks.get(task.getTaskId());
            // The new task is stored when no task holds the id, when it is the very same task, or
            // when the stored one is cancelled, which is then replaced.
            if (running == null || running == task || running.isCancelled()) {
                tasks.put(task.getTaskId(), task);
                return;
            }
        }
        task.attachToRunningTask();
    }

    public void addListener(int taskId, DownloadListener listener, ListenerType listenerType, boolean isListenerByType) {
        DownloadTask task;
        synchronized (tasks) {
            task = tasks.get(taskId);
        }
        if (task != null) {
            // An unknown id is ignored without notice; the listener must be non-null, as its
            // hashCode is the key.
            task.putListener(listener.hashCode(), listener, listenerType, isListenerByType);
        }
    }
}
