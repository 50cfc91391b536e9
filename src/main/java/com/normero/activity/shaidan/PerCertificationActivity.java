/*
 * Shows a fixed certification layout, registers the screen with ActivityControl, and closes it
 * with a reverse slide when the back key is pressed, leaving other keys to the default handling.
 */
package com.normero.activity.shaidan;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.normero.activity.main.ActivityControl;
import com.normero.activity.user.R;

public class PerCertificationActivity extends Activity {
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.per_certification);
		ActivityControl.add(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = false;
		int action = event.getAction();
		if (keyCode == KeyEvent.KEYCODE_BACK&& action == KeyEvent.ACTION_DOWN) {
			    finish();
			    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				result = true;
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		return result;
	}
}
