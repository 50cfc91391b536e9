/*
 * Lets the user compose and send a message with a title and content. Publishing checks both
 * fields, disables the button and hands the request to a worker thread, which builds a GET URL
 * with the escaped, URL-encoded text and posts PUBLISH_OK or PUBLISH_FAIL to handler. On success
 * the handler opens SuccessActivity and closes this screen; on failure it re-enables the button
 * and shows a toast.
 */
package com.normero.activity.shaidan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.normero.activity.user.R;
import com.normero.activity.user.SuccessActivity;
import com.normero.common.EscapeTool;
import com.normero.common.ImageSpanTool;
import com.normero.common.InternetRequest;

import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 发站内信界面
 */
public class MessageSendActivity extends Activity implements View.OnClickListener {
	private Button buttonReturn;
	private Button buttonPublish;
	private EditText editTextTitle;
	private EditText editTextContent;
	private SharedPreferences preferences;
	private ExecutorService executorService;
	protected static final int PUBLISH_OK = 1;
	protected static final int PUBLISH_FAIL = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_message);
		executorService = Executors.newCachedThreadPool();
		preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		initView();
	}

	/** 初始化View */
	private void initView() {
		buttonReturn = (Button) findViewById(R.id.button_return);
		ImageSpanTool.setText(MessageSendActivity.this, buttonReturn.getText()
				.toString(), buttonReturn);
		buttonPublish = (Button) findViewById(R.id.button_publish);
		editTextTitle = (EditText) findViewById(R.id.editText_title);
		editTextContent = (EditText) findViewById(R.id.editText_content);
		buttonPublish.setOnClickListener(this);
		buttonReturn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			finish();
			// Called after finish so the slide animation applies to this screen closing.
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			break;

		case R.id.button_publish:
			// Only spaces are stripped before the emptiness test, so a title of three spaces is
			// rejected while one of tabs or line breaks passes; the title is checked before the
			// content.
			if (!"".equals(editTextTitle.getText().toString()
					.replaceAll(" ", ""))) {
				if (!"".equals(editTextContent.getText().toString()
						.replaceAll(" ", ""))) {
					// Disabling and dimming the button blocks a second send while one is running;
					// only PUBLISH_FAIL restores it, since success closes the screen.
					buttonPublish.setEnabled(false);
					buttonPublish.setAlpha(0.5F);
					publish();
				} else {
					Toast.makeText(this, "请输入发送的内容", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	/** 发送 */
	private void publish() {
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				try {
					StringBuffer url = new StringBuffer();
					url.append("http://www.app-server.example/");
					url.append("app/letters_sendLetters.do?");
					url.append("userId="
							+ preferences.getString("userId", null));
					// Each field goes through EscapeTool.esc first and the result is then
					// URL-encoded, so reserved and non-ASCII characters are percent-encoded and a
					// space becomes +.
					url.append("&theme="
							+ URLEncoder.encode(
									EscapeTool.esc(editTextTitle.getText()
											.toString()), "utf-8")); // 转义并utf-8
					url.append("&content="
							+ URLEncoder.encode(
									EscapeTool.esc(editTextContent.getText()
											.toString()), "utf-8")); // 转义并utf-8
					System.out.println(url.toString());
					String result = InternetRequest.executeGetRequest(url
							.toString());
					System.out.println(result);
					if (result != null) {
						JSONObject object = new JSONObject(result);
						// Success needs a success field reading true; a missing field or a reply
						// that is not JSON throws, and the catch reports PUBLISH_FAIL.
						if ("true".equals(object.getString("success"))) {
							handler.sendEmptyMessage(PUBLISH_OK);
						} else {
							handler.sendEmptyMessage(PUBLISH_FAIL);
						}
					} else {
						handler.sendEmptyMessage(PUBLISH_FAIL);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(PUBLISH_FAIL);
				}
			}
		});
	}

	/**
	 * Created on the thread that builds the activity, so worker results touch the button and start
	 * activities on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case PUBLISH_OK:
				Intent intent = new Intent(MessageSendActivity.this,
						SuccessActivity.class);
				intent.putExtra("success", "发送成功");
				startActivity(intent);
				// finish removes the form from the back stack once the success screen has been
				// started.
				finish();
				break;

			case PUBLISH_FAIL:
				buttonPublish.setEnabled(true);
				buttonPublish.setAlpha(1F);
				Toast.makeText(MessageSendActivity.this, "发送失败",
						Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled like the return button, with the same slide animation; returning true
		// stops the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
