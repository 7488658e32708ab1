/*
 * Lets a download task and its callbacks cross a process boundary over binder, in both directions.
 * The "to" methods wrap a local callback in a binder Stub that forwards each call unchanged and
 * lets RemoteException propagate. The "from" methods wrap a binder proxy in the local interface,
 * catch RemoteException, print it and return a fallback value such as null, false or 0.
 * toRemoteDownloader exposes a whole DownloadTask as a TaskBridge whose getters build adapters on
 * demand. fromRemoteDownloader reads each of those getters once to build a new local DownloadTask
 * and then restores its listener lists through bindListeners. Every public converter maps a null
 * input to null, and toRemoteListener shares one main-looper Handler to move listener callbacks
 * onto the UI thread.
 */
package com.ss.android.socialbase.downloader.ipc;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.constants.ListenerType;
import com.ss.android.socialbase.downloader.listener.ConnectionFactory;
import com.ss.android.socialbase.downloader.listener.DownloadListener;
import com.ss.android.socialbase.downloader.listener.DownloadMonitor;
import com.ss.android.socialbase.downloader.listener.FileStorage;
import com.ss.android.socialbase.downloader.listener.Interceptor;
import com.ss.android.socialbase.downloader.listener.JsonListener;
import com.ss.android.socialbase.downloader.listener.NotificationConfig;
import com.ss.android.socialbase.downloader.listener.ProgressListener;
import com.ss.android.socialbase.downloader.listener.RemoteBoolean;
import com.ss.android.socialbase.downloader.listener.RemoteCallback;
import com.ss.android.socialbase.downloader.listener.RemoteChecker;
import com.ss.android.socialbase.downloader.listener.RemoteFilter;
import com.ss.android.socialbase.downloader.listener.RemoteIntResult;
import com.ss.android.socialbase.downloader.listener.RemoteJson;
import com.ss.android.socialbase.downloader.listener.RemoteListener;
import com.ss.android.socialbase.downloader.listener.RemoteMonitor;
import com.ss.android.socialbase.downloader.listener.RemoteProgressListener;
import com.ss.android.socialbase.downloader.listener.RemoteQueue;
import com.ss.android.socialbase.downloader.listener.RemoteSignal;
import com.ss.android.socialbase.downloader.listener.RemoteSpeedListener;
import com.ss.android.socialbase.downloader.listener.RemoteTaskCallback;
import com.ss.android.socialbase.downloader.listener.RemoteUriProvider;
import com.ss.android.socialbase.downloader.listener.RetryPolicy;
import com.ss.android.socialbase.downloader.listener.Signal;
import com.ss.android.socialbase.downloader.listener.StatusListener;
import com.ss.android.socialbase.downloader.listener.TaskCallback;
import com.ss.android.socialbase.downloader.listener.TaskStore;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.downloader.DownloadEngine;
import com.ss.android.socialbase.downloader.downloader.DownloadQueue;
import com.ss.android.socialbase.downloader.task.DownloadInfo;
import com.ss.android.socialbase.downloader.task.DownloadTask;
import com.ss.android.socialbase.downloader.task.TaskBridge;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts between local download callbacks and their binder (AIDL) counterparts.
 */
public final class BinderAdapters {

