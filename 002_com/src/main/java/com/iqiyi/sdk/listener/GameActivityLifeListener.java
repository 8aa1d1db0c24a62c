/*
 * Relays lifecycle events of one activity to a GamePlatform. Registered as application-wide
 * activity callbacks, it compares each event's activity class with a stored name and forwards only
 * pause, resume and destroy. Created, started, stopped and save-state events are ignored.
 */
package com.iqiyi.sdk.listener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.iqiyi.sdk.platform.GamePlatform;

@SuppressLint("NewApi")
public class GameActivityLifeListener implements Application.ActivityLifecycleCallbacks {

	private GamePlatform mGamePlatform;
	private String gameActivityName;

	/**
	 * The name must be non-null, because every matching check calls equals on it.
	 */
	public GameActivityLifeListener(GamePlatform platform,String name){
		this.mGamePlatform = platform;
		this.gameActivityName = name;
	}
	
	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		// Compares the exact runtime class name, so a subclass of the named activity does not
		// match.
		if (gameActivityName.equals(activity.getClass().getName())) {
			mGamePlatform.onActivityDestroy();
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
		if (gameActivityName.equals(activity.getClass().getName())) {
			mGamePlatform.onActivityPause();
		}
	}

	@Override
	public void onActivityResumed(Activity activity) {
		if (gameActivityName.equals(activity.getClass().getName())) {
			mGamePlatform.onActivityResume();
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}
}
