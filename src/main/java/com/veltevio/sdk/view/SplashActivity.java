/*
 * Shows a splash built in code: a white RelativeLayout holding a full-width background image, a
 * centre icon and a bottom icon. The three are loaded as PNGs by DrawableUtil and sized as
 * fractions of the screen by orientation and SdkConfig's splash type. The first creation registers
 * one lifecycle callback for the process, and a later instance finishes at once while
 * activityCount is above 1. The layout is recomputed on configuration change, and back key presses
 * are swallowed. The handler finishes the activity once signalFirstDone and signalSecondDone have
 * both been called.
 */
package com.veltevio.sdk.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.veltevio.sdkf.config.SdkConfig;
import com.veltevio.sdkf.util.ApplicationHolder;
import com.veltevio.sdkf.util.DrawableUtil;

/**
 * Fades in a splash and, on finish(), starts the com.veltevio.sdk.MAIN activity of this package.
 * Subclasses end it by calling finish() or by sending both signals.
 */
public class SplashActivity extends Activity {
	protected Context context;
	
	private View backgroundView;
	private View iconView;
	private View bottomIconView;
	private RelativeLayout rootLayout;
	
	private int screenWidth;
	private int screenHeight;
	
	/**
	 * Static, so the callbacks are registered on the Application at most once, by the first splash
	 * created on API 14 or higher.
	 */
	private static Application.ActivityLifecycleCallbacks lifecycleCallbacks;
	/**
	 * Read in onCreate; any value above 1 makes a new splash finish immediately.
	 */
	static int activityCount = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		ApplicationHolder.init(getApplication());
		if (lifecycleCallbacks == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			lifecycleCallbacks = new SplashLifecycleCallbacks(this);
			getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
	    }
		Log.i("SplashActivity", "sActivityCount "+activityCount);
		// Comes after the callback registration, and the finish() here still starts the main
		// activity through the override below.
		if (activityCount > 1) {
			finish();
			return;
		}
		context = this;
		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(outMetrics);
		screenWidth  = outMetrics.widthPixels;
		screenHeight = outMetrics.heightPixels;
		
		rootLayout = new RelativeLayout(context);
		rootLayout.setBackgroundColor(Color.WHITE);
		
		backgroundView = new View(this);
		iconView = new View(this);
		bottomIconView = new View(this);
		rootLayout.addView(backgroundView);
		rootLayout.addView(iconView);
		rootLayout.addView(bottomIconView);
		
