/*
 * A helper activity with two modes, chosen by intent extras. The loading mode shows a rounded
 * translucent spinner window unless PluginLoader already reports loaded. The permission mode
 * requests runtime permissions and reports through static callbacks. Callers set grantedCallback
 * and deniedCallback before starting it; whichever one runs clears both, so a pair fires at most
 * once. An intent with neither extra finishes at once.
 */
package com.veltevio.sdk.view;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltevio.sdkf.plugin.PluginLoader;
import com.veltevio.sdkf.util.DisplayUtil;
import com.veltevio.sdkf.util.LogUtil;
import com.veltevio.sdkf.util.TextSizeUtil;

import java.util.ArrayList;

public class PluginActivity extends Activity {
	/**
	 * Pixels per dp from DisplayUtil; it is set only in loading mode and scales every size in
	 * showLoading.
	 */
	private float density;
	private LinearLayout loadingView;
	public static PluginActivity instance;
	public static Runnable grantedCallback;
	public static Runnable deniedCallback;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState){
		super.onCreate(savedInstanceState);	

		if (getIntent().getBooleanExtra("GP_SDK_LOADINGACTIVITY", false)) {	
			if (PluginLoader.getInstance().isLoaded()) {
				finish();
			}
			density = DisplayUtil.getDensity();
			instance = this;
			LogUtil.log("PluginActivity", "onCreate");
			// Posting defers ShowLoadingTask until the decor view's message queue runs, after the
			// window has been set up.
			getWindow().getDecorView().post(new ShowLoadingTask(this));
		}
		else if (getIntent().getBooleanExtra("GP_SDK_REQUEST_PERMISSION", false)) {
			// Before API 23 permissions are granted at install time, so the granted callback runs
			// directly.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				String[] permissions = getIntent().getStringArrayExtra("GP_SDK_REQUEST_PERMISSION_LIST");
				java.util.List<String> requestList = new ArrayList<String>();
				boolean permissionGranted = true;
				// Only the permissions not yet granted are requested: with three passed and one
				// missing, requestPermissions gets a one-element array. A null or empty list
				// counts as granted.
				if (permissions != null && permissions.length > 0) {
					for (String permission : permissions) {
						if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
							permissionGranted = false;
							requestList.add(permission);
						}
					}
					if (permissionGranted == false) {
						// Request code 100 is matched in onRequestPermissionsResult, and the
						// activity stays open until that result arrives.
						requestPermissions(requestList.toArray(new String[requestList.size()]), 100);
					}
					else {
						runGrantedCallback();
						finish();
					}
				}
				else {
					runGrantedCallback();
					finish();
				}
			}
			else {
				runGrantedCallback();
				finish();
			}
		}
		else
			finish();
	}
	
	/**
	 * Clears both callbacks after running, so a later result cannot fire the other one; when
	 * grantedCallback is null, nothing is cleared.
	 */
	private void runGrantedCallback() {
		if (grantedCallback != null) {
			grantedCallback.run();
			grantedCallback = null;
			deniedCallback = null;
		}
	}
	
	private void runDeniedCallback() {
		if (deniedCallback != null) {
			deniedCallback.run();
			deniedCallback = null;
			grantedCallback = null;
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 100:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					boolean allGranted = true;
					// An empty grantResults array leaves allGranted true, so the granted callback
					// runs.
					for (int result : grantResults) {
						if (result != PackageManager.PERMISSION_GRANTED) {
							allGranted = false;
							break;
						}
					}
					if (allGranted == true) {
						runGrantedCallback();
					}
					else {
						runDeniedCallback();
					}
					finish();
				}
				else {
					runGrantedCallback();
					finish();
				}
				break;
		}
	}
	
	@Override
	public void onBackPressed() {
		
	}
	
	@Override
	public void finish() {
		// The loading view was added to the WindowManager rather than the content view, so it must
		// be removed by hand. getParent() is non-null only while it is attached. Errors are
		// printed and finishing continues.
		if (loadingView != null && loadingView.getParent() != null) {
			try {
				WindowManager window = getWindowManager();
				window.removeView(loadingView);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		super.finish();
	}
	
	@Override
	protected void onDestroy() {
		// Drops the static reference, so a destroyed loading activity and its views can be freed.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Builds a vertical 25dp spinner above str on a rounded panel and adds it as its own
	 * wrap-content window.
	 */
	protected void showLoading(final String str) {
		LogUtil.log("PluginActivity", "showloading");

		ProgressBar progressBar = new ProgressBar(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams((int)(25*density), (int)(25*density));
        progressBar.setLayoutParams(layoutParams);
        progressBar.setIndeterminate(false);
		
        // The pivot of 12.5dp is half of the 25dp bar, so it spins about its centre. At density 2
        // that is 25px inside a 50px box, one turn per 2000 ms.
        RotateAnimation animation = new RotateAnimation(0, 360, (int)(12.5*density), (int)(12.5*density));
        animation.setDuration(2000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        progressBar.startAnimation(animation);
	
        TextView textView = new TextView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, (int)(12*density), 0, 0);
        textView.setLayoutParams(lp);
        textView.setText(str);
        textView.setTextSize(TextSizeUtil.toTextSize(10*3));
        textView.setTextColor(Color.parseColor("#ffffff"));
        
        loadingView = new LinearLayout(this);
        loadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loadingView.setPadding((int)(25*density), (int)(20*density), (int)(25*density), (int)(20*density));

        
        // The eight values are the x and y radii of the four corners, all 10dp.
        float[] radius = new float[]{
        		10*density, 10*density, 10*density, 10*density, 10*density, 10*density, 10*density, 10*density
        };
        RoundRectShape rr = new RoundRectShape(radius, null, null); //创建圆角矩形要画的形状
        ShapeDrawable drawable = new ShapeDrawable(rr);
        // #99000000 is black at alpha 0x99, which is 153 of 255, about 60% opaque.
        drawable.getPaint().setColor(Color.parseColor("#99000000"));
        loadingView.setBackgroundDrawable(drawable);
        
        loadingView.setOrientation(LinearLayout.VERTICAL);
        loadingView.setGravity(Gravity.CENTER);
        loadingView.addView(progressBar);
        loadingView.addView(textView);
        		 
		final WindowManager window = getWindowManager();
		final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.flags = params.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN;
		// Together with FLAG_DIM_BEHIND below, this dims the activity behind the panel by half.
		params.dimAmount = 0.5f;
		params.flags = params.flags | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			params.flags = params.flags | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
		params.format = PixelFormat.RGBA_8888;
		// From here loadingView is attached, and finish() relies on that to remove it.
		window.addView(loadingView, params);
	}
}
