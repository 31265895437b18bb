package com.veltevio.sdk.view;

import android.os.Bundle;

import com.veltevio.sdk.access.GPApiFactory;
import com.veltevio.sdkf.config.ChannelType;
import com.veltevio.sdkf.config.SdkConfig;

public class GPSplashActivity extends SplashActivity {
	static boolean initSucceeded = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// NORMAL starts a SplashInitThread and PPTV calls initSdk with an observer. Any other
		// channel type starts neither, and the splash stays up.
		if (SdkConfig.getInstance().getChannelType()==ChannelType.NORMAL) {
			new SplashInitThread(this).start();
		} else if (SdkConfig.getInstance().getChannelType()==ChannelType.PPTV) {
			GPApiFactory.getGPApi().initSdk(getApplicationContext(), SdkConfig.getInstance()
					.getAppId(), SdkConfig.getInstance().getAppKey(), new GPSplashInitObserver(this));
		}
	}
}
