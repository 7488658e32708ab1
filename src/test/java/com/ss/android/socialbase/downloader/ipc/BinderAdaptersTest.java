/*
 * Checks that BinderAdapters can wrap a DownloadTask into a TaskBridge binder and unwrap it again
 * with every part still working. The first test sends each call through a Binder whose onTransact
 * forwards to the stub, so arguments and results are written to Parcels both ways. Side effects
 * are recorded in one shared log. The second test feeds in a bridge whose calls throw
 * RemoteException and checks the fallback each unwrapped part returns.
 */
package com.ss.android.socialbase.downloader.ipc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.ss.android.socialbase.downloader.RecordingListener;
import com.ss.android.socialbase.downloader.constants.ListenerType;
import com.ss.android.socialbase.downloader.listener.DownloadMonitor;
import com.ss.android.socialbase.downloader.listener.JsonListener;
import com.ss.android.socialbase.downloader.listener.RemoteListener;
import com.ss.android.socialbase.downloader.listener.TaskCallback;
import com.ss.android.socialbase.downloader.task.DownloadInfo;
import com.ss.android.socialbase.downloader.task.DownloadTask;
import com.ss.android.socialbase.downloader.task.TaskBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BinderAdaptersTest {

    /**
     * Shared by the recording listeners and the task's callbacks, so one list shows the order
     * across all of them.
     */
    private final List<String> log = new ArrayList<>();

    @Test
    public void taskCrossesBinderWithItsParts() throws Exception {
        DownloadInfo info = new DownloadInfo.Builder().setSavePath("/sdcard").setFileName("c.apk").build();
        DownloadTask local = new DownloadTask(info)
                .addMainListener(1, RecordingListener.create(log, "main"))
                .addSubListener(2, RecordingListener.create(log, "sub"))
                .setMonitor(new DownloadMonitor() {
                    public String getTag() {
                        return "tag";
                    }

                    public void onEvent(int eventType, DownloadInfo i, String block, String same) {
                        log.add("event" + eventType);
                    }

                    public boolean onCheck(boolean checkValue) {
                        return !checkValue;
                    }
                })
                .setInterceptor(() -> true)
                .setRetryPolicy((i, e, retry) -> log.add("retry" + retry))
                .setStatusListener(new JsonListener() {
                    public int[] getStatusCodes() {
                        return new int[]{7};
                    }

                    public String getJsonString() {
                        return "{}";
                    }

                    public void handleJson(JSONObject json) {
                        log.add("json" + json.optInt("a"));
                    }
                })
                .setStorage(callback -> {
                    callback.onList(Arrays.asList("x"));
                    return callback.isReady();
                })
                .setDownloadQueue((id, index) -> id + index)
                .setConnectionFactory((id, speed, signal) -> {
                    signal.fire();
                    return true;
                })
                .setTaskStore((name, root) -> Uri.parse(root + name));
        // The local task is wrapped, then reached only through a separate Binder that forwards
        // each transaction, giving a real transact path without a service.
        IBinder stub = BinderAdapters.toRemoteDownloader(local).asBinder();
        DownloadTask back = BinderAdapters.fromRemoteDownloader(TaskBridge.Stub.asInterface(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return stub.transact(code, data, reply, flags);
            }
        }));

        assertEquals(info.getId(), back.getTaskId());
        // The main listener call is delivered through the main looper, while the sub listener call
        // runs at once. Only sub.onPause is logged until the looper is idled.
        back.getListener(ListenerType.MAIN, 0).onStart(info);
        back.getListenerByType(ListenerType.SUB).onPause(info);
        assertEquals(Arrays.asList("sub.onPause"), log);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("sub.onPause", "main.onStart"), log);

        assertEquals("tag", back.getMonitor().getTag());
        // The local onCheck negates its argument, so true comes back false after crossing.
        assertFalse(back.getMonitor().onCheck(true));
        back.getMonitor().onEvent(3, info, null, null);
        assertTrue(back.getInterceptor().check());
        back.getRetryPolicy().onCallback(info, null, 2);
        back.getStatusListener().handleJson(new JSONObject("{\"a\":5}"));
        // The status listener comes back as a JsonListener with its status codes intact.
        assertArrayEquals(new int[]{7}, ((JsonListener) back.getStatusListener()).getStatusCodes());
        // The callback passed in is carried across as well: the local storage calls onList and
        // isReady on it, and its true result returns.
        assertTrue(back.getStorage().accept(new TaskCallback() {
            public void onList(List<String> paths) {
                log.add("list" + paths);
            }

            public boolean isReady() {
                return true;
            }
        }));
        // The local queue adds id and index, so 3 and 4 give 7.
        assertEquals(7L, back.getDownloadQueue().getBytes(3, 4));
        // The signal is also a callback sent across; the local factory fires it, which logs
        // "fire".
        assertTrue(back.getConnectionFactory().onSpeed(1, 2, () -> log.add("fire")));
        assertEquals(Uri.parse("content://r/f"), back.getTaskStore().getUri("f", "content://r/"));
        // The full log confirms each part ran once, in call order, after the looper was idled.
        assertEquals(Arrays.asList("sub.onPause", "main.onStart", "event3", "retry2", "json5", "list[x]", "fire"), log);
    }

    @Test
    public void failingRemoteSideYieldsFallbacks() {
        // Methods returning int give 0, and methods returning RemoteListener or DownloadInfo give
        // null. Every other method returns a proxy of its return type that throws RemoteException
        // on each call.
        TaskBridge bridge = (TaskBridge) Proxy.newProxyInstance(TaskBridge.class.getClassLoader(), new Class<?>[]{TaskBridge.class},
                (proxy, method, args) -> method.getReturnType() == int.class ? 0
                        : method.getReturnType() == RemoteListener.class || method.getReturnType() == DownloadInfo.class ? null
                        : failing(method.getReturnType()));
        DownloadTask task = BinderAdapters.fromRemoteDownloader(bridge);
        // Each unwrapped part falls back when the remote side throws: null, empty string, false, 0
        // or a null URI.
        assertNull(task.getMonitor().getTag());
        assertFalse(task.getMonitor().onCheck(true));
        assertFalse(task.getInterceptor().check());
        assertEquals(0, task.getDownloader().getResult(1));
        assertEquals(0L, task.getDownloadQueue().getBytes(1, 0));
        assertEquals("", task.getStatusListener().getJsonString());
        assertNull(((JsonListener) task.getStatusListener()).getStatusCodes());
        assertFalse(task.getStorage().accept(null));
        assertFalse(task.getConnectionFactory().onSpeed(1, 1, null));
        assertNull(task.getTaskStore().getUri("f", "r"));
        assertFalse(task.getNotificationConfig().shouldShow(null));

        // When every bridge call throws, fromRemoteDownloader returns null instead of a task.
        assertNull(BinderAdapters.fromRemoteDownloader((TaskBridge) failing(TaskBridge.class)));
    }

    /**
     * A proxy of the given interface that throws RemoteException from every method, equals and
     * hashCode included.
     */
    private static Object failing(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            throw new RemoteException();
        });
    }
}
