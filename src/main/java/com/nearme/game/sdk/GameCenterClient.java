/*
 * Installs a plugin library and binds a proxy service in the game's main process. Its Messenger
 * carries serialized ApiRequest objects to the plugin, and replies return on replyMessenger, where
 * they are matched to ApiCallbacks by sequence number in the static callbacks map. Requests are
 * queued on a shared executor as SendRequestTask. Each task waits on serviceLock until
 * onServiceConnected sets serviceMessenger, then on initLock until the 7001 request sent at each
 * connection succeeds through InitCallback. Application lifecycle callbacks and an instrumentation
 * hook both report activity pauses, and paired counters drop the second report of the same pause.
 * Subclasses map request codes to plugin activity names for doStartPluginActivity.
 */
package com.nearme.game.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.hook.InstrumentationCallback;
import com.nearme.game.sdk.common.lifecycle.ActivityTracker;
import com.nearme.game.sdk.common.lifecycle.InstrumentationHook;
import com.nearme.game.sdk.common.model.ApiRequest;
import com.nearme.game.sdk.common.model.ApiResult;
import com.nearme.game.sdk.common.model.biz.GameCenterSettings;
import com.nearme.game.sdk.common.util.AppUtil;
import com.nearme.game.sdk.common.util.GCExecutor;
import com.nearme.game.sdk.common.util.IOUtil;
import com.nearme.game.sdk.common.util.LongSparseArray;
import com.nearme.game.sdk.common.util.MainThreadHandler;
import com.nearme.game.sdk.component.proxy.ExitActivity;
import com.nearme.game.sdk.component.proxy.ProxyActivity;
import com.nearme.game.sdk.component.proxy.ProxyApiService;
import com.nearme.plugin.framework.LogUtils;
import com.nearme.plugin.framework.PluginLoader;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 游戏中心SDK客户端：安装并绑定插件服务，通过Messenger转发API请求并分发结果回调。
 */
public abstract class GameCenterClient {

    /**
     * Static, so shared by every client instance; each SendRequestTask and each plugin-activity
     * launch is queued here, and those tasks may block on serviceLock or initLock while they run.
     */
    private static GCExecutor executor = new GCExecutor();

    /**
     * Receives what==1 messages whose obj is {callback, result}, built by SendRequestTask and
     * doStartPluginActivity for local failures; it also runs the posted retryBindRunnable and
     * initTimeoutRunnable.
     */
    protected final Handler mHandler;
    /**
     * Set by the first onResume only and not replaced afterwards.
     */
    protected WeakReference<Activity> gameHomeAct;
    /**
     * Called at the end of the 2001 exit flow in replyMessenger, only when it is not null.
     */
    protected GameExitCallback mAppExitCallback;

    protected Context mContext;

    protected GameCenterSettings mGameCenterSettings;

    /**
     * Keyed by seq, computed as currentTimeMillis plus the callback's hashCode in SendRequestTask
     * and doStartPluginActivity; an entry is removed when its reply arrives, except for request
     * 7026, and all entries are dropped by destroy.
     */
    static LongSparseArray<ApiCallback> callbacks = new LongSparseArray<ApiCallback>();

    /**
     * 初始化完成前也可直接发送的请求码
     */
    static List<Integer> initIgnoreList = new ArrayList<Integer>();
    static {
        // 7001 is the init request sent from onServiceConnected; without this exemption it would
        // wait on initLock for the very init it is meant to complete.
        initIgnoreList.add(7001);
        initIgnoreList.add(7015);
    }

