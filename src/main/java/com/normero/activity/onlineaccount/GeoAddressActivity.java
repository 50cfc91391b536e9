/*
 * Shows a branch office's name and address taken from the "name" and "address" intent extras, with
 * no map. The return button and the back key both finish the screen with a slide-out animation,
 * and page start and end are reported to MobclickAgent in onResume and onPause.
 */
package com.normero.activity.onlineaccount;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.normero.activity.user.R;
import com.normero.common.ImageSpanTool;
import com.umeng.analytics.MobclickAgent;

/**
 * 营业部地址：显示营业部名称和地址（不带地图）
 */
public class GeoAddressActivity extends Activity implements View.OnClickListener {

	private Button buttonReturn;
	private TextView textViewName;
	private TextView textViewAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.geo_address);
		initView();
	}

	private void initView() {
		buttonReturn = (Button) findViewById(R.id.button_return);
		ImageSpanTool.setText(this, buttonReturn.getText().toString(),
				buttonReturn);
		buttonReturn.setOnClickListener(this);
		textViewName = (TextView) findViewById(R.id.textView_name);
		// A missing extra gives null, which TextView shows as empty text.
		textViewName.setText(getIntent().getStringExtra("name"));
		textViewAddress = (TextView) findViewById(R.id.textView_address);
		textViewAddress.setText(getIntent().getStringExtra("address"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the return button is registered, so this is the only case.
		case R.id.button_return:
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key's ACTION_DOWN is consumed; every other key goes to super.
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
		// Paired with onPageEnd in onPause so the time this screen is visible is recorded.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("营业部地址");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("营业部地址");
	}
}
