/*
 * Looks up android.os.SystemProperties by name on each call and invokes its static get(String),
 * since that class is not in the public SDK.
 */
package com.veltevio.sdkf.device;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * 系统属性读取（通过反射调用 android.os.SystemProperties）
 */
public final class SystemProperties {

    /**
     * @param context 上下文
     * @param key     属性名
     * @return 属性值；为空或无法读取时返回 null
     */
    public static String get(Context context, String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class);
            String value = (String) method.invoke(null, key);
            // Null stands for both an unset property and an unreadable one, so callers can't tell
            // the two apart.
            return value != null && value.length() > 0 ? value : null;
        } catch (Throwable ex) {
            return null;
        }
    }
}
