/*
 * Opens a version-1 SQLite database whose only schema is the session table. A fresh database gets
 * the table built, and any version change drops it and builds it again, so stored sessions do not
 * survive an upgrade.
 */
package com.veltevio.sdkf.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.veltevio.sdkf.table.SessionTable;

class DbHelper extends SQLiteOpenHelper {

    final DatabaseProvider owner;

    public DbHelper(DatabaseProvider owner, Context context) {
        super(context, "crasheye.db", null, 1);
        this.owner = owner;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        (new SessionTable()).createTable(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        (new SessionTable()).upgradeTable(sqLiteDatabase, oldVersion, newVersion);
        // Rebuilds the table that upgradeTable has just dropped.
        onCreate(sqLiteDatabase);
    }
}
