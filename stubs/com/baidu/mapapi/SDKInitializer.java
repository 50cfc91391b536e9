// Stand-in for Baidu's map SDK entry point (com.baidu.mapapi.SDKInitializer) in this project's build:
// an outside service, not rebuilt here. Initialising it has nothing to do.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
