/*
 * Collects a download request before it is handed off: the setters record options into a settings
 * builder, and the other setters store the collaborators the download will use. Callbacks are kept
 * in three id-keyed arrays, one each for MAIN, SUB and NOTIFICATION listeners. Alongside them, one
 * listener per type is kept for lookups and removals by type. Calling enqueue turns the settings
 * into a DownloadInfo and passes the whole task to DownloadManager. From then on the task id comes
 * from that info. The manager can push its live listener sets back through restoreListeners, or
 * pull this task's listeners into an already running download through attachToRunningTask.
 */
package com.ss.android.socialbase.downloader.task;

import android.util.SparseArray;

import com.ss.android.socialbase.downloader.constants.ListenerType;
import com.ss.android.socialbase.downloader.listener.ConnectionFactory;
import com.ss.android.socialbase.downloader.listener.DownloadListener;
import com.ss.android.socialbase.downloader.listener.DownloadMonitor;
import com.ss.android.socialbase.downloader.listener.FileStorage;
import com.ss.android.socialbase.downloader.listener.Interceptor;
import com.ss.android.socialbase.downloader.listener.NotificationConfig;
import com.ss.android.socialbase.downloader.listener.RetryPolicy;
import com.ss.android.socialbase.downloader.listener.StatusListener;
import com.ss.android.socialbase.downloader.listener.TaskStore;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.downloader.DownloadEngine;
import com.ss.android.socialbase.downloader.downloader.DownloadManager;
import com.ss.android.socialbase.downloader.downloader.DownloadQueue;
import com.ss.android.socialbase.downloader.logger.DownloadLogger;
import com.ss.android.socialbase.downloader.utils.DownloadCallbacks;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DownloadTask {

    /**
     * Null until enqueue builds it or the one-argument constructor supplies it; getTaskId and
     * isDownloadAllowed read null as id 0 and false.
     */
    private DownloadInfo downloadInfo;

    /**
     * Holds at most one listener per type, whichever was added or put last, so a second MAIN
     * listener replaces the first here while both stay in mainListeners.
     */
    private Map<ListenerType, DownloadListener> taskListeners = new ConcurrentHashMap();
    /**
     * Lets removal by id find which per-type slot in taskListeners to clear.
     */
    private SparseArray<ListenerType> typeByListenerId = new SparseArray();
    /**
     * Options are only staged here; they reach downloadInfo when enqueue calls build.
     */
    private DownloadInfo.Builder settings = new DownloadInfo.Builder();

    private DownloadMonitor monitor;

    /**
     * Keyed by caller-chosen listener id; every read or write locks the array object itself,
     * because SparseArray is not thread-safe.
     */
    private SparseArray<DownloadListener> mainListeners = new SparseArray();
    private SparseArray<DownloadListener> subListeners = new SparseArray();

    private SparseArray<DownloadListener> notificationListeners = new SparseArray();

    private DownloadQueue downloadQueue;
    private DownloadEngine downloader;
    private Interceptor interceptor;
    private ConnectionFactory connectionFactory;
    private RetryPolicy retryPolicy;
    private NotificationConfig notificationConfig;
    private FileStorage storage;
    private TaskStore taskStore;
    private StatusListener statusListener;

    private boolean cancelled = false;

    public DownloadTask() {
    }

    public DownloadTask(DownloadInfo downloadInfo) {
        this();
        this.downloadInfo = downloadInfo;
    }

    /**
     * Empties the target first, then copies only non-null entries. If from is null, the target is
     * left empty and size() throws, which restoreListeners catches.
     */
    private static void copyListeners(SparseArray<DownloadListener> to, SparseArray<DownloadListener> from) {
        to.clear();
        for (int i = 0; i < from.size(); i++) {
            int id = from.keyAt(i);
            DownloadListener listener = from.get(id);
            if (listener != null) {
                to.put(id, listener);
            }
        }
    }

    /**
     * Hands each non-null listener of the given type to the manager under this task's id, holding
     * the array's lock for the whole loop.
     */
    private void reattachListeners(ListenerType listenerType) {
        SparseArray<DownloadListener> listeners = getListeners(listenerType);
        synchronized (listeners) {
            for (int i = 0; i < listeners.size(); i++) {
                DownloadListener listener = listeners.get(listeners.keyAt(i));
                if (listener != null) {
                    DownloadManager.getInstance().addListener(getTaskId(), listener, listenerType, false);
                }
            }
        }
    }

    /**
     * Only MAIN and SUB listeners are moved onto the running download; notification listeners are
     * not. The status listener is then told through a DownloadException, so callers learn this
     * request did not start a download of its own.
     */
    public final void attachToRunningTask() {
        DownloadLogger.debug("DownloadTask", "same task just tryDownloading, so add listener in last task instead of tryDownload");
        reattachListeners(ListenerType.MAIN);
        reattachListeners(ListenerType.SUB);
        DownloadCallbacks.notifyStatus(statusListener, downloadInfo, new DownloadException(1003, ""), 0);
    }

    /**
     * Returns the live array, not a copy, so callers must lock on it; any type other than the
     * three handled gives null.
     */
    public final SparseArray<DownloadListener> getListeners(ListenerType listenerType) {
        SparseArray<DownloadListener> listeners = null;
        if (listenerType == ListenerType.MAIN) {
            listeners = mainListeners;
        } else if (listenerType == ListenerType.SUB) {
            listeners = subListeners;
        } else if (listenerType == ListenerType.NOTIFICATION) {
            listeners = notificationListeners;
        }
        return listeners;
    }

    /**
     * The index is a position, not an id: SparseArray keeps keys sorted, so with ids 7 and 3 index
     * 0 returns the listener for id 3. A negative index, an out-of-range index or an unhandled
     * type gives null.
     */
    public final DownloadListener getListener(ListenerType listenerType, int index) {
        SparseArray<DownloadListener> listeners = getListeners(listenerType);
        if (listeners == null || index < 0) {
            return null;
        }
        synchronized (listeners) {
            if (index < listeners.size()) {
                int id = listeners.keyAt(index);
                return listeners.get(id);
            }
            return null;
        }
    }

    public final DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    /**
     * Like every settings setter here, this returns this for chaining and has no effect on a task
     * that was already enqueued until enqueue runs again.
     */
    public final DownloadTask setRetryCount(int retryCount) {
        settings.setRetryCount(retryCount);
        return this;
    }

    /**
     * Add Listener
     *
     * @param downloadListener add single {@link DownloadListener} for download callbacks
     */
    public final DownloadTask addMainListener(int listenerId, DownloadListener downloadListener) {
        if (downloadListener == null) {
            return this;
        }
        synchronized (mainListeners) {
            mainListeners.put(listenerId, downloadListener);
        }
        // Overwrites any earlier MAIN listener in the per-type slot, even one added under a
        // different id.
        taskListeners.put(ListenerType.MAIN, downloadListener);
        // 保存id对应的type, 用于后续clear
        synchronized (typeByListenerId) {
            typeByListenerId.put(listenerId, ListenerType.MAIN);
        }
        return this;
    }

    public final DownloadTask setStorage(FileStorage fileStorage) {
        this.storage = fileStorage;
        return this;
    }

    public final DownloadTask setInterceptor(Interceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public final DownloadTask setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
        return this;
    }

    public final DownloadTask setMonitor(DownloadMonitor monitor) {
        this.monitor = monitor;
        return this;
    }

    public final DownloadTask setNotificationConfig(NotificationConfig notificationConfig) {
        this.notificationConfig = notificationConfig;
        return this;
    }

    public final DownloadTask setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public final DownloadTask setConnectionFactory(ConnectionFactory factory) {
        this.connectionFactory = factory;
        return this;
    }

    public final DownloadTask setTaskStore(TaskStore taskStore) {
        this.taskStore = taskStore;
        return this;
    }

    public final DownloadTask setDownloader(DownloadEngine downloader) {
        this.downloader = downloader;
        return this;
    }

    public final DownloadTask setDownloadQueue(DownloadQueue downloadQueue) {
        this.downloadQueue = downloadQueue;
        return this;
    }

    public final DownloadTask setFileName(String fileName) {
        settings.setFileName(fileName);
        return this;
    }

    public final DownloadTask setHeaders(List<KeyValuePair> headers) {
        settings.setHeaders(headers);
        return this;
    }

    public final DownloadTask setAllowResume(boolean allowResume) {
        settings.setAllowResume(allowResume);
        return this;
    }

    /**
     * Removes a listener in one of two ways. When isListenerByType is true, the match is by value:
     * the stored per-type listener, if any, replaces the one passed in. Otherwise the entry is
     * removed by id.
     */
    public final void removeListener(int id, DownloadListener downloadListener, ListenerType listenerType, boolean isListenerByType) {
        SparseArray<DownloadListener> listeners = getListeners(listenerType);
        if (listeners == null) {
            // With no id-keyed array for this type, only the per-type slot can be cleared.
            if (isListenerByType && taskListeners.containsKey(listenerType)) {
                taskListeners.remove(listenerType);
            }
            return;
        }
        synchronized (listeners) {
            if (isListenerByType) {
                if (taskListeners.containsKey(listenerType)) {
                    // The stored per-type listener takes precedence over the argument, so the
                    // array entry removed is the one last registered for this type.
                    downloadListener = taskListeners.get(listenerType);
                    taskListeners.remove(listenerType);
                }
                if (downloadListener != null) {
                    // indexOfValue gives -1 when the listener is absent, in which case nothing is
                    // removed.
                    int index = listeners.indexOfValue(downloadListener);
                    if (index >= 0 && index < listeners.size()) {
                        listeners.removeAt(index);
                    }
                }
            } else {
                // Removing an unknown id is a no-op on the array.
                listeners.remove(id);
                synchronized (typeByListenerId) {
                    ListenerType cachedType = typeByListenerId.get(id);
                    // The id mapping is dropped only when the per-type slot is still filled; if
                    // that slot was already cleared, the id stays in typeByListenerId.
                    if (cachedType != null && taskListeners.containsKey(cachedType)) {
                        taskListeners.remove(cachedType);
                        typeByListenerId.remove(id);
                    }
                }
            }
        }
    }

    /**
     * Replaces this task's listener set of the given type with the non-null entries of
     * activeListeners, under that array's lock. Any failure is printed, not rethrown, so a null
     * source leaves the array empty.
     */
    public final void restoreListeners(SparseArray<DownloadListener> activeListeners, ListenerType listenerType) {
        try {
            if (listenerType == ListenerType.MAIN) {
                synchronized (mainListeners) {
                    copyListeners(mainListeners, activeListeners);
                }
            } else if (listenerType == ListenerType.SUB) {
                synchronized (subListeners) {
                    copyListeners(subListeners, activeListeners);
                }
            } else if (listenerType == ListenerType.NOTIFICATION) {
                synchronized (notificationListeners) {
                    copyListeners(notificationListeners, activeListeners);
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Returns 0 for a type with no array, the same as for an empty one.
     */
    public final int getListenerCount(ListenerType listenerType) {
        SparseArray<DownloadListener> listeners = getListeners(listenerType);
        if (listeners == null) {
            return 0;
        }
        synchronized (listeners) {
            return listeners.size();
        }
    }

    public final DownloadTask setConnectTimeout(int connectTimeout) {
        settings.setConnectTimeout(connectTimeout);
        return this;
    }

    /**
     * Add Listener
     *
     * @param downloadListener add single {@link DownloadListener} for download callbacks
     */
    public final DownloadTask addSubListener(int listenerId, DownloadListener downloadListener) {
        if (downloadListener == null) {
            return this;
        }
        synchronized (subListeners) {
            subListeners.put(listenerId, downloadListener);
        }
        taskListeners.put(ListenerType.SUB, downloadListener);
        // 保存id对应的type, 用于后续clear
        synchronized (typeByListenerId) {
            typeByListenerId.put(listenerId, ListenerType.SUB);
        }
        return this;
    }

    public final DownloadTask setUserAgent(String userAgent) {
        settings.setUserAgent(userAgent);
        return this;
    }

    public final DownloadTask setAllowNetworkRetry(boolean allowRetry) {
        settings.setAllowNetworkRetry(allowRetry);
        return this;
    }

    /**
     * A null listener is ignored. With isListenerByType, the per-type slot and the id mapping are
     * updated even for a type that has no id-keyed array, and only then does the method return.
     */
    public final void putListener(int listenerId, DownloadListener listener, ListenerType listenerType, boolean isListenerByType) {
        if (listener == null) {
            return;
        }
        if (isListenerByType && taskListeners != null) {
            taskListeners.put(listenerType, listener);
            synchronized (typeByListenerId) {
                typeByListenerId.put(listenerId, listenerType);
            }
        }
        SparseArray<DownloadListener> listeners = getListeners(listenerType);
        if (listeners == null) {
            return;
        }
        synchronized (listeners) {
            listeners.put(listenerId, listener);
        }
    }

    /**
     * Writes the same field as setMonitor, but without returning the task for chaining.
     */
    public final void assignMonitor(DownloadMonitor downloadMonitor) {
        this.monitor = downloadMonitor;
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    /**
     * Returns only the most recent listener of this type, or null; use getListeners for all of
     * them.
     */
    public final DownloadListener getListenerByType(ListenerType listenerType) {
        return taskListeners.get(listenerType);
    }

    public final DownloadTask setReadTimeout(int readTimeout) {
        settings.setReadTimeout(readTimeout);
        return this;
    }

    /**
     * Add NotificationListener
     *
     * @param notificationListener add single {@link DownloadListener} for notification callbacks
     */
    public final DownloadTask addNotificationListener(int listenerId, DownloadListener notificationListener) {
        if (notificationListener == null) {
            return this;
        }
        synchronized (notificationListeners) {
            notificationListeners.put(listenerId, notificationListener);
        }
        taskListeners.put(ListenerType.NOTIFICATION, notificationListener);
        // 保存id对应的type, 用于后续clear
        synchronized (typeByListenerId) {
            typeByListenerId.put(listenerId, ListenerType.NOTIFICATION);
        }
        return this;
    }

    public final DownloadTask setReferer(String referer) {
        settings.setReferer(referer);
        return this;
    }

    public final DownloadTask setForceReplace(boolean forceReplace) {
        settings.setForceReplace(forceReplace);
        return this;
    }

    /**
     * The flag is only set here; nothing in this class resets it to false.
     */
    public final void markCancelled() {
        cancelled = true;
    }

    public final DownloadTask setCookie(String cookie) {
        settings.setCookie(cookie);
        return this;
    }

    public final DownloadTask setIgnoreSize(boolean ignoreSize) {
        settings.setIgnoreSize(ignoreSize);
        return this;
    }

    public final Interceptor getInterceptor() {
        return interceptor;
    }

    public final DownloadTask setMimeType(String mimeType) {
        settings.setMimeType(mimeType);
        return this;
    }

    public final DownloadTask setAllowBackground(boolean allowBackground) {
        settings.setAllowBackground(allowBackground);
        return this;
    }

    public final RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public final DownloadTask setSavePath(String path) {
        settings.setSavePath(path);
        return this;
    }

    public final DownloadTask setWifiOnly(boolean wifiOnly) {
        settings.setWifiOnly(wifiOnly);
        return this;
    }

    public final StatusListener getStatusListener() {
        return statusListener;
    }

    public final DownloadTask setEtag(String etag) {
        settings.setEtag(etag);
        return this;
    }

    public final DownloadTask setShowNotification(boolean show) {
        settings.setShowNotification(show);
        return this;
    }

    public final DownloadEngine getDownloader() {
        return this.downloader;
    }

    public final DownloadTask setTitle(String title) {
        settings.setTitle(title);
        return this;
    }

    public final DownloadTask setSilentMode(boolean silentMode) {
        settings.setSilentMode(silentMode);
        return this;
    }

    public final DownloadQueue getDownloadQueue() {
        return downloadQueue;
    }

    public final FileStorage getStorage() {
        return this.storage;
    }

    public final DownloadTask setResumeEnabled(boolean resumeEnabled) {
        settings.setResumeEnabled(resumeEnabled);
        return this;
    }

    public final ConnectionFactory getConnectionFactory() {
        return connectionFactory;
    }

    public final DownloadTask setForceDownload(boolean forceDownload) {
        settings.setForceDownload(forceDownload);
        return this;
    }

    public final DownloadMonitor getMonitor() {
        return monitor;
    }

    public final DownloadTask setDeleteOnFail(boolean deleteOnFail) {
        settings.setDeleteOnFail(deleteOnFail);
        return this;
    }

    public final NotificationConfig getNotificationConfig() {
        return notificationConfig;
    }

    public final DownloadTask setNotifyOnComplete(boolean notify) {
        settings.setNotifyOnComplete(notify);
        return this;
    }

    public final TaskStore getTaskStore() {
        return taskStore;
    }

    /**
     * False before enqueue unless a DownloadInfo was given to the constructor.
     */
    public final boolean isDownloadAllowed() {
        return downloadInfo != null && downloadInfo.isDownloadAllowed();
    }

    /**
     * Clears only the staged settings; downloadInfo, the listeners and the collaborators set
     * through setters are kept.
     */
    public final DownloadTask reset() {
        settings.reset();
        return this;
    }

    /**
     * Builds the download info from the current settings and hands this task to the manager.
     *
     * @return taskId.
     */
    public final int enqueue() {
        // downloadInfo must be assigned before download(this), because the manager reads the id
        // and info back from this task.
        downloadInfo = settings.build();
        DownloadManager.getInstance().download(this);
        // If build returns null, the manager is still called and 0 is returned.
        return downloadInfo == null ? 0 : downloadInfo.getId();
    }

    /**
     * @return get taskId
     */
    public final int getTaskId() {
        // Stays 0 until a DownloadInfo exists, so listeners reattached before enqueue are
        // registered under id 0.
        return downloadInfo == null ? 0 : downloadInfo.getId();
    }
}
