/*
 * Thread-safe key-value store of current state. ConcurrentHashMap rejects null keys and values,
 * and getValues returns a copy, so later puts don't change a report that is being built.
 */
package com.veltevio.sdkf.protocol;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 当前事件状态（如前后台状态），写入之后生成的会话 JSON
 */
public class EventTracker {
    private static final EventTracker instance = new EventTracker();

    private final Map<String, String> values = new ConcurrentHashMap<String, String>();

    public static EventTracker getInstance() {
        return instance;
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    /**
     * @return 当前所有值的副本
     */
    public Map<String, String> getValues() {
        return new HashMap<String, String>(values);
    }
}
