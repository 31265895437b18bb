/*
 * Robolectric tests for PluginActivity, each started with a boolean mode extra and a permission
 * list. In loading mode it shows a window overlay with a ProgressBar and a non-empty TextView,
 * ignores back, and keeps the overlay until finish(); if the plugin is already loaded, it finishes
 * during create instead. In permission mode it asks only for the permissions not yet granted, then
 * runs the static granted or denied callback and finishes. The callbacks append to calls, so each
 * test checks the order and the number of runs.
 */
package com.veltevio.sdk.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltevio.TestState;
import com.veltevio.sdkf.plugin.PluginLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** PluginActivity's loading overlay and permission requests. */
@RunWith(RobolectricTestRunner.class)
public class PluginActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Collects callback runs in order, so an extra or missing run shows in the list.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestState.reset();
        PluginActivity.grantedCallback = () -> calls.add("granted");
        PluginActivity.deniedCallback = () -> calls.add("denied");
    }

    /**
     * Idles the main looper first so pending window changes are applied. It then returns the first
     * LinearLayout among the attached window views, or null when none is attached, which is how
     * the overlay's removal after finish() is checked.
     */
    private static LinearLayout overlay() {
        shadowOf(Looper.getMainLooper()).idle();
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view instanceof LinearLayout) {
                return (LinearLayout) view;
            }
        }
        return null;
    }

    private PluginActivity start(String extra, String... permissions) {
        Intent intent = new Intent(app, PluginActivity.class).putExtra(extra, true)
                .putExtra("GP_SDK_REQUEST_PERMISSION_LIST", permissions);
        // setup() runs create, start and resume, so a permission request or a finish made while
        // starting is visible on return.
        return Robolectric.buildActivity(PluginActivity.class, intent).setup().get();
    }

    @Test
    public void loadingOverlayShowsUntilFinishUnlessThePluginIsLoaded() {
        PluginActivity loading = start("GP_SDK_LOADINGACTIVITY");
        LinearLayout overlay = overlay();
        assertTrue(overlay.getChildAt(0) instanceof ProgressBar);
        assertTrue(((TextView) overlay.getChildAt(1)).getText().length() > 0);
        loading.onBackPressed();
        assertFalse(loading.isFinishing());
        loading.finish();
        assertNull(overlay());

        // Once the plugin is loaded, create() alone is enough for the activity to be finishing,
        // before any start or resume.
        PluginLoader.getInstance().load(app);
        Intent intent = new Intent(app, PluginActivity.class).putExtra("GP_SDK_LOADINGACTIVITY", true);
        assertTrue(Robolectric.buildActivity(PluginActivity.class, intent).create().get().isFinishing());
    }

    @Test
    public void grantedPermissionsRunTheGrantedCallbackAtOnce() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Every listed permission is already granted, so the activity finishes during setup and
        // the granted callback runs once.
        assertTrue(start("GP_SDK_REQUEST_PERMISSION", Manifest.permission.READ_PHONE_STATE).isFinishing());
        assertEquals(Arrays.asList("granted"), calls);
    }

    @Test
    public void onlyMissingPermissionsAreRequestedAndTheResultPicksTheCallback() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        int[][] results = {{PackageManager.PERMISSION_GRANTED}, {PackageManager.PERMISSION_DENIED}, {}};
        for (int[] result : results) {
            PluginActivity.grantedCallback = () -> calls.add("granted");
            PluginActivity.deniedCallback = () -> calls.add("denied");
            PluginActivity activity = start("GP_SDK_REQUEST_PERMISSION",
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // READ_PHONE_STATE was granted above, so of the two listed permissions only
            // WRITE_EXTERNAL_STORAGE is requested, and the activity stays open until the result
            // arrives.
            String[] requested = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
            assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requested);
            assertFalse(activity.isFinishing());
            activity.onRequestPermissionsResult(100, requested, result);
            assertTrue(activity.isFinishing());
        }
        // An empty result, as when the request is interrupted, counts as granted.
        assertEquals(Arrays.asList("granted", "denied", "granted"), calls);
    }
}
