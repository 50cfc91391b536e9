/*
 * Loads the user's current trading style into a text box and lets them edit and republish it.
 * initData runs at creation: it fetches the saved content on a worker thread and passes it to the
 * handler, which fills the text box. Publishing sends the edited text back and closes the screen
 * on success. One progress dialog serves both requests. Its message starts as the loading text,
 * and publishStyle switches it to the publishing text before showing it.
 */
package com.normero.activity.shaidan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
 * 我的交易风格：查看并发布自己的交易风格
 * 
 */
public class TraderStyleActivity extends Activity implements
		View.OnClickListener {
	private Button buttonReturn, buttonPublish;
	private EditText editTextContent;
	private ProgressDialog dialog;
	private SharedPreferences preferences;
	private ExecutorService executorService;
	/**
	 * Codes the single handler switches on. INITDATA_OK is used both for a loaded style and for a
	 * failed load.
	 */
	protected static final int INITDATA_OK = 0;
	protected static final int PUBLISH_OK = 1;
	protected static final int PUBLISH_FAIL = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trader_style_publish);
		ActivityControl.add(this);
		executorService = Executors.newCachedThreadPool();
		preferences = getSharedPreferences("user", MODE_PRIVATE);
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在加载数据...");
		initView();
		initData();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		buttonReturn = (Button) findViewById(R.id.button_return);
		ImageSpanTool.setText(this, buttonReturn.getText().toString(),
				buttonReturn);
		buttonPublish = (Button) findViewById(R.id.button_publish);
		editTextContent = (EditText) findViewById(R.id.editText_content);

		buttonReturn.setOnClickListener(this);
		buttonPublish.setOnClickListener(this);
	}

	/**
	 * Built while the activity is being created, so messages from worker threads are handled on
	 * the main thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INITDATA_OK:
				dialog.dismiss();
				// A failed or empty load sends no obj and leaves the text box untouched, so the
				// user can still type a new style.
				if (msg.obj != null) {
					editTextContent.setText(msg.obj.toString());
				}
				break;
			case PUBLISH_OK:
				dialog.dismiss();
				Toast.makeText(TraderStyleActivity.this, "发布成功",
						Toast.LENGTH_SHORT).show();
				finish();
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
				break;
			case PUBLISH_FAIL:
				dialog.dismiss();
				Toast.makeText(TraderStyleActivity.this, "发布失败",
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}

	};

	/**
	 * 获取当前的交易风格
	 */
	private void initData() {
		dialog.show();
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				StringBuffer stringBuffer = new StringBuffer();
				stringBuffer.append("http://www.app-server.example/");
				stringBuffer.append("app/user_queryOperationStyle.do?");
				stringBuffer.append("userId="
						+ preferences.getString("userId", null));
				System.out.println(stringBuffer.toString());
				try {
					String jsonStr = InternetRequest
							.executeGetRequest(stringBuffer.toString());
					System.out.println(jsonStr);
					Message message = new Message();
					message.what = INITDATA_OK;
					// The style text is read from msg.content only when success is the string
					// "true"; otherwise obj stays null. A missing msg or content field throws, and
					// the catch still sends INITDATA_OK so the dialog closes.
					if (jsonStr != null) {
						JSONObject jsonObject = new JSONObject(jsonStr);
						if ("true".equals(jsonObject.getString("success"))) {
							message.obj = jsonObject.getJSONObject("msg")
									.getString("content");
						}
					}
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(INITDATA_OK);
				}
			}
		});
	}

	/**
	 * 发布交易风格
	 */
	private void publishStyle() {
		// The message is changed before the dialog is shown and is never set back, so the loading
		// text is not seen again on this screen.
		dialog.setMessage("发布中...");
		dialog.show();
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				try {
					StringBuffer stringBuffer = new StringBuffer();
					stringBuffer.append("http://www.app-server.example/");
					stringBuffer.append("app/user_updateOperatingStyle.do?");
					stringBuffer.append("userId="
							+ preferences.getString("userId", null));
					// The content goes through EscapeTool.esc and is then URL-encoded as UTF-8
					// before it is placed in the query string.
					stringBuffer.append("&content="
							+ URLEncoder.encode(EscapeTool.esc(editTextContent
									.getText().toString()), "utf-8"));
					System.out.println(stringBuffer.toString());
					String jsonStr = InternetRequest
							.executeGetRequest(stringBuffer.toString());
					System.out.println(jsonStr);
					// Success requires a JSON success field equal to "true". A null response, any
					// other value, or an exception all post PUBLISH_FAIL, so the dialog is
					// dismissed in every case.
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
			// Publishing is allowed only when the text is non-blank once spaces are removed. The
			// text that is sent keeps its spaces.
			if (!editTextContent.getText().toString().replaceAll(" ", "")
					.equals("")) {
				publishStyle();
			} else {
				Toast.makeText(this, "请输入交易风格", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with the slide animation and returns true, so the event is not
		// handled again.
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
		// The same page name is used here and in onPause, so each page start is paired with its
		// end.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("交易风格发布");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("交易风格发布");
	}
}