    /**
     * When settings.isSingleGame is set, doApiRequest throws for any code not in this list; the
     * list includes 7001, 7016 and 7017, so init and resume/pause reporting still run in that
     * mode.
     */
    private static List<Integer> singleGameRequestCodes = new ArrayList<Integer>();
    static {
        singleGameRequestCodes.add(7001);
        singleGameRequestCodes.add(7003);
        singleGameRequestCodes.add(7008);
        singleGameRequestCodes.add(7011);
        singleGameRequestCodes.add(7012);
        singleGameRequestCodes.add(7022);
        singleGameRequestCodes.add(7013);
        singleGameRequestCodes.add(7009);
        singleGameRequestCodes.add(7010);
        singleGameRequestCodes.add(7015);
        singleGameRequestCodes.add(7016);
        singleGameRequestCodes.add(7017);
        singleGameRequestCodes.add(7018);
        singleGameRequestCodes.add(7021);
        singleGameRequestCodes.add(7023);
        singleGameRequestCodes.add(7024);
        singleGameRequestCodes.add(7025);
        singleGameRequestCodes.add(7026);
        singleGameRequestCodes.add(7027);
        singleGameRequestCodes.add(7028);
        singleGameRequestCodes.add(7031);
        singleGameRequestCodes.add(7029);
        singleGameRequestCodes.add(7030);
        singleGameRequestCodes.add(7032);
    }

    /**
     * Runs in a fixed order: lifecycle hooks, handler and logging setup, plugin install,
     * main-process check, then the asynchronous bind. A failed install or a call from another
     * process throws RuntimeException, after the hooks have already been registered.
     */
    protected GameCenterClient(Context context, GameCenterSettings settings) {
        LogUtils.log("GCInternal", "Hook init.");
        // These callbacks are registered only when the application context is an Application;
        // otherwise pauses come from the instrumentation hook alone.
        if (context.getApplicationContext() instanceof Application) {
            ((Application)context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {
                    // 两个计数相差一时跳过本次暂停回调
                    if(appLifecycleCount + 1 == instrumentationCount) {
                        // Example: both counters start at 0, and the instrumentation pause fires
                        // first, raising instrumentationCount to 1 and sending 7017; here 0 + 1 ==
                        // 1, so this count catches up to 1 and returns, and the pause is reported
                        // once.
                        appLifecycleCount += 1;
                        return;
                    }
                    // The counter advances even for ProxyActivity, so the two counts stay aligned
                    // across proxy pauses.
                    appLifecycleCount += 1;
                    if(!(activity instanceof  ProxyActivity)) {
                        onPause();
                        LogUtils.log("GCInternal", "ActivityLifeCycleListener::registerActivityLifecycleCallbacks::onActivityPause::" + activity);
                    }
                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }

                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {

                }
            });
        }
        // onActivityResumed above is empty, so resume reporting (request 7016) depends on this
        // hook alone.
        InstrumentationHook.init(context, new InstrumentationCallback() {
            @Override
            public void onActivityCreate(Activity activity) {

            }

            @Override
            public void onActivityStart(Activity activity) {

            }

            @Override
            public void onActivityResume(Activity activity) {
                // ProxyActivity is what doStartPluginActivity launches for plugin screens, so its
                // resume is not reported as the game resuming.
                if(!(activity instanceof  ProxyActivity)) {
                    onResume(activity);
                    LogUtils.log("GCInternal", "ActivityLifeCycleListener::InstrumentationCallback::onActivityResume::" + activity);
                }
            }

            @Override
            public void onActivityPause(Activity activity) {
                // 两个计数相差一时跳过本次暂停回调
                if(instrumentationCount + 1 == appLifecycleCount) {
                    // Mirror of the application-side check: if that callback already counted this
                    // pause, this count catches up and returns without a second 7017.
                    instrumentationCount += 1;
                    return;
                }
                instrumentationCount += 1;
                if (!(activity instanceof ProxyActivity)) {
                    onPause();
                    LogUtils.log("GCInternal", "ActivityLifeCycleListener::InstrumentationCallback::onActivityPause::" + activity);
                }
            }

            @Override
            public void onActivityStop(Activity activity) {

            }

            @Override
            public void onActivityDestroy(Activity activity) {

            }
        });

        // Kept as the application context; later binding, unbinding, toasts and the ExitActivity
        // start all go through it.
        mContext = context.getApplicationContext();
        mGameCenterSettings = settings;

