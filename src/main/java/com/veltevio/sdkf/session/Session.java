/*
 * Serializable record of one session as stored and uploaded: database row id, session id string,
 * JSON body, type code and creation time in milliseconds. typeToName maps the type codes 1, 2 and
 * 3 to the names in its return strings. SessionStore fills a new instance with rowId 0 before it
 * is inserted.
 */
package com.veltevio.sdkf.session;

import java.io.Serializable;

/**
 * 一个完整用户会话对象
 */
public class Session implements Serializable {
    /**
     * 会话ID(Session._id)
     */
    private long rowId;
    /**
     * 会话ID
     */
    private String sessionId;
    /**
     * 会话内容 JSON格式
     */
    private String json;
    /**
     * 会话类型( 1,启动会话；2，恢复会话；3，午夜会话)
     */
    private int type;
    /**
     * 会话创建时间
     */
    private long createdAt;

    /**
     * 会话ID(Session._id)
     */
    public long getRowId() {
        return rowId;
    }

    /**
     * 设置会话ID
     */
    public void setRowId(long rowId) {
        // SessionStore.createSession sets this to 0 for a session that has not been stored yet.
        this.rowId = rowId;
    }

    /**
     * 会话内容 JSON格式
     */
    public String getJson() {
        return json;
    }

    /**
     * 设置会话内容 JSON格式
     */
    public void setJson(String json) {
        this.json = json;
    }

    /**
     * 获取会话创建时间
     */
    public long getCreatedAt() {
        return createdAt;
    }

    /**
     * 设置会话创建时间
     */
    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * 获取会话类型（1,启动会话；2，恢复会话；3，午夜会话）
     */
    public int getType() {
        return type;
    }

    /**
     * 设置会话类型（1,启动会话；2，恢复会话；3，午夜会话）
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * 获取会话ID
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * 设置会话ID
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * 将会话类型映射为名称
     */
    public static String typeToName(int type) {
        // Any code other than 1, 2 or 3, including 0, falls through to the empty string.
        if (type == 3) {
            return "midnight_session";
        } else if (type == 1) {
            return "launch_session";
        } else if (type == 2) {
            return "resume_session";
        }

        return "";
    }

    @Override
    public String toString() {
        // Includes the whole JSON body, so the logged text grows with the session content.
        return "Session{" +
                "_id=" + rowId +
                ", sessionId='" + sessionId + '\'' +
                ", json='" + json + '\'' +
                ", type=" + type +
                ", createdAt=" + createdAt +
                '}';
    }
}
