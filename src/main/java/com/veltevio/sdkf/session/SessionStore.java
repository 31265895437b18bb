/*
 * Persists Session objects through a SessionDao backed by SessionTable on the database from
 * DatabaseProvider. Every storage method first creates the DAO lazily from the context it is
 * given. createSession builds an unsaved Session whose id and JSON come from
 * ReportManager.create(type).
 */
package com.veltevio.sdkf.session;

import android.content.Context;

import com.veltevio.sdkf.dao.SessionDao;
import com.veltevio.sdkf.db.DatabaseProvider;
import com.veltevio.sdkf.log.Logger;
import com.veltevio.sdkf.protocol.ReportManager;
import com.veltevio.sdkf.table.SessionTable;

import java.util.List;

/**
 * 会话信息存储
 */
public class SessionStore {

    private SessionDao database = null;

    private void ensureDatabase(Context ctx) {
        // The DAO is built from the first context passed and reused for every later call.
        if (database == null) {
            database = new SessionTable(DatabaseProvider.getDatabase(ctx));
        }
    }

    public Session createSession(int type) {
        ReportManager report = ReportManager.create(type);

        Session session = new Session();
        // Row id 0 marks a session that is not yet stored.
        session.setRowId(0);
        session.setSessionId(report.getSessionId());
        session.setType(type);
        session.setCreatedAt(System.currentTimeMillis());
        session.setJson(report.getJson());
        return session;
    }

    /**
     * 插入一条新的会话到持久化存储。
     */
    public boolean saveSession(Context ctx, Session session) {
        ensureDatabase(ctx);
        boolean result = database.insert(session);
        Logger.info("[Session] store new session into db, sessionId=" + session.getSessionId());
        return result;
    }

    public List loadSessions(Context ctx) {
        ensureDatabase(ctx);
        List sessions = database.queryAll();
        if (sessions != null) {
            Logger.info("[Session] find " + sessions.size() + " unSend sessions in db.");
        }
        return sessions;
    }

    public boolean deleteSessions(Context ctx, List sessions) {
        ensureDatabase(ctx);
        long num = database.delete(sessions);
        // True when at least one row was removed, not necessarily every session in the list.
        return num > 0;
    }

}
