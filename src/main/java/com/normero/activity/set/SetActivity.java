/*
 * Settings screen: the return button and the Back key close it with a slide-out animation, two
 * rows open the password-reset and security-question screens, and the cancel button logs the user
 * out. Logout clears the login fields in the private "user" preferences, shows a toast, broadcasts
 * "com.intent.logout" and closes the screen. That preferences file is the state this screen shares
 * with the others.
 */
package com.normero.activity.set;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.normero.activity.user.PwdResetActivity;
import com.normero.activity.user.R;
import com.normero.common.ImageSpanTool;
import com.umeng.analytics.MobclickAgent;

public class SetActivity extends Activity implements View.OnClickListener {

	private Button buttonReturn, buttonCancle;
	private RelativeLayout layoutPwd, layoutQuestion;
	/**
	 * The "user" preferences file, holding the login fields that logout clears.
	 */
	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set);
		preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		initView();
	}

	/**
	 * Every clickable view is routed to this activity's single onClick, which switches on the view
	 * id.
	 */
	private void initView() {
		buttonReturn = (Button) findViewById(R.id.button_return);
		ImageSpanTool.setText(this, buttonReturn.getText().toString(),
				buttonReturn);
		buttonCancle = (Button) findViewById(R.id.button_cancle);
		layoutPwd = (RelativeLayout) findViewById(R.id.relativeLayout_pwd);
		layoutQuestion = (RelativeLayout) findViewById(R.id.relativeLayout_question);

		buttonReturn.setOnClickListener(this);
		buttonCancle.setOnClickListener(this);
		layoutPwd.setOnClickListener(this);
		layoutQuestion.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intentSetPwd = null;
		Intent intentQuestion = null;
		switch (v.getId()) {
		case R.id.button_return:
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			break;
		case R.id.button_cancle:
			// 重置为默认值
			SharedPreferences.Editor editor = preferences.edit();
			// A null string removes the key, so later getString calls return their default, as if
			// nobody had logged in.
			editor.putString("userId", null);
			editor.putString("phone", null);
			editor.putBoolean("isConform", false);
			editor.putBoolean("isPrivate", false);
			// commit writes synchronously, so the values are already cleared when the logout
			// broadcast below goes out and any receiver that reads them sees the logged-out state.
			editor.commit();
			
			Toast.makeText(SetActivity.this, "注销成功", Toast.LENGTH_SHORT).show();
			
			// 发送广播登出
			sendBroadcast(new Intent("com.intent.logout"));
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			break;
		case R.id.relativeLayout_pwd:
			intentSetPwd = new Intent(SetActivity.this, PwdResetActivity.class);
			startActivity(intentSetPwd);
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
			break;
		case R.id.relativeLayout_question:
			intentQuestion = new Intent(SetActivity.this,
					SetQuestionActivity.class);
			startActivity(intentQuestion);
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
			break;
		}
	}

	/**
	 * 屏蔽返回键;
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down half of Back is handled; returning true consumes it so the framework
		// does not run its own back handling as well.
		if (keyCode == event.KEYCODE_BACK
				&& event.getAction() == event.ACTION_DOWN) {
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
		// onPageStart here and onPageEnd in onPause use the same label, so the pair brackets one
		// visit to this screen.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("设置");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("设置");
	}

}
