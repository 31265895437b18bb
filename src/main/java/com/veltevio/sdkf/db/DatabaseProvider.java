/*
 * Lazily builds a single DbHelper on the application context and returns it on every later call;
 * synchronized so concurrent first calls share one.
 */
package com.veltevio.sdkf.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 提供进程内唯一的数据库（crasheye.db）
 */
public class DatabaseProvider {
    private static DbHelper dbHelper;

    public static synchronized SQLiteOpenHelper getDatabase(Context context) {
        if (dbHelper == null) {
            dbHelper = new DbHelper(new DatabaseProvider(), context.getApplicationContext());
        }
        return dbHelper;
    }
}
