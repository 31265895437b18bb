/*
 * Static slot for the Application; getApplication returns null until init has run.
 */
package com.veltevio.sdkf.util;

import android.app.Application;

/**
 * 持有应用的 Application
 */
public class ApplicationHolder {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }
}
