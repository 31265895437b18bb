package com.veltevio.sdkf.dao;

import java.util.List;

/**
 * Data Access Object interface.
 */
public interface Dao {

    /**
     * Tag for log messages, taken from the interface's simple name, so renaming the interface
     * changes the tag.
     */
    String TAG = Dao.class.getSimpleName();

    /**
     * To check if this message type is supported by current dao.
     *
     * @param msg the message
     * @return true if accept.
     */
    public boolean accept(Object msg);

    /**
     * All the object in current time.
     *
     * @return list of objects.
     */
    public List loadAll();

    /**
     * To persistent all the objects.
     *
     * @param objects the objects.
     * @return number of object saved.
     */
    public int saveAll(List objects);
}
