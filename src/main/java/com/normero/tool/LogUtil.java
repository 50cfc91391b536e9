/*
 * Reports whether external storage is mounted, by comparing its state with MEDIA_MOUNTED.
 */
package com.normero.tool;

import android.os.Environment;

public class LogUtil {

	/**
	 * 是否存在SD卡
	 */
	public static boolean isSDExits() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
