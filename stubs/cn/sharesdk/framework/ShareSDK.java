// Stand-in for ShareSDK's entry point (cn.sharesdk.framework.ShareSDK) in this project's build:
// an outside sharing service, not rebuilt here. Initialising it has nothing to do.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
