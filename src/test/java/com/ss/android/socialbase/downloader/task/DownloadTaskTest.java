/*
 * Covers DownloadTask's listener slots per ListenerType and its hand-off to DownloadManager.
 * Listeners are stored per type under a key but looked up by position. removeListener and
 * restoreListeners change those slots. enqueue builds the task's DownloadInfo and registers the
 * task with the manager. A later enqueue with the same save path and file name joins the running
 * task rather than starting another.
 */
package com.ss.android.socialbase.downloader.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;

import com.ss.android.socialbase.downloader.RecordingListener;
import com.ss.android.socialbase.downloader.constants.ListenerType;
import com.ss.android.socialbase.downloader.downloader.DownloadManager;
import com.ss.android.socialbase.downloader.listener.DownloadListener;
import com.ss.android.socialbase.downloader.listener.StatusListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

    private final List<String> log = new ArrayList<>();
    private final DownloadListener a = RecordingListener.create(log, "a");
    private final DownloadListener b = RecordingListener.create(log, "b");
    private final DownloadListener c = RecordingListener.create(log, "c");

    @Test
    public void listenersAreAddedLookedUpRemovedAndRestored() {
        // Keys 1 and 2 go into MAIN and key 3 into SUB. getListener takes a position, not a key,
        // so position 1 is b and position 2 is past the end and gives null.
        DownloadTask task = new DownloadTask().addMainListener(1, a).addMainListener(2, b).addSubListener(3, c);
        assertEquals(2, task.getListenerCount(ListenerType.MAIN));
        assertSame(b, task.getListener(ListenerType.MAIN, 1));
        assertNull(task.getListener(ListenerType.MAIN, 2));
        assertSame(c, task.getListenerByType(ListenerType.SUB));

        // Removing key 1 from MAIN leaves b at position 0. Passing true with key 0 still empties
        // SUB, whose only listener was added under key 3.
        task.removeListener(1, null, ListenerType.MAIN, false);
        assertEquals(1, task.getListenerCount(ListenerType.MAIN));
        assertSame(b, task.getListener(ListenerType.MAIN, 0));
        task.removeListener(0, null, ListenerType.SUB, true);
        assertEquals(0, task.getListenerCount(ListenerType.SUB));
        assertNull(task.getListenerByType(ListenerType.SUB));

        // Null entries are skipped on restore: of keys 7 and 8 only a, under 7, ends up in
        // NOTIFICATION.
        SparseArray<DownloadListener> saved = new SparseArray<>();
        saved.put(7, a);
        saved.put(8, null);
        task.restoreListeners(saved, ListenerType.NOTIFICATION);
        assertEquals(1, task.getListenerCount(ListenerType.NOTIFICATION));
        assertSame(a, task.getListener(ListenerType.NOTIFICATION, 0));
    }

    @Test
    public void enqueueBuildsInfoAndHandsTaskToManager() {
        DownloadTask task = new DownloadTask().setSavePath("/sdcard/dl").setFileName("a.apk");
        // enqueue returns the non-zero id of the DownloadInfo it built; listeners added through
        // the manager by that id land on this same task.
        int id = task.enqueue();
        assertNotEquals(0, id);
        assertEquals(id, task.getDownloadInfo().getId());
        assertTrue(task.isDownloadAllowed());
        DownloadManager.getInstance().addListener(id, a, ListenerType.MAIN, false);
        assertSame(a, task.getListener(ListenerType.MAIN, 0));

        // Without a file name the task is enqueued but not allowed to download.
        DownloadTask unnamed = new DownloadTask().setSavePath("/sdcard/dl");
        unnamed.enqueue();
        assertFalse(unnamed.isDownloadAllowed());
    }

    @Test
    public void sameTaskAttachesListenersToRunningOneAndReports1003() throws Exception {
        DownloadTask running = new DownloadTask().setSavePath("/sdcard/dl").setFileName("b.apk");
        running.enqueue();
        List<JSONObject> statuses = new ArrayList<>();
        // Same save path and file name as the running task. enqueue returns the running id and
        // moves the MAIN and SUB listeners over. NOTIFICATION listeners are left behind, and
        // error_code 1003 is reported to the status listener.
        DownloadTask again = new DownloadTask().setSavePath("/sdcard/dl").setFileName("b.apk")
                .addMainListener(1, a).addSubListener(2, b).addNotificationListener(3, c)
                .setStatusListener(new StatusListener() {
                    @Override
                    public String getJsonString() {
                        return null;
                    }

                    @Override
                    public void handleJson(JSONObject jsonObject) {
                        statuses.add(jsonObject);
                    }
                });
        assertEquals(running.getTaskId(), again.enqueue());
        assertSame(a, running.getListener(ListenerType.MAIN, 0));
        assertSame(b, running.getListener(ListenerType.SUB, 0));
        assertEquals(0, running.getListenerCount(ListenerType.NOTIFICATION));
        assertEquals(1003, statuses.get(0).getInt("error_code"));
    }
}
