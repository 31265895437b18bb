package com.veltevio.sdk.view;

/**
 * Posted to PluginActivity's decor view, so the overlay is shown once the window is attached.
 */
class ShowLoadingTask implements Runnable {
	private final PluginActivity activity;
	
	ShowLoadingTask(PluginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.showLoading("正在加载，请稍候...");
	}
}
