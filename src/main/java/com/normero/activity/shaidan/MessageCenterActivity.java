/*
 * Hosts a two-tab message screen that swaps a received-messages fragment and a sent-messages
 * fragment into R.id.tabcontent. onCreate builds two bottom-aligned layout params and reads the
 * stored user id, then initView shows the received tab first. Each tab click recolours both
 * labels, moves the thick underline to the chosen tab and commits a replace with a freshly created
 * fragment given the same argument bundle. onResume and onPause report the page to the analytics
 * agent in matching pairs.
 */
package com.normero.activity.shaidan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.normero.activity.main.ActivityControl;
import com.normero.activity.user.R;
import com.normero.common.ImageSpanTool;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("NewApi")
public class MessageCenterActivity extends Activity implements OnClickListener{
	private Button buttonReturn;
	private FragmentManager fragmentManager;
	private Fragment fragment = null;
	private RelativeLayout relativeLayoutReceive, relativeLayoutSend;
	private SharedPreferences preferences;
	private TextView textviewReceive, textviewSend;
	private Bundle bundle;
	private View viewSend,viewReceive;
	private Button buttonSend;
	private LayoutParams rl1;
	private LayoutParams rl2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_center);
		ActivityControl.add(this);
		// Underline for the selected tab: full width, 5 pixels high, pinned to the bottom of its
		// tab.
		rl1 = new LayoutParams(LayoutParams.MATCH_PARENT, 5);
		rl1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		
		// Underline for the unselected tab: 1 pixel high, also bottom-aligned.
		rl2 = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		rl2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		
		
		preferences = getSharedPreferences("user", MODE_PRIVATE);
		initView();
	}

	@SuppressLint("NewApi")
	private void initView() {
		buttonReturn = (Button) findViewById(R.id.button_return);
		ImageSpanTool.setText(MessageCenterActivity.this, buttonReturn.getText()
				.toString(), buttonReturn);
		relativeLayoutReceive = (RelativeLayout) findViewById(R.id.relativelayout_receive);
		relativeLayoutSend = (RelativeLayout) findViewById(R.id.relativelayout_send);
		textviewReceive = (TextView) findViewById(R.id.textview_receive);
		textviewSend = (TextView) findViewById(R.id.textview_send);
		viewReceive = (View) findViewById(R.id.view_receive);
		viewSend = (View) findViewById(R.id.view_send);
		buttonSend = (Button) findViewById(R.id.button_send);
		buttonReturn.setOnClickListener(this);
		buttonSend.setOnClickListener(this);
		relativeLayoutReceive.setOnClickListener(this);
		relativeLayoutSend.setOnClickListener(this);
		bundle = new Bundle();
		// Built once and shared by every fragment this screen creates; if no user id was saved,
		// the value passed on is null.
		bundle.putString("userId", preferences.getString("userId", null));
		
		fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		fragment = new MessageReceiveFragment();
		fragment.setArguments(bundle);
		// No tab styling is applied here, so the initial look of the received tab comes from the
		// layout.
		transaction.replace(R.id.tabcontent, fragment);
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			this.finish();
			overridePendingTransition((R.anim.slide_left_in),
					(R.anim.slide_right_out));
			break;
		// 发送消息
		case R.id.button_send:
			// The send screen opens on top, and this activity stays in the back stack.
			Intent intentSend = new Intent(this,MessageSendActivity.class);
			startActivity(intentSend);
			break;
		// 收信箱
		case R.id.relativelayout_receive:
			textviewReceive.setTextColor(getResources().getColor(
					R.color.yeild_color));
			viewReceive.setLayoutParams(rl1);
			textviewSend.setTextColor(Color.BLACK);
			viewSend.setLayoutParams(rl2);
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// A new fragment instance is created on every click, even when that tab is already
			// showing, so its state is rebuilt each time.
			fragment = new MessageReceiveFragment();
			fragment.setArguments(bundle);
			transaction.replace(R.id.tabcontent, fragment);
			transaction.commit();
			break;
		// 发信箱
		case R.id.relativelayout_send:
			textviewSend.setTextColor(getResources().getColor(
					R.color.yeild_color));
			viewSend.setLayoutParams(rl1);
			textviewReceive.setTextColor(Color.BLACK);
			viewReceive.setLayoutParams(rl2);
			FragmentTransaction transaction2 = fragmentManager.beginTransaction();
			fragment = new MessageSendFragment();
			fragment.setArguments(bundle);
			transaction2.replace(R.id.tabcontent, fragment);
			transaction2.commit();
			break;
		default:
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			this.finish();
			overridePendingTransition((R.anim.slide_left_in),
					(R.anim.slide_right_out));
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Paired with onPageEnd in onPause, so the page is timed for each period it is visible.
		MobclickAgent.onPageStart("消息中心");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("消息中心");
	}
}
