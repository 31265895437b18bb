/*
 * Finishes the held activity, with no transition, only after both message 1001 and message 1002
 * have arrived, in either order. Each message sets its own flag and checks the other. Because the
 * activity is held weakly, a message arriving after it is collected is dropped without setting any
 * flag.
 */
package com.veltevio.sdk.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class ActivityFinishHandler extends Handler {
	private boolean firstDone = false;
	private boolean secondDone = false;
	private final WeakReference<Activity> activityRef;
	
	public ActivityFinishHandler(final Activity activity) {
		activityRef = new WeakReference<Activity>( activity );
	}
	
	@Override
	public void handleMessage(final Message msg) {
		super.handleMessage(msg);
		final Activity activity = activityRef.get();
		if (activity == null) {
			return;
		}
		
		switch (msg.what) {
			case 1001:
				firstDone = true;
				if (secondDone) {
					activity.overridePendingTransition(0,0);
					activity.finish();
				}
				break;
			case 1002:
				secondDone = true;
				if (firstDone) {
					activity.overridePendingTransition(0,0);
					activity.finish();
				}
				break;
		}
	}
}
