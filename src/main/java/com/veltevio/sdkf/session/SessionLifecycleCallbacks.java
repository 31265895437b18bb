/*
 * Activity lifecycle listener that SessionManager registers on the Application. It writes the
 * manager's package-visible resumeTime, pauseTime and foregroundState fields directly, and
 * publishes the foreground state to EventTracker under "foreground". A pause stamps the time and
 * marks background (2). A resume stamps the time, marks foreground (1) and records a type-1
 * session when the gap since the last pause is over 30 seconds.
 */
package com.veltevio.sdkf.session;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.veltevio.sdkf.log.Logger;
import com.veltevio.sdkf.protocol.EventTracker;

class SessionLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    final SessionManager manager;

    SessionLifecycleCallbacks(SessionManager manager) {
        this.manager = manager;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        String activityName = SessionManager.getActivityName(activity);
        Logger.info("[Session] " + activityName + " onCreate");
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        String activityName = SessionManager.getActivityName(activity);
        Logger.info("[Session] " + activityName + " onResume");

        manager.resumeTime = System.currentTimeMillis();
        // Example: a pause at 10,000 ms and a resume at 45,000 ms give an offset of 35,000 >
        // 30,000, so a session is recorded. pauseTime 0 means no pause yet, which skips the check
        // on the first resume. Switching between two activities leaves a short gap that stays
        // under the threshold.
        long offset = manager.resumeTime - manager.pauseTime;

        // 从后台恢复超过30秒视为一次新的启动
        if (manager.pauseTime > 0 && offset > 30 * 1000L) {
            Logger.info("[Session] launch app once, activity resume from background " + (offset / 1000) + "s,  over threshold " + 30L + "s");
            manager.recordSession(activity, 1);
        }
        manager.foregroundState = 1;
        // The state is published as the string "1" or "2".
        EventTracker.getInstance().put("foreground", manager.foregroundState + "");

    }

    @Override
    public void onActivityPaused(Activity activity) {
        String activityName = SessionManager.getActivityName(activity);
        Logger.info("[Session] " + activityName + " onPause");
        manager.pauseTime = System.currentTimeMillis();

        manager.foregroundState = 2;
        EventTracker.getInstance().put("foreground", manager.foregroundState + "");
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        String activityName = SessionManager.getActivityName(activity);
        Logger.info("[Session] " + activityName + " onDestroy");

    }
}
