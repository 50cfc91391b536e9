/*
 * Places a direct call to one fixed number; the call action needs the call-phone permission.
 */
package com.normero.tool;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 集中实现所有和手机系统相关的工具
 *
 */
public class PhoneTool {
	/**
	 * 直接拨打
	 * @param context
	 */
	public static void callPhone(Context context){
		Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:4000000000"));
		context.startActivity(intent);
	}
}
