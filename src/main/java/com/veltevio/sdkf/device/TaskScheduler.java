/*
 * Wraps one single-threaded scheduled executor behind a lazily created singleton, so all scheduled
 * tasks run one at a time. They run on a daemon thread, which does not keep the JVM alive.
 */
package com.veltevio.sdkf.device;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 延时与定时任务，在一个后台守护线程上执行
 */
public final class TaskScheduler {
    private static TaskScheduler instance;

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "sdk-task-scheduler");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static synchronized TaskScheduler getInstance() {
        if (instance == null) {
            instance = new TaskScheduler();
        }
        return instance;
    }

    /**
     * 延时 delayMs 毫秒后执行一次
     */
    public void schedule(Runnable task, long delayMs) {
        executor.schedule(task, delayMs, TimeUnit.MILLISECONDS);
    }

    /**
     * 每隔 periodMs 毫秒执行一次，第一次在一个周期之后
     */
    public void schedulePeriodic(Runnable task, long periodMs) {
        // With scheduleAtFixedRate, a run that throws cancels all later runs. A run longer than
        // the period delays the next run rather than overlapping it.
        executor.scheduleAtFixedRate(task, periodMs, periodMs, TimeUnit.MILLISECONDS);
    }
}
