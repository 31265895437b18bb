package com.veltevio.sdkf.util;

public class TextSizeUtil {
    /**
     * 按 3 倍设计稿的像素大小换算为 setTextSize 使用的 sp 值，例如 30 px 得到 10 sp
     */
    public static float toTextSize(int px) {
        return px / 3f;
    }
}
