package com.veltevio.sdk.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GPSplashActivity$InitBroadcastReceiver extends BroadcastReceiver {
    GPSplashActivity splashActivity;

	public void onReceive(final Context context, Intent intent) {
        if (intent.getAction().equals("GP_SDK_INIT_ACTION")) {
        	// A missing result extra defaults to 0 and counts as success. Any other value is
        	// ignored and the splash stays open.
        	switch (intent.getIntExtra("GP_SDK_INIT_RESULT", 0)) {
	    	    case 0:
	    	    	GPSplashActivity.initSucceeded = true;
	    	        splashActivity.finish();
	    	    	break;
	    	    default:
	    	    	break;
	    	}
        }
    }
}
