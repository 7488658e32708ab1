/*
 * These Robolectric tests drive the game-centre client through AppHost. Each test launches the
 * app, grants the permissions the splash asks for, waits until the game activity is on top, and
 * for most tests also waits until the GameCenterSDK singleton reports initialized. The ApiCallback
 * writes every outcome into got as "code message", so each assertion compares one whole string.
 * Services answer on executor threads, so await alternates real sleeps with advancing the main
 * looper. Several tests bypass the service: they send replies straight to replyMessenger, seed the
 * static callbacks map, or reset the initialized flag to force the waiting paths.
 */
package com.nearme.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.common.model.ApiResult;
import com.nearme.game.sdk.component.proxy.ProxyActivity;
import com.nearme.game.sdk.component.proxy.ProxyApiService;
import com.oppo.AppHost;
import com.oppo.oppoAdsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GameCenterClientTest {
    final AppHost host = new AppHost();
    final List<String> got = new ArrayList<>();
    /**
     * Successes are written as "1001 " plus the message, the same "code message" form that
     * onFailure produces, so the list can be compared as plain strings.
     */
    final ApiCallback cb = new ApiCallback() {
        public void onSuccess(String msg) {
            got.add("1001 " + msg);
        }

        public void onFailure(String msg, int code) {
            got.add(code + " " + msg);
        }
    };

    /** Starts the app from its launcher into the game activity, which creates the client. */
    Activity startGame() throws Exception {
        Activity splash = host.launch();
        // The test grants exactly what the splash last asked for, so every requested permission
        // comes back granted.
        host.answerPermissions(splash, shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        await(() -> host.top() instanceof oppoAdsManager);
        return host.top();
    }

    GameCenterSDK ready() throws Exception {
        startGame();
        await(() -> GameCenterSDK.getInstance().initialized);
        return GameCenterSDK.getInstance();
    }

    /** Lets the main looper's clock run on while the executor threads work. */
    void await(BooleanSupplier done) throws Exception {
        // Each round sleeps 10 ms of real time and runs 100 ms of looper time, so the loop gives
        // up after about 1 s real and 10 s simulated; the final assert then fails the test instead
        // of returning early.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            host.run(100);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Counts only log lines whose message equals the text exactly, so 7001 does not also match
     * 70010.
     */
    static long answered(int code) {
        return ShadowLog.getLogsForTag("GameCenterSDK").stream()
                .filter(l -> l.msg.equals("ProxyApiService: answered request " + code)).count();
    }

    @Test
    public void connectionInitsAndReplaysResumeOnce() throws Exception {
        GameCenterSDK sdk = ready();
        await(() -> answered(7016) == 1);
        // Once connected, init (7001) is answered once and the resume request (7016) is replayed
        // once; the pending code is expected to go back to Integer.MIN_VALUE.
        assertEquals(1, answered(7001));
        assertEquals(Integer.MIN_VALUE, sdk.pendingRequestCode);
        // A further simulated second must not replay 7016 a second time.
        host.run(1000);
        assertEquals(1, answered(7016));
    }

    @Test
    public void repliesReachCallbackOnceExcept7026() throws Exception {
        GameCenterSDK sdk = ready();
        sdk.doApiRequest(7003, cb);
        await(() -> got.size() == 1);
        assertEquals("1001 ok", got.get(0));

        // Seeds two outstanding requests directly, so replies can be sent without going through
        // the service.
        GameCenterClient.callbacks.put(1L, cb);
        GameCenterClient.callbacks.put(2L, cb);
        // Both replies carry result 1004 and reach the callback's onFailure. Afterwards the 7026
        // callback stays registered, while the 7003 one is removed after a single delivery.
        reply(sdk, 1L, 7026, 1004);
        reply(sdk, 2L, 7003, 1004);
        host.run(100);
        assertEquals(List.of("1001 ok", "1004 no", "1004 no"), got);
        assertSame(cb, GameCenterClient.callbacks.get(1L));
        assertNull(GameCenterClient.callbacks.get(2L));

        // Request code 7002 is expected to be rejected by a RuntimeException rather than reported
        // through the callback.
        assertThrows(RuntimeException.class, () -> sdk.doApiRequest(7002, cb));
    }

    /**
     * Builds the reply shape the client reads: an ApiResult under the key "result" in a Bundle,
     * carried as Message.obj and sent to the SDK's reply messenger.
     */
    static void reply(GameCenterSDK sdk, long seq, int requestCode, int resultCode) throws Exception {
        ApiResult result = new ApiResult();
        result.seq = seq;
        result.requestCode = requestCode;
        result.resultCode = resultCode;
        result.resultMsg = "no";
        Bundle bundle = new Bundle();
        bundle.putSerializable("result", result);
        Message message = Message.obtain();
        message.obj = bundle;
        sdk.replyMessenger.send(message);
    }

    @Test
    public void requestFailsWhenServiceNeverBinds() throws Exception {
        // With the proxy service unbindable, the request ends with 1010 "failed for service is
        // null." rather than hanging.
        shadowOf(host.app).declareComponentUnbindable(new ComponentName(host.app, ProxyApiService.class));
        startGame();
        GameCenterSDK sdk = GameCenterSDK.getInstance();
        sdk.doApiRequest(7003, cb);
        await(() -> got.size() == 1);
        assertEquals("1010 failed for service is null.", got.get(0));
    }

    @Test
    public void requestFailsWhenInitTimesOut() throws Exception {
        GameCenterSDK sdk = ready();
        // Clears the flag after a real init, so both requests wait on init. The test expects one
        // to succeed and the other to time out; containsAll leaves their order unchecked.
        sdk.initialized = false;
        sdk.doApiRequest(7003, cb);
        sdk.doApiRequest(7015, cb);
        await(() -> got.size() == 2);
        assertTrue(got.containsAll(List.of("1001 ok", "1010 failed for init not accomplished.")));
    }

    @Test
    public void exitReplyEndsGame() throws Exception {
        GameCenterSDK sdk = ready();
        Activity game = host.top();
        // A pending callback under seq 3 must be dropped when the exit reply ends the game.
        GameCenterClient.callbacks.put(3L, cb);
        List<String> exited = new ArrayList<>();
        sdk.onExit(game, () -> exited.add("exit"));
        await(() -> !exited.isEmpty());
        assertNull(GameCenterClient.callbacks.get(3L));
        assertTrue(game.isFinishing());
        assertTrue(host.reached.contains("com.nearme.game.sdk.component.proxy.ExitActivity"));
    }

    @Test
    public void pluginActivityCarriesSeqAndWaitsForInit() throws Exception {
        GameCenterSDK sdk = ready();
        Activity game = host.top();
        sdk.initialized = false;
        sdk.doStartPluginActivity(game, 7025, cb);
        // Gives background work 100 ms of real time. Nothing may start while init is unfinished.
        Thread.sleep(100);
        assertNull(shadowOf(host.app).peekNextStartedActivity());
        new InitCallback(sdk).onSuccess("");
        // Polls in real time only and never calls host.run, because settle would take the intent
        // from the started-activity queue; peek leaves it there to inspect.
        for (int i = 0; i < 100 && shadowOf(host.app).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
        }
        Intent intent = shadowOf(host.app).peekNextStartedActivity();
        assertEquals(ProxyActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("com.nearme.game.service.ui.activity.LeisureSubjectActivity", intent.getStringExtra("LAUNCH_COMPONENT"));
        assertEquals(7025, intent.getIntExtra("key_request_code", 0));
        // The seq extra must map back to this callback in the static map, which is how the proxy
        // activity's reply finds its way back.
        assertSame(cb, GameCenterClient.callbacks.get(intent.getLongExtra("key_seq", 0)));
        assertSame(sdk.replyMessenger, intent.getParcelableExtra("key_messager"));
        await(() -> got.size() == 1);
        assertEquals("1001 com.nearme.game.service.ui.activity.LeisureSubjectActivity", got.get(0));

        // Without a later InitCallback, the second start gives up with a 1010 message naming the
        // target activity.
        sdk.initialized = false;
        sdk.doStartPluginActivity(game, 7025, cb);
        await(() -> got.size() == 2);
        assertEquals("1010 start LeisureSubjectActivity failed, for init not accomplished.", got.get(1));
    }

    @Test
    public void binderDeathRebindsOnlyWhenDueAndForeground() throws Exception {
        GameCenterSDK sdk = ready();
        List<?> binds = shadowOf(host.app).getBoundServiceConnections();
        int before = binds.size();
        // Two deaths in a row must clear the messenger but add only one new binding (before + 1).
        // The rebind must then run init again, which makes 7001 answered twice.
        GameCenterClient.ServiceDeathRecipient death = sdk.new ServiceDeathRecipient();
        death.binderDied();
        death.binderDied();
        assertNull(sdk.serviceMessenger);
        assertEquals(before + 1, binds.size());
        await(() -> sdk.serviceMessenger != null && answered(7001) == 2 && sdk.initialized);

        // Marks this process as cached, that is not in the foreground; a further death must then
        // neither rebind nor clear the messenger.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                host.app.getPackageName(), android.os.Process.myPid(), null);
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) host.app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
        sdk.new ServiceDeathRecipient().binderDied();
        assertNotNull(sdk.serviceMessenger);
        assertEquals(before + 1, binds.size());
    }
}
