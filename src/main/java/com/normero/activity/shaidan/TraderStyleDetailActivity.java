/*
 * Fetches one user's trading-style text from the server and shows it in a single text view.
 * onCreate builds a spinner dialog, binds the views, then calls initData. initData shows the
 * dialog and runs a GET on a pooled thread, using the "userId" intent extra. The worker posts
 * INITDATA_OK to the handler, which runs on the UI thread, dismisses the dialog and shows either
 * the returned content or a fixed placeholder. The return button and the back key both finish with
 * the same slide animation, and onResume/onPause report the page to the analytics agent.
 */
package com.normero.activity.shaidan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.normero.activity.main.ActivityControl;
import com.normero.activity.user.R;
import com.normero.common.ImageSpanTool;
import com.normero.common.InternetRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Ta的交易风格
 * 
 */
public class TraderStyleDetailActivity extends Activity implements
		View.OnClickListener {
	private Button buttonReturn;
	private TextView textViewContent;
	private ProgressDialog dialog;
	private ExecutorService executorService;
	/**
	 * The only message code; the worker sends it on success, on failure and on exception, so the
	 * handler always gets a "done" signal.
	 */
	protected static final int INITDATA_OK = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trader_style_detail);
		ActivityControl.add(this);
		executorService = Executors.newCachedThreadPool();
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在加载数据...");
		initView();
		// initView must run first because the handler writes into textViewContent.
		initData();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		buttonReturn = (Button) findViewById(R.id.button_return);
		ImageSpanTool.setText(this, buttonReturn.getText().toString(),
				buttonReturn);
		textViewContent = (TextView) findViewById(R.id.textView_content);
		buttonReturn.setOnClickListener(this);
	}

	/**
	 * Created as a field on the UI thread, so handleMessage runs there and can touch views that
	 * the worker thread must not.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INITDATA_OK:
				dialog.dismiss();
				// obj is null when the response was null, "success" was not "true", or an
				// exception occurred; an empty string also falls through to the placeholder.
				if (msg.obj != null && !msg.obj.toString().equals("")) {
					textViewContent.setText(msg.obj.toString());
				} else {
					textViewContent.setText("暂无交易风格");
				}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * 获取交易风格
	 */
	private void initData() {
		// Every path in run() ends by sending INITDATA_OK, so the dialog shown here is always
		// dismissed.
		dialog.show();
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				StringBuffer stringBuffer = new StringBuffer();
				stringBuffer.append("http://www.app-server.example/");
				stringBuffer.append("app/user_queryOperationStyle.do?");
				stringBuffer.append("userId="
						+ getIntent().getStringExtra("userId"));
				System.out.println(stringBuffer.toString());
				try {
					String jsonStr = InternetRequest
							.executeGetRequest(stringBuffer.toString());
					System.out.println(jsonStr);
					Message message = new Message();
					message.what = INITDATA_OK;
					if (jsonStr != null) {
						JSONObject jsonObject = new JSONObject(jsonStr);
						// getString throws if "success" is missing, which lands in the catch below
						// and shows the placeholder.
						if ("true".equals(jsonObject.getString("success"))) {
							message.obj = jsonObject.getJSONObject("msg")
									.getString("content");
						}
					}
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					// An empty message leaves obj null, so the handler shows the placeholder text.
					handler.sendEmptyMessage(INITDATA_OK);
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

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the ACTION_DOWN of the back key is consumed; all other keys go to the default
		// handling.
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
		// onResume/onPause must stay paired with onPageStart/onPageEnd using the same page name.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("交易风格");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("交易风格");
	}
}
