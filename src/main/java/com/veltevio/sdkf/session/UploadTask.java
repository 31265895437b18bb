/*
 * getDelay gives 5000 ms, for the caller to schedule this one-shot SyncTask.
 */
package com.veltevio.sdkf.session;

import android.content.Context;

/**
 * 会话开始后的第一次上报，与 SyncTask 相同，只是延时执行一次
 */
class UploadTask extends SyncTask {

    UploadTask(Context context) {
        super(context);
    }

    /**
     * 开始会话后多久上报（毫秒）
     */
    static long getDelay() {
        return 5 * 1000L;
    }
}
