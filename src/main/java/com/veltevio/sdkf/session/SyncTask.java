/*
 * Periodic job run through TaskScheduler. It loads pending sessions from SessionManager, uploads
 * them as one batch and deletes them only when the upload reports success. A failed upload leaves
 * the rows stored for the next run. All exceptions are logged so the run ends quietly.
 */
package com.veltevio.sdkf.session;

import android.content.Context;

import com.veltevio.sdkf.log.Logger;

import java.util.Calendar;

class SyncTask implements Runnable {

    private Context context;

    public SyncTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        Logger.info("[SyncTask] start sync.");
        // Locks on the class, so two SyncTask instances scheduled at the same time run one after
        // the other.
        synchronized (SyncTask.class) {
            try {
                SessionManager manager = SessionManager.getInstance();

                SessionBatch batch = manager.loadPendingSessions(context);

                if (batch != null && batch.getSize() > 0) {
                    if (manager.uploadBatch(context, batch)) {
                        Logger.info("[SyncTask] sync success.");
                        // The delete result is not checked; rows that stay stored will be loaded
                        // again on the next run.
                        manager.deleteBatch(context, batch);
                    } else {
                        Logger.error("[SyncTask] sync error.");
                    }
                } else {
                    Logger.info("[SyncTask] nothing to sync.");
                }

                Calendar calendar = Calendar.getInstance();
                // The value is only logged and has to match the period set in scheduleSyncTask.
                calendar.add(Calendar.MILLISECOND, 30*60*1000);
                Logger.info("[SyncTask] Next Sync Task Schedule At " + calendar.getTime().toString());
            } catch (Throwable ex) {
                Logger.error("[SyncTask] sync fail. ");
                ex.printStackTrace();
            }
        }
    }
}
