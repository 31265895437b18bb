/*
 * Handles the PPTV init result. Code 0 sets initSucceeded and finishes the splash, which starts
 * the main activity; any other code only shows a short toast.
 */
package com.veltevio.sdk.view;

import android.widget.Toast;

import com.veltevio.sdk.access.GPSDKInitResult;
import com.veltevio.sdk.access.IGPSDKInitObsv;

class GPSplashInitObserver implements IGPSDKInitObsv {
	final GPSplashActivity splashActivity;
	
	GPSplashInitObserver(GPSplashActivity activity) {
		splashActivity = activity;
	}
	
	@Override
	public void onInitFinish(GPSDKInitResult result) {
		if (result.mInitErrCode == 0) {
			GPSplashActivity.initSucceeded = true;
			splashActivity.finish();
		} else {
			Toast.makeText(splashActivity,
					"初始化失败，请检查网络并重启游戏",
					Toast.LENGTH_SHORT).show();
		}
	}
}
