package com.veltevio.sdk.view;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps SplashActivity.activityCount as the number of live activities. The splash that registers
 * these callbacks is created before them and stands in the initial count of 1.
 */
class SplashLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
	
	SplashLifecycleCallbacks(SplashActivity splashActivity) {
	}
	
	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		SplashActivity.activityCount++;
	}
	
	@Override
	public void onActivityStarted(Activity activity) {
		
	}
	
	@Override
	public void onActivityResumed(Activity activity) {
		
	}
	
	@Override
	public void onActivityPaused(Activity activity) {
		
	}
	
	@Override
	public void onActivityStopped(Activity activity) {
		
	}
	
	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		
	}
	
	@Override
	public void onActivityDestroyed(Activity activity) {
		SplashActivity.activityCount--;
	}
}
