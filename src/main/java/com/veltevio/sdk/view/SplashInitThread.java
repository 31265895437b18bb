package com.veltevio.sdk.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.veltevio.sdk.access.GPApiFactory;
import com.veltevio.sdk.access.GPSDKInitResult;
import com.veltevio.sdk.access.IGPSDKInitObsv;
import com.veltevio.sdkf.config.SdkConfig;

/**
 * NORMAL channel: initialises the SDK off the main thread and reports the result with the
 * GP_SDK_INIT_ACTION broadcast, which GPSplashActivity.InitBroadcastReceiver turns into finish().
 */
class SplashInitThread extends Thread {
	private final GPSplashActivity splashActivity;
	
	SplashInitThread(GPSplashActivity activity) {
		splashActivity = activity;
	}
	
	@Override
	public void run() {
		final Context appContext = splashActivity.getApplicationContext();
		// Unregistered once it has taken its result, so a later init finishes only its own splash.
		GPSplashActivity.InitBroadcastReceiver receiver = new GPSplashActivity.InitBroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				appContext.unregisterReceiver(this);
				super.onReceive(context, intent);
			}
		};
		receiver.splashActivity = splashActivity;
		IntentFilter filter = new IntentFilter("GP_SDK_INIT_ACTION");
		// From API 33 a receiver of app broadcasts has to say that it is not exported.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			appContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			appContext.registerReceiver(receiver, filter);
		}
		GPApiFactory.getGPApi().initSdk(appContext, SdkConfig.getInstance().getAppId(),
				SdkConfig.getInstance().getAppKey(), new IGPSDKInitObsv() {
			@Override
			public void onInitFinish(GPSDKInitResult result) {
				Intent intent = new Intent("GP_SDK_INIT_ACTION");
				intent.setPackage(appContext.getPackageName());
				intent.putExtra("GP_SDK_INIT_RESULT", result.mInitErrCode);
				appContext.sendBroadcast(intent);
			}
		});
	}
}
