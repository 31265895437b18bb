/*
 * Computes and creates the SDK's directory layout; every field is a static string that stays null
 * until init runs. A platform name, chosen from SdkConfig's platform type, names two trees. One
 * sits under the external storage root, or under an app-private fallback when
 * WRITE_EXTERNAL_STORAGE is not granted, and holds the app, log and plugin-backup directories. The
 * other sits under the app's private data directory and holds the plugin, dex, opt and lib
 * directories.
 */
package com.veltevio.sdkf.storage;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.veltevio.sdkf.config.SdkConfig;

import java.io.File;

/**
 * SDK文件路径管理
 */
public class StoragePaths {
    /**
     * 文件存储目录
     */
    public static String appDir;//<存储根目录>/<平台>/sdk/<pkg>
    public static String sdkDir;//data/data/<pkg>/<平台>/sdk

    public static String pluginDir;//插件目录
    public static String dexDir;//插件中的dex目录
    public static String optDir;//插件中的opt目录
    public static String libDir;//插件中的lib目录


    public static String logDir;//<存储根目录>/<平台>/sdk/<pkg>/log
    public static String pluginBackupDir;//<存储根目录>/<平台>/sdk/plugin_backup
    public static String platformDir;//<存储根目录>/<平台>

    private static String storagePermission = "android.permission.WRITE_EXTERNAL_STORAGE";

    public static void init(Context context) {
        String platformName = "guopan";
        // Only types 1, 2 and 3 change the name; any other value keeps the default.
        if (SdkConfig.getInstance().getPlatformType() == 1) {
            platformName = "llgame";
        } else if (SdkConfig.getInstance().getPlatformType() == 2) {
            platformName = "xsdk";
        } else if (SdkConfig.getInstance().getPlatformType() == 3) {
            platformName = "lmgame";
        }
        String storageRoot = getStorageRoot(context);// sdcard内部存储
        // With root "/storage/emulated/0" and package "a.b", appDir becomes
        // "/storage/emulated/0/<platform>/sdk/a.b".
        appDir = storageRoot + File.separator + platformName + "/sdk/" + context.getPackageName();//获取外部app目录
        logDir = appDir + "/log";
        pluginBackupDir = storageRoot + File.separator + platformName +"/sdk/" + "plugin_backup";
        platformDir = storageRoot + File.separator + platformName;

        ensureDir(appDir);
        ensureDir(logDir);
        ensureDir(pluginBackupDir);

        // getDir creates "images" if it is missing; its parent is the app's private data
        // directory, so the sdk tree is placed beside it.
        String rootsDir = context.getDir("images", Context.MODE_PRIVATE).getParentFile().getAbsolutePath();// data/data/<pkg>/images的父目录，即data/data/<pkg>

        sdkDir = rootsDir + File.separator + platformName + "/sdk";//内部存储目录 data/data/<pkg>/<平台>/sdk
        pluginDir = sdkDir + "/plugin";
        dexDir = pluginDir + "/dex";
        optDir = dexDir + "/opt";
        // libDir is nested under dexDir, as is optDir.
        libDir = dexDir + "/lib";

        ensureDir(sdkDir);
        ensureDir(pluginDir);
        ensureDir(dexDir);
        ensureDir(optDir);
        ensureDir(libDir);
        // platformDir normally already exists here, because mkdirs for appDir created its parents.
        ensureDir(platformDir);
    }

    public static void ensureDir(String dir) {
        try {
            File file = new File(dir);
            // mkdirs also creates missing parents; its result is not checked, so a failure leaves
            // the path absent without any error.
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String getStorageRoot(Context c) {
        String root;
        // 通常情况下，被授权的APP可以访问sdcard目录，这里做一个防护。
        if (c.checkCallingOrSelfPermission(storagePermission)
                == PackageManager.PERMISSION_GRANTED) {
            // With the permission granted, the root is the external storage directory. Otherwise
            // it is the app's private data directory (the parent of "temp_external"), so the
            // "external" tree then lives in private storage.
            root = Environment.getExternalStorageDirectory().getPath();
        } else {
            root = c.getDir("temp_external", Context.MODE_PRIVATE)
                    .getParentFile().getAbsolutePath();
        }

        return root;
    }
}
