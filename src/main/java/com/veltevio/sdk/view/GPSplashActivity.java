/*
 * Adds SDK initialization to the splash, chosen by the configured channel type. The NORMAL channel
 * starts SplashInitThread, and the PPTV channel calls initSdk with an observer that finishes the
 * splash on success. The static initSucceeded flag records that success. InitBroadcastReceiver
 * also sets it and finishes its stored activity.
 */
package com.veltevio.sdk.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.veltevio.sdk.access.GPApiFactory;
import com.veltevio.sdkf.config.ChannelType;
import com.veltevio.sdkf.config.SdkConfig;

public class GPSplashActivity extends SplashActivity {
	static boolean initSucceeded = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		if (SdkConfig.getInstance().getChannelType()==ChannelType.NORMAL) {
			new SplashInitThread(this).start();
		} else if (SdkConfig.getInstance().getChannelType()==ChannelType.PPTV) {
			GPApiFactory.getGPApi().initSdk(getApplicationContext(), SdkConfig.getInstance()
					.getAppId(), SdkConfig.getInstance().getAppKey(), new GPSplashInitObserver(this));
		}
	}
	
	public static class InitBroadcastReceiver extends BroadcastReceiver {
	    GPSplashActivity splashActivity;

		public void onReceive(final Context context, Intent intent) {
	        if (intent.getAction().equals("GP_SDK_INIT_ACTION")) {
	        	// A missing extra defaults to 0, which counts as success; any other code is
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
}
