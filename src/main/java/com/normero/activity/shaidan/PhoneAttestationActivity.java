/*
 * Phone verification in two steps. The user first requests an SMS code for the typed number, sent
 * with userId and the certifiedId from the launching intent. The code is then submitted with the
 * same certifiedId, and a positive reply closes the screen. After a successful SMS request, the
 * handler disables the SMS button and starts a thread that counts time down once per second. Each
 * tick posts TIME_CUT, so the label shows the seconds left, and the button is re-enabled at zero.
 */
package com.normero.activity.shaidan;

import android.app.Activity;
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
import com.normero.common.EscapeTool;
import com.normero.common.ImageSpanTool;
import com.normero.common.InternetRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 手机认证
 * 
 */
public class PhoneAttestationActivity extends Activity implements
		View.OnClickListener {
	private Button buttonReturn, buttonSms, buttonConfirm;
	private EditText editTextPhone, editTextSms;
	private SharedPreferences preferences;
	/**
	 * Message codes: SMS sent, one countdown tick, verification accepted.
	 */
	protected static final int SMS_SUCCESS = 0;
	protected static final int TIME_CUT = 1;
	protected static final int ATTENTION_OK = 2;
	private ExecutorService executorService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_attestation);
		executorService = Executors.newCachedThreadPool();
		preferences = getSharedPreferences("user", MODE_PRIVATE);
		initView();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		buttonReturn = (Button) findViewById(R.id.button_return);
		ImageSpanTool.setText(this, buttonReturn.getText().toString(),
				buttonReturn);
		editTextPhone = (EditText) findViewById(R.id.editText_phone);
		editTextSms = (EditText) findViewById(R.id.editText_sms);
		buttonSms = (Button) findViewById(R.id.button_sms);
		buttonConfirm = (Button) findViewById(R.id.button_confirm);

		buttonReturn.setOnClickListener(this);
		buttonSms.setOnClickListener(this);
		buttonConfirm.setOnClickListener(this);
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SMS_SUCCESS:
				Toast.makeText(PhoneAttestationActivity.this, "发送成功,请查收",
						Toast.LENGTH_SHORT).show();
				buttonSms.setEnabled(false);
				// time was set to 120 in onClick before the request, so the label starts at
				// "120秒".
				buttonSms.setText(String.valueOf(time) + "秒");
				// A new thread is started on each successful SMS request. It decrements time,
				// posts a tick, then sleeps one second. Example: from 120, the first tick shows
				// 119 and the tick that brings time to 0 re-enables the button about two minutes
				// later.
				new Thread(new Runnable() {

					@Override
					public void run() {
						while (time > 0) {
							time--;
							handler.sendEmptyMessage(TIME_CUT);
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

						}
					}
				}).start();
				break;
			case TIME_CUT:
				// At zero the button is re-enabled and its label is reset to the sms string;
				// otherwise the seconds left are shown.
				if (time == 0) {
					buttonSms.setEnabled(true);
					buttonSms.setText(getString(R.string.sms));
				} else {
					buttonSms.setText(String.valueOf(time) + "秒");
				}
				break;
			case ATTENTION_OK:
				finish();
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
				break;

			default:
				break;
			}
		}

	};

	/**
	 * 用户发送短信验证
	 */
	private void attenstationSms() {
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				StringBuffer stringBuffer = new StringBuffer();
				stringBuffer.append("http://www.app-server.example/");
				stringBuffer.append("app/user_sendPhoneNumber.do?");
				stringBuffer.append("userId="
						+ preferences.getString("userId", null));
				// Comes from the launching intent; 0 if the extra is missing.
				stringBuffer.append("&certifiedId="
						+ getIntent().getIntExtra("certifiedId", 0));
				// The typed number goes through EscapeTool.esc before it is placed in the query
				// string.
				stringBuffer.append("&phone="
						+ EscapeTool.esc(editTextPhone.getText().toString()));
				System.out.println(stringBuffer.toString());
				try {
					String jsonStr = InternetRequest
							.executeGetRequest(stringBuffer.toString());
					System.out.println(jsonStr);
					if (jsonStr != null) {
						JSONObject jsonObject = new JSONObject(jsonStr);
						// If "success" is "true", the check short-circuits and "msg" is not read.
						// Otherwise a missing or non-numeric "msg" throws a JSONException, which
						// is caught below without sending SMS_SUCCESS.
						if ("true".equals(jsonObject.getString("success"))
								|| jsonObject.getInt("msg") == 1) {
							handler.sendEmptyMessage(SMS_SUCCESS);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 手机验证
	 */
	private void attestationPhone() {
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				StringBuffer stringBuffer = new StringBuffer();
				stringBuffer.append("http://www.app-server.example/");
				stringBuffer.append("app/user_updatePhoneCertified.do?");
				// The code is submitted under the same certifiedId extra used when the SMS was
				// requested.
				stringBuffer.append("certifiedId="
						+ getIntent().getIntExtra("certifiedId", 0));
				stringBuffer.append("&inte="
						+ EscapeTool
								.esc(editTextSms.getText().toString()));
				try {
					String jsonStr = InternetRequest
							.executeGetRequest(stringBuffer.toString());
					System.out.println(jsonStr);
					if (jsonStr != null) {
						JSONObject jsonObject = new JSONObject(jsonStr);
						// Same acceptance rule as the SMS request. On success ATTENTION_OK
						// finishes the screen.
						if ("true".equals(jsonObject.getString("success"))
								|| jsonObject.getInt("msg") == 1) {
							handler.sendEmptyMessage(ATTENTION_OK);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 计时
	int time;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			break;
		case R.id.button_confirm:
			// An empty code is rejected with a toast and no request is sent.
			if(!editTextSms.getText().toString().equals("")){
				attestationPhone();
			}else{
				Toast.makeText(PhoneAttestationActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.button_sms:
			// 倒计时设定为120秒
			time = 120;
			// Spaces are removed before the length check, so only a number of exactly eleven
			// characters without spaces sends a request. time is reset to 120 whether or not the
			// check passes.
			if(editTextPhone.getText().toString().replaceAll(" ", "").length()==11){
				attenstationSms();
			}else{
				Toast.makeText(PhoneAttestationActivity.this, "请输入正确位数的手机号", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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
		// Umeng analytics session and page tracking, ended in onPause with the same page name.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("手机认证");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("手机认证");
	}
}
