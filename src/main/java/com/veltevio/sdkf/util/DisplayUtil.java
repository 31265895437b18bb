/*
 * Reads density from the system Resources, so it needs no Context.
 */
package com.veltevio.sdkf.util;

import android.content.res.Resources;

public class DisplayUtil {
    /**
     * 系统屏幕密度，1 dp 对应的像素数
     */
    public static float getDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }
}
