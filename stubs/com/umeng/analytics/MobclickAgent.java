// Stand-in for Umeng's analytics agent (com.umeng.analytics.MobclickAgent) in this project's build:
// an outside statistics service, not rebuilt here. Every call the app makes is accepted and ignored.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	/**
	 * Empty: unlike Umeng's agent, no session is recorded.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}
}
