package com.veltevio.sdkf.dao;

import com.veltevio.sdkf.session.Session;

import java.util.List;

/**
 * 会话信息的存取
 */
public interface SessionDao {

    /**
     * @return true if the session was stored; its row id is then set.
     */
    boolean insert(Session session);

    /**
     * @return all stored sessions.
     */
    List queryAll();

    /**
     * @return number of rows removed.
     */
    long delete(List sessions);
}
