/*
 * Turns activity lifecycle callbacks into page-session reports and shows or hides the picker as
 * the app gains its first started activity or loses its last. On resume, a session with duration
 * -1 is reported and kept as current. On pause, a copy carrying the elapsed time is reported, and
 * the page name becomes the referrer of the next page. All tracking state is static, so every
 * instance shares it.
 */
package com.bytedance.embedapplog.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.embedapplog.IPicker;
import com.bytedance.embedapplog.engine.SessionReporter;
import com.bytedance.embedapplog.event.SessionInfo;
import com.bytedance.embedapplog.util.ExceptionLogger;

import java.util.HashSet;

/**
 * 主要功能：记录页面的进入与退出并上报；应用进入前台时显示事件分析按钮，退到后台时隐藏
 */

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private final IPicker picker;
    /**
     * Count of started activities. Going from 0 to 1 shows the picker.
     */
    private static int startedCount = 0;
    private static String pageName;
    private static long pageStartTime;
    private static String referrerName;
    private static SessionInfo currentSession;
    private static long pauseTime;
    // 记录已创建但尚未进入resume的Activity
    private static final HashSet<Integer> createdActivityHashes = new HashSet<>(8);
    private static Object resumedActivity;
    private static int decorViewHash = -1;

    public ActivityTracker(IPicker picker) {
        this.picker = picker;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        createdActivityHashes.add(activity.hashCode());
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        // The increment runs even when picker is null, so the count stays accurate.
        if (++startedCount == 1 && picker != null) {
            picker.show(true);
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        long now = System.currentTimeMillis();
        String classname = activity.getClass().getName();
        String referrer = pageName;
        SessionInfo session = new SessionInfo();
        session.pageName = !TextUtils.isEmpty("") ? classname + ":" : classname;
        session.startTime = now;
        session.duration = -1L;
        // The referrer is the page name saved by the previous pause, or empty if nothing has
        // paused yet or state was reset on stop.
        session.referrer = referrer != null ? referrer : "";
        // 预先上报
        SessionReporter.report(session);
        currentSession = session;
        // If remove finds no hash, the activity was resumed without a fresh create, so launchType
        // is 1. The first resume after create gives 0.
        boolean returning = !createdActivityHashes.remove(activity.hashCode());
        session.launchType = returning ? 1 : 0;
        // 只处理基础Activity
        if (!activity.isChild()) {
            try {
                decorViewHash = activity.getWindow().getDecorView().hashCode();
                resumedActivity = activity;
            } catch (Exception e) {
                ExceptionLogger.log(e);
            }
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        SessionInfo session = currentSession;
        if (session != null) {
            pageName = session.pageName;
            pauseTime = System.currentTimeMillis();
            // session复制新实例上报,不影响正在进行中的页面的原session
            SessionInfo newSession = session.copy();
            newSession.startTime = pauseTime;
            // For example, resume at 1000 ms and pause at 1600 ms give duration 600 and a start
            // time of 1600.
            long duration = pauseTime - session.startTime;
            if (duration >= 0) {
                newSession.duration = duration;
            } else {
                ExceptionLogger.log(null);
            }
            SessionReporter.report(newSession);
            currentSession = null;
            // 只处理基础Activity结束
            if (!activity.isChild()) {
                decorViewHash = -1;
                resumedActivity = null;
            }
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        // The count only decrements while pageName is set. When it reaches zero, page state is
        // cleared and the picker is hidden.
        if (pageName != null && --startedCount <= 0) {
            pageName = null;
            referrerName = null;
            pageStartTime = 0;
            pauseTime = 0;
            if (picker != null) {
                picker.show(false);
            }
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // ignore
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        createdActivityHashes.remove(activity.hashCode());
    }
}
