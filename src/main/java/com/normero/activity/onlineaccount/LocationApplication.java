/*
 * Initializes the Baidu map SDK with the application context once, when the application is
 * created.
 */
package com.normero.activity.onlineaccount;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;

public class LocationApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		SDKInitializer.initialize(this);
	}
}
