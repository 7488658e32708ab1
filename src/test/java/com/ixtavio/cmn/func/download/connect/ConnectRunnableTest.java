/*
 * Tests ConnectRunnable against a local HttpServer, with the connectivity shadow set to Wi-Fi,
 * mobile or no network. Each run builds a GET task and runs the runnable on the calling thread. It
 * records in calls either the length and range flag passed to onConnected or the error code from
 * onError. The cases cover range support, redirects, HTTP and chunked-body failures, network
 * rules, and pausing or cancelling before a result.
 */
package com.ixtavio.cmn.func.download.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixtavio.cmn.an.net.NetRequest;
import com.ixtavio.cmn.an.net.NetResponse;
import com.ixtavio.cmn.an.net.NetTool;
import com.ixtavio.cmn.func.download.DownloadTask;
import com.ixtavio.cmn.func.download.exception.DownloadException;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class ConnectRunnableTest {
    private HttpServer server;
    private String base;
    private final List<Object> calls = new ArrayList<>();
    private long taskCode;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; the real one is read back to build base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Each test starts on Wi-Fi, so the mobile-network rules apply only where a test switches
        // networks.
        network(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * A null type clears the active network, leaving the runnable no network info at all.
     */
    private void network(Integer type) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** length 0 sends a chunked body of unknown length, -1 none. */
    private void serve(String path, int code, int length, String... headers) {
        server.createContext(path, ex -> {
            // headers holds name and value pairs, so it is stepped two at a time and must have
            // even length.
            for (int i = 0; i < headers.length; i += 2) {
                ex.getResponseHeaders().add(headers[i], headers[i + 1]);
            }
            ex.sendResponseHeaders(code, length);
            // Math.max keeps the written body at zero bytes for both the chunked and the no-body
            // cases.
            ex.getResponseBody().write(new byte[Math.max(length, 0)]);
            ex.close();
        });
    }

    private ConnectRunnable connect(String path, boolean allowMobile) throws Exception {
        DownloadTask task = new DownloadTask();
        task.savePath = "file";
        task.allowMobileNetwork = allowMobile;
        task.request = new NetRequest.Builder().setUrl(base + path).setHttpMethod("GET").build();
        return new ConnectRunnable(RuntimeEnvironment.getApplication(), task, new ConnectRunnable.Listener() {
            @Override
            public void onConnected(long code, long length, boolean ranges, NetResponse response) {
                taskCode = code;
                calls.add(length + " " + ranges);
                // The connection is shut down by its task code here because the test reads no
                // body.
                NetTool.shutDown(code);
            }

            @Override
            public void onError(DownloadException error) {
                calls.add(error.getCode());
            }
        });
    }

    private List<Object> run(String path, boolean allowMobile) throws Exception {
        // calls is shared across runs, so it is cleared first; run executes synchronously, so
        // calls is complete on return.
        calls.clear();
        connect(path, allowMobile).run();
        return calls;
    }

    @Test
    public void connectsWithLengthAndRangeSupport() throws Exception {
        serve("/ranges", 200, 5, "Accept-Ranges", "bytes");
        serve("/partial", 206, 3);
        serve("/none", 200, 2, "Accept-Ranges", "none");
        // Accept-Ranges: bytes on a 200 gives ranges true; a 206 without that header and a header
        // value of none both give false.
        assertEquals(Arrays.asList("5 true"), run("/ranges", false));
        assertEquals(Arrays.asList("3 false"), run("/partial", false));
        assertEquals(Arrays.asList("2 false"), run("/none", false));
    }

    @Test
    public void followsRedirectWithNewTaskCode() throws Exception {
        serve("/file", 200, 4);
        serve("/moved", 302, -1, "location", base + "/file");
        serve("/nowhere", 302, -1);
        long before = NetTool.generateTaskCode();
        assertEquals(Arrays.asList("4 false"), run("/moved", false));
        // The code reported after the redirect is expected two above the one drawn just before, so
        // the second hop runs under a new task code.
        assertEquals(before + 2, taskCode);
        // A 302 with no location header ends in error code 106.
        assertEquals(Arrays.asList(106), run("/nowhere", false));
    }

    @Test
    public void failsWithCodes() throws Exception {
        serve("/missing", 404, -1);
        serve("/chunked", 200, 0);
        serve("/file", 200, 4);
        // Expected codes: 20006 for a 404, 20005 for a body of unknown length, 20002 on mobile
        // when mobile is not allowed, and 20001 with no network even when mobile is allowed.
        assertEquals(Arrays.asList(20006), run("/missing", false));
        assertEquals(Arrays.asList(20005), run("/chunked", false));
        network(ConnectivityManager.TYPE_MOBILE);
        assertEquals(Arrays.asList(20002), run("/file", false));
        network(null);
        assertEquals(Arrays.asList(20001), run("/file", true));
    }

    @Test
    public void pauseOrCancelEndsQuietly() throws Exception {
        CountDownLatch entered = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        server.createContext("/slow", ex -> {
            entered.countDown();
            try {
                release.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            ex.sendResponseHeaders(200, 1);
            ex.getResponseBody().write(1);
            ex.close();
        });
        ConnectRunnable paused = connect("/slow", false);
        // Pausing before run means the handler is never entered, so entered stays at 1.
        paused.pause();
        paused.run();
        assertEquals(1, entered.getCount());

        ConnectRunnable canceled = connect("/slow", false);
        Thread thread = new Thread(canceled);
        thread.start();
        // Waiting on entered makes sure the request has reached the server before cancel; release
        // then lets the response through, and the canceled run must still report nothing.
        entered.await();
        canceled.cancel();
        release.countDown();
        thread.join();
        assertTrue(calls.isEmpty());
    }
}
