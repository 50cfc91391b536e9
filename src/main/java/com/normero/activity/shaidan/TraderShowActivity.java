/*
 * Activity that registers itself with ActivityControl on creation and sets no content view.
 */
package com.normero.activity.shaidan;

import android.app.Activity;
import android.os.Bundle;

import com.normero.activity.main.ActivityControl;

public class TraderShowActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityControl.add(this);
	}
}
