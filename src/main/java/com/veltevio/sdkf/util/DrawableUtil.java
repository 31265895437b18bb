/*
 * Decodes an asset image twice: first for its size only, then for pixels at a power-of-two sample
 * size chosen so the result fits within the given screen size.
 */
package com.veltevio.sdkf.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.veltevio.sdkf.log.Logger;

import java.io.InputStream;

public class DrawableUtil {
    /**
     * 从 assets 读取图片；比屏幕大时按 inSampleSize 缩小。图片不存在时返回 null。
     */
    public static BitmapDrawable loadDrawable(String asset, Context context, int screenWidth, int screenHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(context, asset, options);
            int sampleSize = 1;
            // Example: a 2000x1200 image on a 720x1280 screen halves to 1000x600, which is still
            // too wide, then to 500x300, so sampleSize is 4.
            while (options.outWidth / sampleSize > screenWidth || options.outHeight / sampleSize > screenHeight) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            Bitmap bitmap = decode(context, asset, options);
            return bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : null;
        } catch (Throwable ex) {
            Logger.error("[Drawable] Can't load " + asset + ": " + ex);
            return null;
        }
    }

    private static Bitmap decode(Context context, String asset, BitmapFactory.Options options) throws Exception {
        InputStream in = context.getAssets().open(asset);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
