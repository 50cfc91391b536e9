/*
 * Shows an about page with the app's installed version name and a return button. The screen
 * registers itself with ActivityControl in onCreate. The return button and the back key both
 * finish with a slide-out animation, and page start and end are reported to MobclickAgent.
 */
package com.normero.activity.set;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.normero.activity.main.ActivityControl;
import com.normero.activity.user.R;
import com.normero.common.ImageSpanTool;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于我们
 */
public class AboutUsActivity extends Activity implements View.OnClickListener {

	private Button buttonReturn;
	private TextView textViewUpdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		// Adds this screen to ActivityControl's shared list, which also prunes finished entries.
		ActivityControl.add(this);
		initView();
	}

	private void initView() {
		buttonReturn = (Button) findViewById(R.id.button_return);
		ImageSpanTool.setText(this, buttonReturn.getText().toString(),
				buttonReturn);
		buttonReturn.setOnClickListener(this);
		// 当前版本
		textViewUpdate = (TextView) findViewById(R.id.textView_update);
		try {
			// versionName comes from the package manager, for example "当前版本 V" followed by the
			// installed version name.
			textViewUpdate.setText("当前版本 V"
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// If the lookup throws, the layout's own text stays in place.
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key's ACTION_DOWN is consumed; other keys go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("关于我们");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("关于我们");
	}
}
