/*
 * Robolectric tests that build GPSplashActivity with setup() and check what SDK initialisation
 * leaves behind on the NORMAL channel. On success the splash finishes, the MAIN action is started
 * in the SDK package, one session is stored, and the app, log and lib folders exist. With an empty
 * appKey, a non-zero result is broadcast and the splash stays open. Each test begins with
 * TestState.reset() before any TestState.config call.
 */
package com.veltevio.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.veltevio.TestState;
import com.veltevio.sdkf.session.SessionStore;
import com.veltevio.sdkf.storage.StoragePaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The launcher splash on the NORMAL channel of the shipped settings. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        TestState.reset();
    }

    @Test
    public void initialisesTheSdkThenFinishesAndStartsMain() throws Exception {
        final GPSplashActivity splash = Robolectric.buildActivity(GPSplashActivity.class).setup().get();
        // The finish is awaited rather than asserted straight after setup(), since it may come
        // after setup returns; the assertions run only once isFinishing() is true.
        TestState.await(splash::isFinishing);

        assertTrue(splash.isFinishing());
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals("com.veltevio.sdk.MAIN", main.getAction());
        assertEquals("com.veltevio.sdk", main.getPackage());
        assertEquals(1, new SessionStore().loadSessions(splash).size());
        for (String dir : new String[]{StoragePaths.appDir, StoragePaths.logDir, StoragePaths.libDir}) {
            assertTrue(dir, new File(dir).isDirectory());
        }
    }

    @Test
    public void emptyAppKeyLeavesTheSplashOpen() throws Exception {
        TestState.config("appKey", "");
        final Application app = RuntimeEnvironment.getApplication();
        GPSplashActivity splash = Robolectric.buildActivity(GPSplashActivity.class).setup().get();
        // The result is read from the first broadcast. getIntExtra defaults to 0, so the check
        // needs the extra to be present and non-zero.
        TestState.await(() -> !shadowOf(app).getBroadcastIntents().isEmpty());

        Intent result = shadowOf(app).getBroadcastIntents().get(0);
        assertTrue(result.getIntExtra("GP_SDK_INIT_RESULT", 0) != 0);
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
