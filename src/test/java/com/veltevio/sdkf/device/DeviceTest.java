/*
 * Robolectric tests for device information, the SDK folders and shell commands, fed by values set
 * on Robolectric shadows. The ROM version follows a fixed order of system properties.
 * StoragePaths.init places the folders in private data or on external storage depending on the
 * storage permission, and names the platform folder by platformType. ShellExecutor lists output
 * lines before error lines and must not stall on a full error pipe.
 */
package com.veltevio.sdkf.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.veltevio.TestState;
import com.veltevio.sdkf.storage.StoragePaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** Device information, the SDK folders and shell commands. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestState.reset();
    }

    @Test
    public void deviceInfoReadsIdsPropertiesMemoryAndStorage() {
        // READ_PHONE_STATE is granted so the device and subscriber ids can be read.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("86ABC");
        shadowOf(telephony).setSubscriberId("46001X");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "A1B2");
        ShadowSystemProperties.override("ro.product.cpu.abilist", "arm64-v8a,armeabi-v7a");
        ShadowSystemProperties.override("androVM.vbox_dpi", "160");
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 40, 30);

        // Ids come back in lower case: "86ABC" gives "86abc".
        assertEquals("86abc", DeviceInfo.getImei(app));
        assertEquals("46001x", DeviceInfo.getImsi(app));
        assertEquals("a1b2", DeviceInfo.getAndroidId(app));
        assertEquals("arm64-v8a", DeviceInfo.getCpuAbi(app));
        // Three properties are joined as name=value with ';', with NA for each unset one; only the
        // middle one is set here.
        assertEquals("ro.genymotion.version=NA;androVM.vbox_dpi=160;qemu.sf.fake_camera=NA", DeviceInfo.getEmulatorInfo(app));
        // registerStats takes total, free and available block counts. The result is {available,
        // total} in bytes, using the shadow's 4096-byte blocks, so 30 and 100 blocks give 122880
        // and 409600; the 40 free blocks are not used.
        assertArrayEquals(new long[]{30 * 4096L, 100 * 4096L}, DeviceInfo.getDataStorage());

        MemorySnapshot memory = MemoryInfo.getSnapshot();
        long[] available = DeviceInfo.getMemory();
        // The test sets no memory values, so only bounds are checked: available memory is positive
        // and no more than the total.
        assertTrue(memory.total > 0 && available[0] > 0 && available[0] <= memory.total);
    }

    @Test
    public void romVersionTakesTheFirstVendorPropertyElseFingerprintAndRomId() {
        ShadowSystemProperties.override("ro.build.fingerprint", "acme/phone:15");
        ShadowSystemProperties.override("ro.build.rom.id", "R7");
        // With no vendor property set, the result is the fingerprint, then '/', then the rom id.
        assertEquals("acme/phone:15/R7", DeviceInfo.getRomVersion(app));

        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_9");
        assertEquals("HuaWei/EMOTION/EmotionUI_9", DeviceInfo.getRomVersion(app));
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
        // With both vendor properties set, the one set last wins, so it is looked up before the
        // other.
        assertEquals("XiaoMi/MIUI/V12", DeviceInfo.getRomVersion(app));
    }

    @Test
    public void permissionCheckerTellsDeclaredFromUndeclared() {
        assertTrue(PermissionChecker.hasPermission(app, Manifest.permission.INTERNET));
        assertFalse(PermissionChecker.hasPermission(app, Manifest.permission.CAMERA));
        assertFalse(PermissionChecker.hasPermission(app, " "));
    }

    @Test
    public void sdkFoldersLieInPrivateDataWithoutTheStoragePermission() {
        StoragePaths.init(app);
        String dataRoot = app.getDir("x", Context.MODE_PRIVATE).getParent();
        // Without WRITE_EXTERNAL_STORAGE, all six folders are made under the data root.
        assertEquals(dataRoot + "/guopan/sdk/" + app.getPackageName(), StoragePaths.appDir);
        assertEquals(dataRoot + "/guopan/sdk/plugin/dex/lib", StoragePaths.libDir);
        for (String dir : new String[]{StoragePaths.appDir, StoragePaths.logDir, StoragePaths.pluginBackupDir,
                StoragePaths.optDir, StoragePaths.libDir, StoragePaths.platformDir}) {
            assertTrue(dir, new File(dir).isDirectory());
        }
    }

    @Test
    public void sdkFoldersAreNamedByPlatformTypeAndGoExternalWithThePermission() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String[] names = {"llgame", "xsdk", "lmgame"};
        for (int type = 1; type <= 3; type++) {
            // platformType 1 to 3 picks names[type - 1]. init is called again for each type so the
            // paths are worked out anew.
            TestState.config("platformType", type);
            StoragePaths.init(app);
            String platformDir = Environment.getExternalStorageDirectory().getPath() + "/" + names[type - 1];
            assertEquals(platformDir, StoragePaths.platformDir);
            assertTrue(new File(platformDir + "/sdk/plugin_backup").isDirectory());
        }
    }

    @Test
    public void shellCommandGivesOutputLinesThenErrorLines() {
        String[] command = {"sh", "-c", "echo out1; echo err1 >&2; echo out2"};
        // All standard output lines come first, then the error lines, even though err1 was written
        // between out1 and out2.
        assertEquals(Arrays.asList("out1", "out2", "err1"), ShellExecutor.execCommand(app, command));
    }

    @Test
    public void shellCommandWithMoreErrorOutputThanThePipeHoldsStillEnds() throws Exception {
        // About 100 KB on the error stream, more than a pipe buffer, while standard output is open.
        String[] command = {"sh", "-c", "seq 20000 >&2; echo out"};
        // The command runs on another thread with a 20-second bound, so a stall fails the test.
        // The 20000 error lines plus one output line give 20001 lines, with out at index 0 and
        // seq's last number at index 20000.
        List lines = CompletableFuture.supplyAsync(() -> ShellExecutor.execCommand(app, command)).get(20, TimeUnit.SECONDS);
        assertEquals(20001, lines.size());
        assertEquals("out", lines.get(0));
        assertEquals("20000", lines.get(20000));
    }
}