		layoutViews();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// Fades the whole layout from transparent to opaque over 2000 ms; below API 14 it
			// appears at once.
			ObjectAnimator animator = ObjectAnimator.ofFloat(rootLayout, View.ALPHA, 0, 1);
			animator.setDuration(2000);
			animator.start();
		}
	}
	
	private void layoutViews() {
		RelativeLayout.LayoutParams backgroundParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		RelativeLayout.LayoutParams bottomIconParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		// Runs on every call, including from onConfigurationChanged, setting the same root again.
		setContentView(rootLayout);
		boolean isLandscape = screenWidth > screenHeight;
		int type = SdkConfig.getInstance().getSplashType();
		
		backgroundParams.width = screenWidth;
		if (isLandscape) {
			// Keeps a 1280x720 aspect, so a 1920-wide screen gets a height of 1080. Multiplying
			// before dividing avoids truncating the ratio to 0.
			backgroundParams.height = 720*backgroundParams.width/1280;
			backgroundView.setBackgroundDrawable(DrawableUtil.loadDrawable("gp_sdk_splash_bg_landscape.png", context, screenWidth, screenHeight));
			iconView.setBackgroundDrawable(DrawableUtil.loadDrawable("gp_sdk_splash_icon_landscape.png", context, screenWidth, screenHeight));
		}
		else {
			// Portrait keeps a 1080x1125 aspect, so a 1080-wide screen gets a height of 1125.
			backgroundParams.height = 1125*backgroundParams.width/1080;
			backgroundView.setBackgroundDrawable(DrawableUtil.loadDrawable("gp_sdk_splash_bg_portrait.png", context, screenWidth, screenHeight));
			iconView.setBackgroundDrawable(DrawableUtil.loadDrawable("gp_sdk_splash_icon_portrait.png", context, screenWidth, screenHeight));
		}
		
		applyMiddleLayout(iconParams, isLandscape, type);
		applyBottomLayout(bottomIconParams, isLandscape, type);
		bottomIconView.setBackgroundDrawable(DrawableUtil.loadDrawable("gp_sdk_splash_icon_bottom.png", context, screenWidth, screenHeight));
		
		backgroundView.setLayoutParams(backgroundParams);
		iconView.setLayoutParams(iconParams);
		bottomIconView.setLayoutParams(bottomIconParams);
		
		backgroundView.requestLayout();
		iconView.requestLayout(); 
		bottomIconView.requestLayout();
	}
	
	/**
	 * Types 1 and 2 share one layout, and type 3 centres vertically in landscape. Any other value
	 * uses the last block. Example for landscape type 1 with screenHeight 1080: topMargin 162,
	 * height 608, width 198*608/203 = 593.
	 */
	private void applyMiddleLayout(RelativeLayout.LayoutParams lp, boolean isLandscape, int type) {
		if (type == 1 || type == 2) {
			if (isLandscape) {
				lp.topMargin = (int)(screenHeight * 0.150);
				lp.height = (int)(screenHeight * 0.563);
				lp.width = 198*lp.height/203;
			}
			else {
				lp.topMargin = (int)(screenHeight * 0.210);
				lp.height = (int)(screenHeight * 0.425);
				lp.width = 262*lp.height/272;
			}
		}
		else if (type == 3) {
			if (isLandscape) {
				lp.height = (int)(screenHeight * 0.478);
				lp.width = 270*lp.height/172;
				// In this branch topMargin stays 0, and CENTER_VERTICAL does the placing.
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
			}
			else {
				lp.topMargin = (int)(screenHeight * 0.242);
				lp.height = (int)(screenHeight * 0.338);
				lp.width = 231*lp.height/216;
			}
		}
		else {
			if (isLandscape) {
				lp.topMargin = (int)(screenHeight * 0.300);
				lp.height = (int)(screenHeight * 0.227);
				lp.width = 660*lp.height/245;
			}
			else {
				lp.topMargin = (int)(screenHeight * 0.196);
				lp.height = (int)(screenHeight * 0.268);
				lp.width = 326*lp.height/515;
			}
		}

		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
	}
	
	private void applyBottomLayout(RelativeLayout.LayoutParams lp, boolean isLandscape, int type) {
		// Type 3 returns before any sizing or rules, so the bottom view keeps MATCH_PARENT in both
		// directions.
		if (type == 3) {
			return;
		}
		if (type == 1 || type == 2) {
			if (isLandscape) {
				lp.bottomMargin = (int)(screenHeight * 0.108);
				lp.height = (int)(screenHeight * 0.125);
				lp.width = 170*lp.height/45;
			}
			else {
				lp.bottomMargin = (int)(screenHeight * 0.070);
				lp.height = (int)(screenHeight * 0.067);
				lp.width = 162*lp.height/43;
			}
		}
		else {
			if (isLandscape) {
				lp.bottomMargin = (int)(screenHeight * 0.263);
				lp.height = (int)(screenHeight * 0.102);
			}
			else {
				lp.bottomMargin = (int)(screenHeight * 0.109);
				lp.height = (int)(screenHeight * 0.057);
			}
			// Both orientations share the 602:116 ratio: a portrait screenHeight of 1920 gives
			// height 109 and width 602*109/116 = 565.
			lp.width = 602*lp.height/116;
		}
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

	}
	
	@Override  
	public void onConfigurationChanged(Configuration newConfig) {  
	    // Re-reads the display size, so isLandscape and every fraction follow the new orientation.
	    WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(outMetrics);
		screenWidth  = outMetrics.widthPixels;
		screenHeight = outMetrics.heightPixels;
		layoutViews();
	    super.onConfigurationChanged(newConfig);  
	}	
	
	protected void signalFirstDone() {
		handler.sendEmptyMessage(1001);
	}
	
	protected void signalSecondDone() {
		handler.sendEmptyMessage(1002);
	}
	
	/**
	 * This field initializer runs during construction, before onCreate, on the constructing
	 * thread's looper. The handler keeps only a weak reference to this activity.
	 */
	private Handler handler = new ActivityFinishHandler(this);
	
	@Override
	public void finish() {
		// Every finish, including the duplicate-instance one, launches this action; setPackage
		// keeps the launch inside this app.
		Intent intent = new Intent("com.veltevio.sdk.MAIN");
		intent.setPackage(getPackageName());
		startActivity(intent);
		overridePendingTransition(0,0);
		super.finish();
	}
	
	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN of the back key is consumed; its ACTION_UP and every other key still
        // reach super.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            if(event.getAction() == KeyEvent.ACTION_DOWN){//按下时候拦截
     		   return true;
     	   }
        }
       return super.dispatchKeyEvent(event);
    }
}
