/*
 * Lets the user publish a policy with a title, content and a type chosen from a radio group.
 * Tapping publish checks that title and content are non-blank once spaces are removed, and then
 * publishPolicy sends them in a GET request on a worker thread. The handler runs on the main
 * thread and dismisses the progress dialog. It then either reports failure, or broadcasts a
 * "refresh" intent and closes the screen.
 */
package com.normero.activity.shaidan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.normero.activity.main.ActivityControl;
import com.normero.activity.user.R;
import com.normero.common.EscapeTool;
import com.normero.common.ImageSpanTool;
import com.normero.common.InternetRequest;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 发布策略
 * 
 */
public class PolicyPublishActivity extends Activity implements
		View.OnClickListener {
	private Button buttonReturn, buttonPublish;
	private EditText editTextTitle, editTextContent;
	// 品种 1:期货 2:股票
	private RadioGroup radioGroup;
	private ProgressDialog dialog;
	private SharedPreferences preferences;
	private ExecutorService executorService;
	/**
	 * These are the only two codes the handler acts on; any other value falls through to default.
	 */
	protected static final int PUBLISH_OK = 0;
	protected static final int PUBLISH_FAIL = 1;
	/**
	 * Action of the broadcast sent after a successful publish, so a listening policy list can
	 * reload.
	 */
	private static final String REFRESH = "refresh";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.policy_publish);
		ActivityControl.add(this);
		executorService = Executors.newCachedThreadPool();
		preferences = getSharedPreferences("user", MODE_PRIVATE);
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("发布中...");
		initView();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		buttonReturn = (Button) findViewById(R.id.button_return);
		ImageSpanTool.setText(this, buttonReturn.getText().toString(),
				buttonReturn);
		buttonPublish = (Button) findViewById(R.id.button_publish);
		editTextTitle = (EditText) findViewById(R.id.editText_title);
		editTextContent = (EditText) findViewById(R.id.editText_content);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);

		buttonReturn.setOnClickListener(this);
		buttonPublish.setOnClickListener(this);
	}

	/**
	 * Built while the activity is being created, so results from the worker thread are handled on
	 * the main thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PUBLISH_OK:
				dialog.dismiss();
				Toast.makeText(PolicyPublishActivity.this, "发布成功",
						Toast.LENGTH_SHORT).show();
				// 通知策略列表刷新
				sendBroadcast(new Intent(REFRESH));
				finish();
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
				break;
			case PUBLISH_FAIL:
				dialog.dismiss();
				Toast.makeText(PolicyPublishActivity.this, "发布失败",
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}

	};

	/**
	 * 发布策略
	 */
	private void publishPolicy() {
		dialog.show();
		// The type is read on the main thread before the worker starts. If radio_2 is checked the
		// type is 1; any other state, including no checked button (id -1), gives 2.
		final int type = radioGroup.getCheckedRadioButtonId() == R.id.radio_2 ? 1 : 2;
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				try {
					StringBuffer stringBuffer = new StringBuffer();
					stringBuffer.append("http://www.app-server.example/");
					stringBuffer.append("app/user_addUserOperating.do?");
					stringBuffer.append("userId="
							+ preferences.getString("userId", null));
					// Title and content go through EscapeTool.esc and are then URL-encoded as
					// UTF-8, so spaces and non-ASCII text survive in the query string. userId
					// comes from the "user" preferences.
					stringBuffer.append("&theme="
							+ URLEncoder.encode(EscapeTool.esc(editTextTitle
									.getText().toString()), "utf-8"));
					stringBuffer.append("&content="
							+ URLEncoder.encode(EscapeTool.esc(editTextContent
									.getText().toString()), "utf-8"));
					stringBuffer.append("&type=" + type);
					System.out.println(stringBuffer.toString());
					String jsonStr = InternetRequest
							.executeGetRequest(stringBuffer.toString());
					System.out.println(jsonStr);
					// Only a JSON response whose success field is the string "true" counts as
					// published. A null response, any other value, or an exception sends
					// PUBLISH_FAIL, so the dialog is dismissed in every case.
					if (jsonStr != null) {
						JSONObject jsonObject = new JSONObject(jsonStr);
						if ("true".equals(jsonObject.getString("success"))) {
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			break;
		case R.id.button_publish:
			// The title is checked before the content, and only the first blank one is reported. A
			// value of only spaces counts as blank, but the text that is sent still contains its
			// spaces.
			if (editTextTitle.getText().toString().replaceAll(" ", "").equals("")) {
				Toast.makeText(this, "请输入策略标题", Toast.LENGTH_SHORT).show();
			} else if (editTextContent.getText().toString().replaceAll(" ", "").equals("")) {
				Toast.makeText(this, "请输入策略内容", Toast.LENGTH_SHORT).show();
			} else {
				publishPolicy();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled like the return button and is consumed by returning true.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			this.finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Using the same page name here and in onPause pairs each page start with its end.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("发布策略");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("发布策略");
	}
}