    /**
     * Shared by every listener that toRemoteListener builds with isMainThread true; because it is
     * bound to the main looper, posted callbacks run on the UI thread after the binder call that
     * posted them has already returned.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Each DownloadListener method forwards to the RemoteListener method of the same event, and no
     * thread switching happens on this side. A RemoteException is printed and dropped, so if the
     * other process dies its listener silently misses events and the code firing the event sees no
     * failure.
     */
    public static DownloadListener fromRemoteListener(final RemoteListener remoteListener) {
        if (remoteListener == null) {
            return null;
        }
        return new DownloadListener() {
            @Override
            public void onStart(DownloadInfo info) {
                try {
                    remoteListener.onStart(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart(DownloadInfo info, DownloadException baseException) {
                try {
                    // The two-argument overload maps to a separately named binder method that also
                    // carries the exception; the same pattern holds for onPause and onSuccess
                    // below.
                    remoteListener.onStartWithException(info, baseException);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPause(DownloadInfo info) {
                try {
                    remoteListener.onPause(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPause(DownloadInfo info, DownloadException baseException) {
                try {
                    remoteListener.onPauseWithException(info, baseException);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(DownloadInfo info) {
                try {
                    remoteListener.onSuccess(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(DownloadInfo info, DownloadException baseException) {
                try {
                    remoteListener.onSuccessWithException(info, baseException);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRetry(DownloadInfo info) {
                try {
                    remoteListener.onRetry(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel(DownloadInfo info) {
                try {
                    remoteListener.onCancel(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPrepare(DownloadInfo info) {
                try {
                    remoteListener.onPrepare(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onWait(DownloadInfo info) {
                try {
                    remoteListener.onWait(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRemove(DownloadInfo info) {
                try {
                    remoteListener.onRemove(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * The Stub's methods call the local DownloadMonitor directly on whatever thread delivers the
     * binder call, with no posting to the main thread.
     */
    public static RemoteMonitor toRemoteNotifier(final DownloadMonitor downloadNotificationEventListener) {
        if (downloadNotificationEventListener == null) {
            return null;
        }
        return new RemoteMonitor.Stub() {

            @Override
            public String getTag() throws RemoteException {
                return downloadNotificationEventListener.getTag();
            }

            @Override
            public void onEvent(int eventType, DownloadInfo info, String blockPackageName, String sameTaskPackageName) throws RemoteException {
                downloadNotificationEventListener.onEvent(eventType, info, blockPackageName, sameTaskPackageName);
            }

            @Override
            public boolean onCheck(boolean checkValue) throws RemoteException {
                return downloadNotificationEventListener.onCheck(checkValue);
            }
        };
    }

    /**
     * If the binder fails, getTag returns null and onCheck returns false, so callers of this
     * adapter must accept those values when the other process is gone.
     */
    public static DownloadMonitor fromRemoteNotifier(final RemoteMonitor remoteNotifier) {
        if (remoteNotifier == null) {
            return null;
        }
        return new DownloadMonitor() {

            @Override
            public String getTag() {
                try {
                    return remoteNotifier.getTag();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    // A null tag is the failure result, so any tag comparison on the caller side
                    // has to allow for null.
                    return null;
                }
            }

            @Override
            public void onEvent(int eventType, DownloadInfo info, String blockPackageName, String sameTaskPackageName) {
                try {
                    remoteNotifier.onEvent(eventType, info, blockPackageName, sameTaskPackageName);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onCheck(boolean checkValue) {
                try {
                    return remoteNotifier.onCheck(checkValue);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        };
    }

    /**
     * Exposes both notification decisions of the local NotificationConfig so the other process can
     * query them per DownloadInfo.
     */
    public static RemoteChecker toRemoteChecker(final NotificationConfig notificationConfig) {
        if (notificationConfig == null) {
            return null;
        }
        return new RemoteChecker.Stub() {
            @Override
            public boolean shouldShow(DownloadInfo downloadInfo) throws RemoteException {
                return notificationConfig.shouldShow(downloadInfo);
            }

            @Override
            public boolean shouldHide(DownloadInfo downloadInfo) throws RemoteException {
                return notificationConfig.shouldHide(downloadInfo);
            }
        };
    }

    /**
     * On a binder failure shouldShow and shouldHide both return false, so a dead remote checker
     * asks for neither showing nor hiding.
     */
    public static NotificationConfig fromRemoteChecker(final RemoteChecker remoteChecker) {
        if (remoteChecker == null) {
            return null;
        }
        return new NotificationConfig() {
            @Override
            public boolean shouldShow(DownloadInfo info) {
                try {
                    return remoteChecker.shouldShow(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public boolean shouldHide(DownloadInfo info) {
                try {
                    return remoteChecker.shouldHide(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return false;
            }
        };
    }

    /**
     * Only getBytes crosses the boundary; the reverse wrapper is built inline in
     * fromRemoteDownloader and returns 0L when the binder call fails.
     */
    public static RemoteQueue toRemoteQueue(final DownloadQueue downloadQueue) {
        if (downloadQueue == null) {
            return null;
        }
        return new RemoteQueue.Stub() {

            @Override
            public long getBytes(int downloadId, int index) throws RemoteException {
                return downloadQueue.getBytes(downloadId, index);
            }
        };
    }

    /**
     * Progress calls from the other process reach the local listener on the binder thread that
     * delivers them.
     */
    public static RemoteProgressListener toRemoteProgress(final ProgressListener progressListener) {
        if (progressListener == null) {
            return null;
        }
        return new RemoteProgressListener.Stub() {
            @Override
            public void onProgress(int downloadId, int progress) {
                progressListener.onProgress(downloadId, progress);
            }
        };
    }

    /**
     * A failed binder call drops that single progress update and the next update is still
     * attempted.
     */
    public static ProgressListener fromRemoteProgress(final RemoteProgressListener remoteProgressListener) {
        if (remoteProgressListener == null) {
            return null;
        }
        return new ProgressListener() {
            @Override
            public void onProgress(int downloadId, int progress) {
                try {
                    remoteProgressListener.onProgress(downloadId, progress);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Publishes only getResult of the engine; fromRemoteDownloader wraps the proxy back into a
     * DownloadEngine that returns 0 if the binder call fails.
     */
    public static RemoteIntResult toRemoteIntResult(final DownloadEngine downloadEngine) {
        if (downloadEngine == null) {
            return null;
        }
        return new RemoteIntResult.Stub() {

            @Override
            public int getResult(long id) throws RemoteException {
                return downloadEngine.getResult(id);
            }
        };
    }

    /**
     * The reverse direction is built inline in fromRemoteDownloader, where a null DownloadInfo is
     * never sent across the binder.
     */
    public static RemoteCallback toRemoteCallback(final RetryPolicy retryPolicy) {
        if (retryPolicy == null) {
            return null;
        }
        return new RemoteCallback.Stub() {

            @Override
            public void onCallback(DownloadInfo downloadInfo, DownloadException baseException, int currentRetryTime) throws RemoteException {
                retryPolicy.onCallback(downloadInfo, baseException, currentRetryTime);
            }
        };
    }

    /**
     * The first argument is passed on by position, so the binder side's path becomes the first
     * argument of the local getUri.
     */
    public static RemoteUriProvider toRemoteUriProvider(final TaskStore taskStore) {
        if (taskStore == null) {
            return null;
        }
        return new RemoteUriProvider.Stub() {

            @Override
            public Uri getUri(String path, String defaultRootUri) throws RemoteException {
                return taskStore.getUri(path, defaultRootUri);
            }
        };
    }

    /**
     * The local side names its first argument defaultFileName, but it is forwarded unchanged as
     * the remote's first parameter; a binder failure yields a null Uri.
     */
    public static TaskStore fromRemoteUriProvider(final RemoteUriProvider remoteUriProvider) {
        if (remoteUriProvider == null) {
            return null;
        }
        return new TaskStore() {
            @Override
            public Uri getUri(String defaultFileName, String defaultRootUri) {
                try {
                    return remoteUriProvider.getUri(defaultFileName, defaultRootUri);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return null;
            }
        };
    }

    /**
     * Only check() is published; fromRemoteDownloader wraps the proxy back into an Interceptor
     * that answers false on a binder failure.
     */
    public static RemoteBoolean toRemoteBoolean(final Interceptor interceptor) {
        if (interceptor == null) {
            return null;
        }
        return new RemoteBoolean.Stub() {
            @Override
            public boolean check() throws RemoteException {
                return interceptor.check();
            }
        };
    }

    /**
     * With isMainThread true each event is posted to mainHandler, so the binder call returns at
     * once and the listener runs later on the UI thread. Events posted to that one Handler keep
     * their posting order. With isMainThread false the listener runs synchronously on the binder
     * thread that delivered the call. toRemoteDownloader passes false only for the SUB listener
     * type.
     */
    public static RemoteListener toRemoteListener(final DownloadListener listener, final boolean isMainThread) {
        if (listener == null) {
            return null;
        }
        return new RemoteListener.Stub() {

            @Override
            public int getId() throws RemoteException {
                // The id is the local listener's hashCode, and bindListeners uses it as the
                // SparseArray key; two listeners with equal hash codes share a key, so the later
                // one replaces the earlier one.
                return listener.hashCode();
            }

            @Override
            public void onStart(final DownloadInfo info) throws RemoteException {
                // The flag is fixed when the adapter is created, so every event of one adapter
                // takes the same path, either posted or direct.
                if (isMainThread) {
                    // The Runnable captures the info passed to this call, and the listener sees it
                    // only when the main looper reaches the posted message.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onStart(info);
                        }
                    });
                } else {
                    listener.onStart(info);
                }
            }

            @Override
            public void onStartWithException(final DownloadInfo info, final DownloadException baseException) throws RemoteException {
                // The with-exception variant captures both the info and the exception for the
                // posted Runnable, the same way as the plain events.
                if (isMainThread) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onStart(info, baseException);
                        }
                    });
                } else {
                    listener.onStart(info, baseException);
                }
            }

            @Override
            public void onPause(final DownloadInfo info) throws RemoteException {
                if (isMainThread) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onPause(info);
                        }
                    });

                } else {
                    listener.onPause(info);
                }
            }

            @Override
            public void onPauseWithException(final DownloadInfo info, final DownloadException baseException) throws RemoteException {
                // The pause variant with an exception follows the same choice between posting and
                // calling directly.
                if (isMainThread) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onPause(info, baseException);
                        }
                    });
                } else {
                    listener.onPause(info, baseException);
                }
            }

            @Override
            public void onSuccess(final DownloadInfo info) throws RemoteException {
                if (isMainThread) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(info);
                        }
                    });
                } else {
                    listener.onSuccess(info);
                }
            }

            @Override
            public void onSuccessWithException(final DownloadInfo info, final DownloadException baseException) throws RemoteException {
                // The success variant with an exception is dispatched the same way as the other
                // events.
                if (isMainThread) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(info, baseException);
                        }
                    });
                } else {
                    listener.onSuccess(info, baseException);
                }
            }

            @Override
            public void onRetry(final DownloadInfo info) throws RemoteException {
                if (isMainThread) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onRetry(info);
                        }
                    });
                } else {
                    listener.onRetry(info);
                }
            }

            @Override
            public void onCancel(final DownloadInfo info) throws RemoteException {
                if (isMainThread) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCancel(info);
                        }
                    });
                } else {
                    listener.onCancel(info);
                }
            }

            @Override
            public void onPrepare(final DownloadInfo info) throws RemoteException {
                if (isMainThread) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onPrepare(info);
                        }
                    });
                } else {
                    listener.onPrepare(info);
                }
            }

            @Override
            public void onWait(final DownloadInfo info) throws RemoteException {
                if (isMainThread) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onWait(info);
                        }
                    });
                } else {
                    listener.onWait(info);
                }
            }

            @Override
            public void onRemove(final DownloadInfo info) throws RemoteException {
                if (isMainThread) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onRemove(info);
                        }
                    });
                } else {
                    listener.onRemove(info);
                }
            }
        };
    }

    /**
     * Adapts a StatusListener for JSON exchange. Outgoing data travels as a string, and incoming
     * strings are parsed back into a JSONObject before the listener sees them.
     */
    public static RemoteJson toRemoteJson(final StatusListener listener) {
        if (listener == null) {
            return null;
        }
        return new RemoteJson.Stub() {

            @Override
            public String getJsonString() throws RemoteException {
                return listener.getJsonString();
            }

            @Override
            public void handleJson(String jsonString) throws RemoteException {
                // TextUtils.isEmpty is true for null and for an empty string, so neither reaches
                // the listener. For example, "{}" is delivered as an empty JSONObject, while text
                // that does not parse throws JSONException, which is printed and dropped.
                if (!TextUtils.isEmpty(jsonString)) {
                    try {
                        listener.handleJson(new JSONObject(jsonString));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public int[] getStatusCodes() throws RemoteException {
                // Status codes exist only on the JsonListener subtype; any other StatusListener
                // answers null.
                if (listener instanceof JsonListener) {
                    return ((JsonListener) listener).getStatusCodes();
                }
                return null;
            }
        };
    }

    /**
     * Lets the other process fire a local Signal; toRemoteSpeedListener's reverse path in
     * fromRemoteDownloader uses this to send the task's signal across.
     */
    public static RemoteSignal toRemoteSignal(final Signal signal) {
        if (signal == null) {
            return null;
        }
        return new RemoteSignal.Stub() {
            @Override
            public void fire() throws RemoteException {
                signal.fire();
            }
        };
    }

    /**
     * Used by toRemoteSpeedListener so the ConnectionFactory receives a plain Signal whose fire()
     * calls back into the process that sent it; a failed fire is printed and ignored.
     */
    public static Signal fromRemoteSignal(final RemoteSignal remoteSignal) {
        if (remoteSignal == null) {
            return null;
        }
        return new Signal() {
            @Override
            public void fire() {
                try {
                    remoteSignal.fire();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * The RemoteSignal argument is turned back into a local Signal before the call, so the signal
     * travels against the direction of the speed callback. The inline ConnectionFactory in
     * fromRemoteDownloader does the mirror step with toRemoteSignal.
     */
    public static RemoteSpeedListener toRemoteSpeedListener(final ConnectionFactory speedLimiter) {
        if (speedLimiter == null) {
            return null;
        }
        return new RemoteSpeedListener.Stub() {

            @Override
            public boolean onSpeed(long downloadId, long speedBytes, RemoteSignal remoteSignal) throws RemoteException {
                return speedLimiter.onSpeed(downloadId, speedBytes, fromRemoteSignal(remoteSignal));
            }
        };
    }

    /**
     * This wraps a remote callback as a local TaskCallback. If the binder fails,
     * onList is dropped and isReady reads as false.
     */
    public static TaskCallback fromRemoteTaskCallback(final RemoteTaskCallback remoteTaskCallback) {
        if (remoteTaskCallback == null) {
            return null;
        }
        return new TaskCallback() {

            @Override
            public void onList(List<String> unzipFilePaths) {
                try {
                    remoteTaskCallback.onList(unzipFilePaths);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean isReady() {
                try {
                    return remoteTaskCallback.isReady();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return false;
            }
        };
    }

    /**
     * Used by the FileStorage adapter in fromRemoteDownloader, so this callback travels in the
     * opposite direction from the RemoteFilter it is handed to.
     */
    public static RemoteTaskCallback toRemoteTaskCallback(final TaskCallback taskCallback) {
        if (taskCallback == null) {
            return null;
        }
        return new RemoteTaskCallback.Stub() {


            @Override
            public void onList(List<String> unzipFilePaths) {
                taskCallback.onList(unzipFilePaths);
            }

            @Override
            public boolean isReady() {
                return taskCallback.isReady();
            }
        };
    }

    /**
     * accept receives a callback proxy from the calling process and wraps it with
     * fromRemoteTaskCallback, so storage can call onList and isReady back across the binder.
     */
    public static RemoteFilter toRemoteFilter(final FileStorage storage) {
        if (storage == null) {
            return null;
        }
        return new RemoteFilter.Stub() {
            @Override
            public boolean accept(RemoteTaskCallback remoteTaskCallback) throws RemoteException {
                return storage.accept(fromRemoteTaskCallback(remoteTaskCallback));
            }
        };
    }

    /**
     * Each getter builds a fresh adapter on every call, so repeated calls return different binder
     * objects for the same local component. A component that is null on the task comes back as
     * null, because every converter maps null to null.
     */
    public static TaskBridge toRemoteDownloader(final DownloadTask downloader) {
        if (downloader == null) {
            return null;
        }
        // Listeners of every type except SUB are delivered on the main thread.
        return new TaskBridge.Stub() {

            @Override
            public int getListenerCount(int type) throws RemoteException {
                // The int is a ListenerType ordinal, which is what fromRemoteDownloader and
                // bindListeners send.
                return downloader.getListenerCount(IpcUtils.toListenerType(type));
            }

            @Override
            public RemoteListener getListener(int type, int index) throws RemoteException {
                // The index is expected to be below getListenerCount for the same type. The thread
                // flag is computed from the raw int: for example, MAIN's ordinal gives true, so
                // events are posted to the main thread, and SUB's ordinal gives false, so they run
                // on the binder thread.
                return toRemoteListener(downloader.getListener(IpcUtils.toListenerType(type), index), type != ListenerType.SUB.ordinal());
            }

            @Override
            public DownloadInfo getDownloadInfo() throws RemoteException {
                // fromRemoteDownloader reads this first, because the new local DownloadTask is
                // constructed from it.
                return downloader.getDownloadInfo();
            }

            @Override
            public RemoteIntResult getDownloader() throws RemoteException {
                return toRemoteIntResult(downloader.getDownloader());
            }

            @Override
            public RemoteListener getListenerByType(int type) throws RemoteException {
                // Same thread rule as getListener, applied to the single listener the task holds
                // for the type.
                return toRemoteListener(downloader.getListenerByType(IpcUtils.toListenerType(type)), type != ListenerType.SUB.ordinal());
            }

            @Override
            public RemoteMonitor getMonitor() throws RemoteException {
                return toRemoteNotifier(downloader.getMonitor());
            }

            @Override
            public RemoteChecker getNotificationConfig() throws RemoteException {
                return toRemoteChecker(downloader.getNotificationConfig());
            }

            @Override
            public RemoteBoolean getInterceptor() throws RemoteException {
                return toRemoteBoolean(downloader.getInterceptor());
            }

            @Override
            public RemoteCallback getRetryPolicy() throws RemoteException {
                return toRemoteCallback(downloader.getRetryPolicy());
            }

            @Override
            public RemoteFilter getStorage() throws RemoteException {
                return toRemoteFilter(downloader.getStorage());
            }

            @Override
            public RemoteQueue getDownloadQueue() throws RemoteException {
                return toRemoteQueue(downloader.getDownloadQueue());
            }

            @Override
            public RemoteSpeedListener getConnectionFactory() throws RemoteException {
                return toRemoteSpeedListener(downloader.getConnectionFactory());
            }

            @Override
            public RemoteJson getStatusListener() throws RemoteException {
                return toRemoteJson(downloader.getStatusListener());
            }

            @Override
            public RemoteUriProvider getTaskStore() throws RemoteException {
                return toRemoteUriProvider(downloader.getTaskStore());
            }
        };
    }

    /**
     * Rebuilds a local DownloadTask by reading every TaskBridge getter once, each of which is a
     * binder call. DownloadInfo must come first because the constructor needs it. A
     * RemoteException from any getter or listener call abandons the partly built task and returns
     * null. Each non-null proxy is wrapped in an adapter whose methods catch RemoteException and
     * return a fallback value.
     */
    public static DownloadTask fromRemoteDownloader(final TaskBridge remoteDownloader) {
        if (remoteDownloader == null) {
            return null;
        }
        try {
            final DownloadTask downloader = new DownloadTask(remoteDownloader.getDownloadInfo());
            final RemoteIntResult remoteIntResult = remoteDownloader.getDownloader();
            // A null proxy yields a null engine rather than a wrapper; when the engine call fails,
            // the result is 0.
            DownloadTask task = downloader.setDownloader(remoteIntResult == null ? null : new DownloadEngine() {
                @Override
                public int getResult(long id) {
                    try {
                        return remoteIntResult.getResult(id);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        return 0;
                    }
                }
            }).setMonitor(fromRemoteNotifier(remoteDownloader.getMonitor()));
            final RemoteBoolean remoteBoolean = remoteDownloader.getInterceptor();
            // When the binder call fails, check() answers false.
            task = task.setInterceptor(remoteBoolean == null ? null : new Interceptor() {
                @Override
                public boolean check() {
                    try {
                        return remoteBoolean.check();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        return false;
                    }
                }
            });
            final RemoteCallback remoteCallback = remoteDownloader.getRetryPolicy();
            task = task.setRetryPolicy(remoteCallback == null ? null : new RetryPolicy() {
                @Override
                public void onCallback(DownloadInfo downloadInfo, DownloadException baseException, int currentRetryTime) {
                    // A null DownloadInfo ends the call here and is not sent to the other process.
                    if (downloadInfo == null) {
                        return;
                    }
                    try {
                        remoteCallback.onCallback(downloadInfo, baseException, currentRetryTime);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
            final RemoteJson remoteJson = remoteDownloader.getStatusListener();
            task = task.setStatusListener(remoteJson == null ? null : new JsonListener() {
                @Override
                public void handleJson(JSONObject jsonObject) {
                    if (jsonObject == null) {
                        return;
                    }
                    try {
                        // The object is serialized to a string because toRemoteJson on the other
                        // side parses the string back into a JSONObject.
                        remoteJson.handleJson(jsonObject.toString());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public int[] getStatusCodes() {
                    try {
                        return remoteJson.getStatusCodes();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        return null;
                    }
                }

                @Override
                public String getJsonString() {
                    try {
                        return remoteJson.getJsonString();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        // A failure returns an empty string, while getStatusCodes above returns
                        // null on failure.
                        return "";
                    }
                }
            });
            final RemoteFilter remoteFilter = remoteDownloader.getStorage();
            task = task.setStorage(remoteFilter == null ? null : new FileStorage() {
                @Override
                public boolean accept(TaskCallback taskCallback) {
                    try {
                        // The local TaskCallback is wrapped as a Stub so the storage in the other
                        // process can call onList and isReady back here.
                        return remoteFilter.accept(toRemoteTaskCallback(taskCallback));
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        return false;
                    }
                }
            });
            final RemoteSpeedListener remoteSpeedListener = remoteDownloader.getConnectionFactory();
            task = task.setConnectionFactory(remoteSpeedListener == null ? null : new ConnectionFactory() {
                @Override
                public boolean onSpeed(long downloadId, long speedBytes, Signal signal) {
                    try {
                        // The local signal is wrapped as a Stub, and the remote
                        // toRemoteSpeedListener unwraps it again with fromRemoteSignal. A binder
                        // failure answers false.
                        return remoteSpeedListener.onSpeed(downloadId, speedBytes, toRemoteSignal(signal));
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        return false;
                    }
                }
            }).setTaskStore(fromRemoteUriProvider(remoteDownloader.getTaskStore()))
                    .setNotificationConfig(fromRemoteChecker(remoteDownloader.getNotificationConfig()));
            final RemoteQueue remoteQueue = remoteDownloader.getDownloadQueue();
            // This is the last setter in the chain, and its return value is not used.
            task.setDownloadQueue(remoteQueue == null ? null : new DownloadQueue() {
                @Override
                public long getBytes(int downloadId, int index) {
                    try {
                        return remoteQueue.getBytes(downloadId, index);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        return 0L;
                    }
                }
            });
            // The single listener registered for each type is keyed by the hashCode of its binder
            // proxy, while bindListeners below keys the restored lists by the remote getId.
            RemoteListener mainListener = remoteDownloader.getListenerByType(ListenerType.MAIN.ordinal());
            if (mainListener != null) {
                downloader.addMainListener(mainListener.hashCode(), fromRemoteListener(mainListener));
            }
            RemoteListener subListener = remoteDownloader.getListenerByType(ListenerType.SUB.ordinal());
            if (subListener != null) {
                downloader.addSubListener(subListener.hashCode(), fromRemoteListener(subListener));
            }
            RemoteListener notificationListener = remoteDownloader.getListenerByType(ListenerType.NOTIFICATION.ordinal());
            if (notificationListener != null) {
                downloader.addNotificationListener(notificationListener.hashCode(), fromRemoteListener(notificationListener));
            }
            // Restores the full listener list of each type in the order MAIN, SUB, NOTIFICATION,
            // with at least one binder call per listener.
            bindListeners(downloader, remoteDownloader, ListenerType.MAIN);
            bindListeners(downloader, remoteDownloader, ListenerType.SUB);
            bindListeners(downloader, remoteDownloader, ListenerType.NOTIFICATION);
            return downloader;
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * getListenerCount is a binder call made again on every loop pass, so the bound is re-read
     * each time. Null entries are skipped, and entries are keyed by getId, so equal ids keep only
     * the last listener. For example, a count of 3 with ids 11, 11 and 42 yields two entries,
     * keyed 11 and 42. An empty array is still passed to restoreListeners when the count is 0.
     */
    private static void bindListeners(DownloadTask downloader, TaskBridge remoteDownloader, ListenerType type) throws RemoteException {
        SparseArray<DownloadListener> listenerSparseArray = new SparseArray<>();
        for (int i = 0; i < remoteDownloader.getListenerCount(type.ordinal()); i++) {
            RemoteListener remoteListener = remoteDownloader.getListener(type.ordinal(), i);
            if (remoteListener != null) {
                listenerSparseArray.put(remoteListener.getId(),
                        fromRemoteListener(remoteListener));
            }
        }
        downloader.restoreListeners(listenerSparseArray, type);
    }


}
