/*
 * Shows a single message passed in by the launching intent. Its theme, sender name and time go
 * into text views, and its content is rendered as HTML in a WebView. The return button or the back
 * key closes the screen with a slide animation, and the page is reported to the analytics agent
 * while visible.
 */
package com.normero.activity.shaidan;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.normero.activity.main.ActivityControl;
import com.normero.activity.user.R;
import com.normero.common.ImageSpanTool;
import com.normero.entity.shaidan.MessageCenter;
import com.umeng.analytics.MobclickAgent;

public class MessageDetailsActivity extends Activity implements
		OnClickListener {

	private TextView textviewSendName, textviewTheme;
	private Button buttonReturn;
	private MessageCenter messageCenter;
	private WebView webview;
	private TextView textViewTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_details);
		ActivityControl.add(this);
		// The intent must carry a MessageCenter under "messageCenter"; initView reads it without a
		// null check.
		messageCenter = (MessageCenter) getIntent().getSerializableExtra(
				"messageCenter");
		initView();
	}

	private void initView() {
		buttonReturn = (Button) findViewById(R.id.button_return);
		ImageSpanTool.setText(MessageDetailsActivity.this, buttonReturn.getText()
				.toString(), buttonReturn);
		buttonReturn.setOnClickListener(this);
		textviewTheme = (TextView) findViewById(R.id.textview_theme);
		textviewSendName = (TextView) findViewById(R.id.textview_send_name);
		textViewTime = (TextView) findViewById(R.id.textView_time);
		webview = (WebView) findViewById(R.id.webview);
		textviewTheme.setText(messageCenter.getTheme());
		textviewSendName.setText(messageCenter.getAdminName());
		textViewTime.setText(messageCenter.getTime());
		setWebviewData(messageCenter.getContent());
	}

	@Override
	public void onClick(View v) {
		// Only the return button has this listener, so no view id check is needed.
		this.finish();
		overridePendingTransition((R.anim.slide_left_in),
				(R.anim.slide_right_out));
	}

	private void setWebviewData(String html) {
		webview.getSettings().setDefaultTextEncodingName("UTF-8"); 
		// With a null base URL the content is loaded as standalone HTML decoded as UTF-8, so
		// relative links in it resolve against about:blank.
		webview.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
	}

	@Override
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
		MobclickAgent.onPageStart("消息详情");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("消息详情");
	}
}
