/*
 * Test helper that returns the SDK's singletons and static fields to a fresh state through
 * reflection. It also lets a test override loaded config fields, and pumps the Robolectric main
 * looper while waiting for a condition.
 */
package com.veltevio;

import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;

import com.veltevio.sdk.view.SplashActivity;
import com.veltevio.sdkf.config.SdkConfig;
import com.veltevio.sdkf.db.DatabaseProvider;
import com.veltevio.sdkf.device.TaskScheduler;
import com.veltevio.sdkf.plugin.PluginLoader;
import com.veltevio.sdkf.session.SessionManager;
import com.veltevio.sdkf.util.ApplicationHolder;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;

/** Robolectric keeps the SDK's static state between the tests of one class: this clears it. */
public final class TestState {

    public static void reset() throws Exception {
        // The scheduler's executor is shut down before its instance is dropped, so tasks queued by
        // one test can't run in the next.
        Object scheduler = field(TaskScheduler.class, null, "instance");
        if (scheduler != null) {
            ((ExecutorService) field(TaskScheduler.class, scheduler, "executor")).shutdownNow();
        }
        for (Class<?> type : new Class<?>[]{TaskScheduler.class, SessionManager.class, PluginLoader.class, SdkConfig.class}) {
            set(type, null, "instance", null);
        }
        // The helper is closed before it is cleared, so its open database is released.
        Object db = field(DatabaseProvider.class, null, "dbHelper");
        if (db != null) {
            ((SQLiteOpenHelper) db).close();
        }
        set(DatabaseProvider.class, null, "dbHelper", null);
        set(SplashActivity.class, null, "lifecycleCallbacks", null);
        set(SplashActivity.class, null, "activityCount", 1);
        // This points at the current test Application, which SdkConfig.getInstance reads when it
        // next loads.
        ApplicationHolder.init(RuntimeEnvironment.getApplication());
    }

    /** Sets a field of the shipped settings, as another gp_sdk_config.properties would. */
    public static void config(String name, Object value) throws Exception {
        set(SdkConfig.class, SdkConfig.getInstance(), name, value);
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 1000 rounds with a 10 ms sleep bound the wait at about ten seconds. The loop ends
        // quietly on timeout and leaves the caller's assertion to fail.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle runs tasks posted by whatever made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared on that exact class, not inherited ones.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    private static Object field(Class<?> type, Object target, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
