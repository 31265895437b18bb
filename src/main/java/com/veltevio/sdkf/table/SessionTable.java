/*
 * Maps Session objects to rows of a five-column SQLite table and back, and supplies the
 * conversion, key and schema hooks a generic table base class calls. The row id is the INTEGER
 * PRIMARY KEY column, so it is left out of the insert values and SQLite assigns it. setKey copies
 * a non-null id onto the session.
 */
package com.veltevio.sdkf.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.veltevio.sdkf.dao.BaseTable;
import com.veltevio.sdkf.session.Session;
import com.veltevio.sdkf.dao.SessionDao;

public class SessionTable extends BaseTable<Session, Long> implements SessionDao {

    /**
     * Builds an instance with no helper, which is enough for schema calls such as createTable that
     * take the database directly.
     */
    public SessionTable() {
        this(null);
    }

    public SessionTable(SQLiteOpenHelper dbHelper) {
        super(dbHelper);
        setIdColumn("_id");
        this.tableName = "session";
    }

    @Override
    public Session fromCursor(Cursor c, String[] columns) {
        Session session = new Session();
        // Reads by position, so the cursor's columns must come in create order: _id, session_id,
        // json, type, created_at. The columns argument is not used.
        session.setRowId(c.getLong(0));
        session.setSessionId(c.getString(1));
        session.setJson(c.getString(2));
        session.setType(c.getInt(3));
        session.setCreatedAt(c.getLong(4));
        return session;
    }

    @Override
    public ContentValues toValues(Session obj) {
        ContentValues values = new ContentValues();
        values.put("session_id", obj.getSessionId());
        values.put("json", obj.getJson());
        values.put("type", obj.getType());
        values.put("created_at", obj.getCreatedAt());

        return values;
    }

    @Override
    public Long getKey(Session obj) {
        return obj.getRowId();
    }

    @Override
    public Session setKey(Session obj, Long id) {
        // A null id leaves the existing row id unchanged.
        if (id != null) obj.setRowId(id);
        return obj;
    }

    @Override
    public Class getIdType() {
        return long.class;
    }

    @Override
    public String getTableName() {
        return "session";
    }

    @Override
    public String getCreateSql() {
        return new StringBuilder(" CREATE TABLE `").append("session").append("` (")
                .append("`_id`")
                .append("\tINTEGER PRIMARY KEY\t\t\t")
                .append(",`session_id`")
                .append("\tTEXT\t\t\t")
                .append(",`json`")
                .append("\tTEXT\t\t\t")
                .append(",`type`")
                .append("\tINTEGER\t\t\t")
                .append(",`created_at`")
                .append("\tINTEGER\t\t\t")
                .append(");").toString();
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        db.execSQL(getCreateSql());
    }

    @Override
    public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only drops the table, so the caller must create it again, as the open helper does after
        // an upgrade.
        db.execSQL(new StringBuilder("DROP TABLE IF EXISTS ").append(getTableName()).toString());
    }
}
