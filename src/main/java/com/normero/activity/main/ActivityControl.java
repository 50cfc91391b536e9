/*
 * Keeps a static list of opened activities; each add first drops entries that are finishing or, on
 * API 17 and up, destroyed, then appends the new one.
 */
package com.normero.activity.main;

import android.app.Activity;

import android.os.Build;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 记录打开的界面, so that they can be closed together
 */
public class ActivityControl {
	private static List<Activity> activities = new ArrayList<Activity>();

	public static void add(Activity activity) {
		Iterator<Activity> it = activities.iterator();
		while (it.hasNext()) {
			Activity a = it.next();
			if (a.isFinishing() || (Build.VERSION.SDK_INT >= 17 && a.isDestroyed())) {
				it.remove();
			}
		}
		activities.add(activity);
	}
}