        mHandler = new MainThreadHandler() {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    // 1001 is the only code treated as success here and in replyMessenger; the
                    // locally built failures carry 1010 and so always go to onFailure.
                    case 1:
                        if (msg.obj != null && msg.obj instanceof Object[]) {
                            Object[] objs = (Object[]) msg.obj;
                            ApiCallback callback = (ApiCallback) objs[0];
                            ApiResult result = (ApiResult) objs[1];
                            if (callback != null && result != null) {
                                // 获取返回状态码
                                if (1001 != result.resultCode) {
                                    callback.onFailure(result.resultMsg, result.resultCode);

                                } else {
                                    callback.onSuccess(result.resultMsg);
                                }
                            }

                        }
                        break;
                }
            }
        };

        // Read before bindApiService, which passes it to the service as LOG_ENABLE.
        debugMode = settings.isDebugModel;
        LogUtils.logInit(debugMode, "GameCenterSDK");

        // 安装插件
        int installStatus = PluginLoader.install(context, "oppo_game_service.so", "oppo_game_service_202703.so");
        if (PluginLoader.INSTALL_STATUS_FAILED == installStatus) {
            // 安装插件失败
            throw new RuntimeException("install game service failed!");
        }

        String curProcess = AppUtil.getCurrentProcessName(context);
        String pkgName = context.getApplicationInfo().packageName;
        // The process counts as the main one only when its name equals the package name; this
        // check runs after the install above has already happened.
        boolean isRunInMainProcess = pkgName.equals(curProcess);

        if (!isRunInMainProcess) {
            throw new RuntimeException("请参照接入文档只能在游戏主进程中调用init操作!");
        }

        if (PluginLoader.INSTALL_STATUS_REINSTALL == installStatus) {// 插件重新安装，结束旧的插件进程
            AppUtil.exitSdkPluginProcess(context);
            LogUtils.log("GCInternal", "PluginLoader.INSTALL_STATUS_REINSTALL");
        }

        // Binding completes later in onServiceConnected; requests made before then wait inside
        // SendRequestTask.
        bindApiService(context);
    }

    /**
     * Called from the constructor, ServiceDeathRecipient and retryBindRunnable, always with the
     * same serviceConnection. The extras tell the proxy service which plugin file and component to
     * run, which activity class hosts plugin screens, and the logging settings.
     */
    private void bindApiService(Context context) {
        LogUtils.log("GCInternal", "bindApiService");
        Intent intent = new Intent(context, ProxyApiService.class);
        intent.putExtra("PLUGIN_NAME", "oppo_game_service.so");
        intent.putExtra("LAUNCH_COMPONENT", "com.nearme.game.service.ui.service.ApiPluginService");
        intent.putExtra("PARAM_COMM_ACT_NAME", ProxyActivity.class.getName());
        intent.putExtra("LOG_ENABLE", debugMode);
        intent.putExtra("LOG_TAG", "GameCenterSDK");
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

    }

    /**
     * Android throws IllegalArgumentException when the connection is not registered; it is caught
     * here, so a repeated call only prints a trace in debug mode.
     */
    final void unbindApiService() {
        if (mContext != null && serviceConnection != null) {
            try {
                mContext.unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
                if (LogUtils.sDebug) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Overwritten in the constructor from settings.isDebugModel before any bind happens.
     */
    private boolean debugMode = true;
    /**
     * Allows one rebind per wait cycle: retryBindRunnable clears it on its first run and restores
     * it after giving up; onServiceConnected also restores it.
     */
    private AtomicBoolean canRetryBind = new AtomicBoolean(true);

    // 已绑定服务的Messenger
    Messenger serviceMessenger;

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.log("GCInternal", "onServiceConnected service = " + service);

            // Set before notifyAll below, so the SendRequestTasks woken on serviceLock find a
            // non-null Messenger.
            serviceMessenger = new Messenger(service);

            // 无论之前是否已初始化，每次serviceConnection都得强制重新初始化一次
            initialized = false;
            synchronized (serviceLock) {
                LogUtils.log("GCInternal", "onServiceConnected release lock.");
                serviceLock.notifyAll();
            }
            canRetryBind.set(true);
            // 7001 is in initIgnoreList, so this request is sent without waiting on initLock; its
            // InitCallback then sets initialized and wakes the requests waiting for init.
            doApiRequest(7001, mGameCenterSettings, new InitCallback(GameCenterClient.this));
            try {
                // The death recipient handles a dying plugin process; onServiceDisconnected only
                // clears the Messenger.
                service.linkToDeath(new ServiceDeathRecipient(), 0);

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            LogUtils.log("GCInternal", "onServiceDisconnected.");
            // Requests issued after this wait on serviceLock and schedule retryBindRunnable.
            serviceMessenger = null;
        }
    };

    /**
     * Rebinds when the service binder dies, unless the previous death seen by this instance was
     * under 1000 ms ago or the game is not in the foreground.
     */
    final class ServiceDeathRecipient implements IBinder.DeathRecipient {
        private long lastDeathTime;

        @Override
        public final void binderDied() {
            long currentTime = System.currentTimeMillis();
            long diff = currentTime - lastDeathTime;
            // lastDeathTime starts at 0, so the first death on a new recipient always passes the
            // time test. A second death on the same recipient 500 ms later gives diff 500 < 1000
            // and is skipped, with lastDeathTime still moved forward.
            if (diff < 1000l || !AppUtil.isGameForground(mContext)) {
                lastDeathTime = currentTime;
                return;
            }

            LogUtils.log("GCInternal", "::ChildProcessStatusListener:binderDied");
            // bindApiService returns before connecting; serviceMessenger is cleared first and set
            // again in onServiceConnected.
            serviceMessenger = null;
            bindApiService(mContext);
            lastDeathTime = currentTime;
        }
    }

    /**
     * Zero-length array used only as a monitor: SendRequestTask waits on it for a connection, and
     * onServiceConnected or retryBindRunnable wakes it.
     */
    final byte[] serviceLock = new byte[0];

    /**
     * SendRequestTask posts this 1000 ms after it starts waiting. If still unbound, the first run
     * clears canRetryBind, rebinds and reposts itself. A second unbound run finds the flag false,
     * wakes the waiters, which then fail with "service is null", and restores the flag. A waiting
     * request therefore gives up after about 2 s, and nothing happens if a connection arrived
     * first.
     */
    Runnable retryBindRunnable = new Runnable() {
        @Override
        public final void run() {
            synchronized(serviceLock) {
                if (null == serviceMessenger) {
                    if(canRetryBind.compareAndSet(true, false)) {
                        LogUtils.log("GCInternal", "retry bind service.");
                        bindApiService(mContext);
                        // Reposting itself makes the next run the timeout step of this cycle.
                        mHandler.postDelayed(this, 1000l);
                    }
                    else {
                        LogUtils.log("GCInternal", "waitService time out after retry release lock.");
                        serviceLock.notifyAll();
                        canRetryBind.set(true);
                    }
                }
            }
        }
    };

    /**
     * Guards initialized; SendRequestTask and doStartPluginActivity wait on it, and InitCallback
     * or initTimeoutRunnable wakes them.
     */
    final byte[] initLock = new byte[0];
    /**
     * Reset to false in onServiceConnected and set to true only by InitCallback.onSuccess.
     */
    boolean initialized = false;
    // 留待初始化后执行
    int pendingRequestCode = Integer.MIN_VALUE;

    /**
     * Posted with a 5000 ms delay by each init waiter; it wakes them without setting initialized,
     * so they report failure code 1010.
     */
    Runnable initTimeoutRunnable = new Runnable() {
        @Override
        public final void run() {
            synchronized (initLock) {
                if (!initialized) {
                    LogUtils.log("GCInternal", "do init timeout release lock.");
                    initLock.notifyAll();
                }
            }
        }
    };

    /**
     * Sent as replyTo with each request and as key_messager to plugin activities. Only a Bundle
     * whose "result" is an ApiResult is handled; anything else is ignored.
     */
    Messenger replyMessenger = new Messenger(new MainThreadHandler() {
        @SuppressWarnings("unchecked")
        @Override
        public final void handleMessage(Message msg) {
            if (!(msg.obj instanceof Bundle)) {
                return;
            }

            Bundle bundle = (Bundle) msg.obj;
            Serializable serializable = bundle.getSerializable("result");
            if (serializable == null) {
                return;
            }

            if (serializable instanceof ApiResult) {
                ApiResult result = (ApiResult) serializable;

                if (2001 == result.resultCode) {// 需要退出游戏，走退出流程
                    // 2001 tears everything down: destroy unbinds and ends the plugin process,
                    // game activities are finished, ExitActivity is started, and the exit callback
                    // runs. The result then still goes on to its own callback below.
                    destroy();
                    ActivityTracker.finishGameActivities();
                    try {
                        Intent intent = new Intent();
                        intent.putExtra("PARAM_START_PLUGIN_INTERNAL_ACTIVITIE", true);
                        intent.setClass(mContext, ExitActivity.class);
                        // NEW_TASK is required because mContext is the application context, not an
                        // activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (mContext != null) {
                            mContext.startActivity(intent);
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    LogUtils.log("GCInternal", "solveServerInvoke :: RESULT_CODE_EXIT_GAME");
                    GameExitCallback gameExitCallback = mAppExitCallback;
                    if (gameExitCallback != null) {
                        gameExitCallback.exitGame();
                    }

                }

                // A result whose seq has no registered callback, such as one sent without a
                // callback, is only logged.
                ApiCallback apiCallback = callbacks == null ? null : callbacks.get(result.seq);
                if (apiCallback != null) {

                    if (1001 == result.resultCode) {// 成功

                        apiCallback.onSuccess(result.resultMsg);

                    } else {// 失败

                        apiCallback.onFailure(result.resultMsg, result.resultCode);
                    }

                    if (7026 != result.requestCode) {// 7026 请求的回调保留，不在此移除
                        callbacks.remove(result.seq);
                    }
                }

                LogUtils.log("GCInternal", "finish handle request " + result.requestCode);
            }
        }
    });

    /**
     * These overloads pass null for params and/or callback; a null object leaves request.params
     * unset.
     */
    void doApiRequest(int requestCode) {
        doApiRequest(requestCode, null, null);
    }

    void doApiRequest(int requestCode, ApiCallback callback) {
        doApiRequest(requestCode, null, callback);
    }

    void doApiRequest(int requestCode, Object object) {
        doApiRequest(requestCode, object, null);
    }

    void doApiRequest(int requestCode, Object object, ApiCallback callback) {
        // Before init, only the latest resume or pause request is kept; an earlier pending one is
        // overwritten, and InitCallback.onSuccess replays it once init succeeds.
        if (!initialized && (7016 == requestCode || 7017 == requestCode)) {
            LogUtils.log("GCInternal", "receive resume or pause before init accomplish, request is " + requestCode);
            pendingRequestCode = requestCode;
            return;
        }

        ApiRequest request = new ApiRequest();
        request.requestCode = requestCode;
        if (null != object) {
            request.params = IOUtil.ObjectToByte(object);
        }

        LogUtils.log("GCInternal", "receive request " + request.requestCode);

        // Checked on the caller's thread before queueing, so the RuntimeException reaches the
        // caller instead of the executor.
        if (mGameCenterSettings.isSingleGame && !singleGameRequestCodes.contains(request.requestCode)) {
            throw new RuntimeException("单机游戏请勿调用登录、支付、退出引导之外的其他接口, requestCode = " + request.requestCode);
        }
        executor.execute(new SendRequestTask(this, request, callback));
    }

    void doStartPluginActivity(final Context context, final int requestCode, final ApiCallback callback) {
        executor.execute(new Runnable() {

            @Override
            public void run() {

                // The subclass supplies the activity class name, which is appended to the plugin's
                // activity package for LAUNCH_COMPONENT.
                final String targetComponentName = getTargetComponent(requestCode);

                LogUtils.log("GCInternal", "::doStartPluginActivity");

                if (!initialized && !initIgnoreList.contains(requestCode)) {
                     LogUtils.log("GCInternal", "::doStartPluginActivity:!intialized&&!initCheckIgnoreList.contains(requestCode)");

                    try {
                        synchronized (initLock) {
                            if (!initialized) {

                                LogUtils.log("GCInternal", "::doStartPluginActivity:intialized = " + initialized);

                                // Same 5000 ms wait as SendRequestTask; after a timeout,
                                // initialized is still false and the failure branch below runs.
                                mHandler.postDelayed(initTimeoutRunnable, 5000l);
                                initLock.wait();
                            }
                        }
                    } catch (InterruptedException e) {

                        e.printStackTrace();
                    }

                    if (!initialized) {
                        String msg = "start " + targetComponentName + " failed, for init not accomplished.";
                        if (callback != null) {//  初始化超时后不再拉起客户端进程，只进行失败回调
                            ApiResult result = new ApiResult();
                            result.resultCode = 1010;
                            result.resultMsg = msg;
                            Message message = mHandler.obtainMessage(1);
                            message.obj = new Object[] { callback, result };
                            mHandler.sendMessage(message);
                        }
                        LogUtils.log("GCInternal", msg);
                        return;
                    }
                }

                Intent intent = new Intent(context, ProxyActivity.class);

                intent.putExtra("PLUGIN_NAME", "oppo_game_service.so");
                intent.putExtra("LAUNCH_COMPONENT", "com.nearme.game.service.ui.activity." + targetComponentName);

                if(null != callback) {
                    // Uses the same seq scheme as SendRequestTask, so the plugin activity's reply
                    // through replyMessenger finds this callback in callbacks.
                    long seq = System.currentTimeMillis() + callback.hashCode();
                    intent.putExtra("key_seq", seq);
                    intent.putExtra("key_request_code", requestCode);
                    intent.putExtra("key_messager", replyMessenger);
                    if (null != callbacks) {
                        callbacks.put(seq, callback);
                    }
                }

                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (!(context instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                LogUtils.log("GCInternal", "::doStartPluginActivity context = " + context);
                context.startActivity(intent);

            }
        });
    }

    protected abstract String getTargetComponent(int requestCode);

    /**
     * Removes both pending runnables and clears the static callbacks, so no outstanding callback
     * fires afterwards. It unbinds only while a Messenger is held, but always ends the plugin
     * process when mContext is set.
     */
    synchronized void destroy() {

        // 移除待执行的任务并清理回调
        mHandler.removeCallbacks(retryBindRunnable);

        mHandler.removeCallbacks(initTimeoutRunnable);

        callbacks.clear();

        if (mContext != null) {
            if (null != serviceMessenger) {
                unbindApiService();
            }

            AppUtil.exitSdkPluginProcess(mContext);
        }
    }

    /**
     * Count the pauses seen by each lifecycle source; a pause is reported only when its count does
     * not trail the other source's count by exactly one.
     */
    private int appLifecycleCount = 0;
    private int instrumentationCount = 0;

    /**
     * Sends 7016, which doApiRequest holds in pendingRequestCode while init is not done.
     */
    void onResume(Activity activity) {
        if(null == gameHomeAct) {
           gameHomeAct = new WeakReference<Activity>(activity);
        }
        doApiRequest(7016);
    }

    /**
     * Sends 7017, deferred the same way as 7016 before init.
     */
    void onPause() {
        doApiRequest(7017);
    }

}
