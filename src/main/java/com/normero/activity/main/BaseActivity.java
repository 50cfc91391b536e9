/*
 * Base screen giving each subclass the shared image loader singleton.
 */
package com.normero.activity.main;

import android.app.Activity;

import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseActivity extends Activity {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
}
