/*
 * Generic table access over a SQLiteOpenHelper. Subclasses convert rows to and from objects and
 * supply the key, name and schema, while this class inserts, reads all rows and deletes by key.
 * tableName and idColumn are not assigned here, so they must be set before any query; idColumn
 * both orders queryAll and matches rows in delete.
 */
package com.veltevio.sdkf.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A table of rows of type T keyed by K; subclasses map rows to objects and give the schema.
 */
public abstract class BaseTable<T, K> {

    protected final SQLiteOpenHelper dbHelper;
    protected String tableName;
    private String idColumn;

    public BaseTable(SQLiteOpenHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    public void setIdColumn(String idColumn) {
        this.idColumn = idColumn;
    }

    public abstract T fromCursor(Cursor c, String[] columns);

    public abstract ContentValues toValues(T obj);

    public abstract K getKey(T obj);

    public abstract T setKey(T obj, K id);

    public abstract Class getIdType();

    public abstract String getTableName();

    public abstract String getCreateSql();

    public abstract void createTable(SQLiteDatabase db);

    public abstract void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * @return true if the row was stored; the new row id is then set on obj.
     */
    public boolean insert(T obj) {
        // SQLiteDatabase.insert returns -1 on failure, which is reported as false and leaves obj's
        // key untouched.
        long rowId = dbHelper.getWritableDatabase().insert(tableName, null, toValues(obj));
        if (rowId == -1) {
            return false;
        }
        // The row id is boxed as a Long and cast to K unchecked, so this assumes K is Long.
        setKey(obj, (K) Long.valueOf(rowId));
        return true;
    }

    public List queryAll() {
        List result = new ArrayList();
        Cursor c = dbHelper.getReadableDatabase().query(tableName, null, null, null, null, null, idColumn);
        try {
            String[] columns = c.getColumnNames();
            while (c.moveToNext()) {
                result.add(fromCursor(c, columns));
            }
        } finally {
            c.close();
        }
        return result;
    }

    /**
     * @return number of rows removed.
     */
    public long delete(List objs) {
        long count = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // All deletes run in one transaction. If any delete throws, endTransaction runs without
        // setTransactionSuccessful and rolls back every row removed so far.
        db.beginTransaction();
        try {
            for (Object obj : objs) {
                count += db.delete(tableName, idColumn + " = ?", new String[]{String.valueOf(getKey((T) obj))});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }
}
