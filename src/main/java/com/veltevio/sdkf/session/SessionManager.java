/*
 * Process-wide singleton that drives sessions. start runs once: it registers lifecycle callbacks,
 * records a type-2 session, schedules SyncTask every 30 minutes and schedules a one-shot
 * UploadTask. Sessions are built and persisted through SessionStore. SyncTask later calls
 * loadPendingSessions, uploadBatch and deleteBatch in that order, so stored rows are removed only
 * after an upload reports success. The timing and foreground fields are package-visible because
 * SessionLifecycleCallbacks writes them.
 */
package com.veltevio.sdkf.session;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.veltevio.sdkf.device.TaskScheduler;
import com.veltevio.sdkf.log.Logger;
import com.veltevio.sdkf.protocol.ReportManager;
import com.veltevio.sdkf.protocol.RequestSender;
import com.veltevio.sdkf.protocol.ResponseResult;

import java.util.List;

/**
 * 用户会话管理
 * <p>
 * 本类负责收集会话数据，并缓存到数据库，间隔一段时间后再上报会话数据。
 */
public class SessionManager {
    /**
     * 单例
     */
    private static volatile SessionManager instance;
    /**
     * 应用启动时间戳
     */
    private long launchTime = 0;
    /**
     * 最后一次记录会话的时间戳
     */
    private long lastEventTime = 0;
    //用户resume和pause时间
    long resumeTime = 0;
    /**
     * Zero until the first pause; the callbacks use that to skip the background-threshold check on
     * the first resume.
     */
    long pauseTime = 0;

    /**
     * 应用当前前后台状态
     * 0 未知
     * 1 前台
     * 2 后台
     */
    int foregroundState = 0;

    /**
     * Held so that callbacks are registered at most once per manager.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * 会话是否已开始
     */
    private boolean started = false;
    /**
     * 本地会话信息存储管理
     */
    private SessionStore sessionStore;

    /**
     * Double-checked locking on a volatile field, so every caller gets the same single instance.
     */
    public static SessionManager getInstance() {
        if (SessionManager.instance == null) {
            synchronized (SessionManager.class) {
                if (SessionManager.instance == null) {
                    SessionManager.instance = new SessionManager();
                }
            }
        }

        return SessionManager.instance;
    }

    private SessionManager() {
        sessionStore = new SessionStore();
    }

    /**
     * 开始会话。
     */
    public synchronized void start(Context context) {
        // start is synchronized, so concurrent calls see this flag; a second call only logs a
        // warning and schedules nothing.
        if (started) {
            Logger.warn("[Session] session already started.");
            return;
        }
        started = true;

        // For a context that is neither an Activity nor an Application, its application context is
        // tried. If none is an Application, no callbacks are registered but the initial session
        // and both tasks still go ahead.
        Application app = findApplication(context);
        // 监听应用生命周期
        if (app != null) {
            registerLifecycleCallbacks(app);
        }
        Logger.info("[Session] launch app once, application relaunch");
        launchTime = System.currentTimeMillis();
        recordSession(context, 2);

        // Both tasks get the application context, so they do not keep the passed context alive.
        scheduleSyncTask(context.getApplicationContext());

        scheduleUpload(context.getApplicationContext());
    }

    /**
     * A null context records nothing and leaves lastEventTime unchanged.
     */
    public void recordSession(Context context, int type) {
        if (context != null) {
            lastEventTime = System.currentTimeMillis();
            Session session = sessionStore.createSession(type);
            sessionStore.saveSession(context, session);
        }
    }

    /**
     * 查找Application
     */
    private static Application findApplication(Context context) {
        Application app = null;

        if (context != null) {
            if (context instanceof Activity) {
                app = ((Activity) context).getApplication();
            } else if (context instanceof Application) {
                app = (Application) context;
            } else {
                Context ctx = context.getApplicationContext();
                if (ctx instanceof Application) {
                    app = (Application) ctx;
                }
            }
        }

        return app;
    }

    static String getActivityName(Activity activity) {
        return activity != null ? activity.getClass().getName() : "UnknownActivity";
    }

    private void registerLifecycleCallbacks(Application app) {
        // registerActivityLifecycleCallbacks exists from API 14 on; on older releases nothing is
        // registered and foregroundState stays 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                if (lifecycleCallbacks == null) {
                    lifecycleCallbacks = new SessionLifecycleCallbacks(this);
                    app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
                }
            } catch (Throwable ex) {
                Logger.error("[Session] Can't register Activity Lifecycle Callbacks: " + ex.getMessage());
            }
        }
    }

    public int getForegroundState() {
        return foregroundState;
    }


    /**
     * 安排定时任务读取并且上传未上传的session
     */
    private void scheduleSyncTask(Context context) {
        // 安排一个延时任务定时执行
        long delay = 30 * 60 * 1000;// 多久执行一次任务
        // 30 × 60 × 1000 = 1,800,000 ms between runs; SyncTask logs its next run time using the
        // same figure.
        TaskScheduler.getInstance().schedulePeriodic(new SyncTask(context), delay);
    }

    private void scheduleUpload(final Context context) {

        TaskScheduler.getInstance().schedule(new UploadTask(context), UploadTask.getDelay());
    }

    /**
     * 加载会话，若存在待上报的会话则合并起来打包
     */
    public SessionBatch loadPendingSessions(Context context) {
        List sessions = sessionStore.loadSessions(context);
        // A null or empty result returns null, so callers must null-check before using the batch.
        if (sessions != null && sessions.size() > 0) {
            Logger.info("[Session] Merge " + sessions.size() + " sessions.");
            return new SessionBatch(sessions);
        }
        return null;
    }

    public boolean deleteBatch(Context context, SessionBatch batch) {
        // A null or empty batch returns false without touching storage.
        if (batch != null && batch.getSize() > 0) {
            return sessionStore.deleteSessions(context, batch.getSessions());
        }
        return false;
    }

    public boolean uploadBatch(Context context, SessionBatch batch) {
        if (batch != null) {
            try {
                String payload = batch.toUploadPayload();
                RequestSender sender = new RequestSender();
                ResponseResult res = sender.send(null, payload, false);
                ReportManager.handleResponse(context, res);
                // Success needs a non-null response whose isSuccess is true; the response is
                // passed to ReportManager.handleResponse first, even when null. Any exception
                // returns false.
                return res != null && res.isSuccess();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }

}
