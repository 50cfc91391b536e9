/*
 * Second step of phone recovery, for the number passed in the "phone" extra. Getting a code calls
 * the server on a pool thread. On success the handler starts a countdown thread that decrements
 * the shared time field and posts TIME_CUT each second, so the button shows the seconds left and
 * is re-enabled at zero. Next sends the typed code and the phone number for checking, and the
 * handler reports the result as a toast. Every server reply reaches the UI through the single
 * handler, routed by message code.
 */
package com.normero.activity.user;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.normero.activity.main.ActivityControl;
import com.normero.common.ImageSpanTool;
import com.normero.common.InternetRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 填写手机验证码界面
 */
public class PwdPhoneActivity extends Activity implements View.OnClickListener {

	private Button btnReturn, btnNext, btnAuthCodeGet;
	private EditText edtAuthCode;

	/**
	 * Handler message codes: SMS_* come from getCode, CHECK_* from checkCode and TIME_CUT from the
	 * countdown thread.
	 */
	protected static final int SMS_SUCCESS = 0;
	protected static final int TIME_CUT = 1;
	protected static final int SMS_FAIL = 2;
	protected static final int CHECK_FAIL = 3;
	protected static final int CHECK_SUCCESS = 4;
	/**
	 * Seconds left before another code can be requested. onClick sets it to 120 before getCode,
	 * and the thread started in the handler counts it down.
	 */
	private int time;

	private ExecutorService executorService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auth_code_get);
		ActivityControl.add(this);
		executorService = Executors.newCachedThreadPool();
		initView();

	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		btnReturn = (Button) findViewById(R.id.btn_return);
		ImageSpanTool.setText(this, btnReturn.getText().toString(), btnReturn);
		edtAuthCode = (EditText) findViewById(R.id.editText_auth_code);
		btnAuthCodeGet = (Button) findViewById(R.id.button_auth_code_get);
		btnNext = (Button) findViewById(R.id.button_next);

		btnReturn.setOnClickListener(this);
		btnAuthCodeGet.setOnClickListener(this);
		btnNext.setOnClickListener(this);
	}

	/**
	 * 获取验证码
	 */
	private void getCode() {

		executorService.execute(new Runnable() {

			@Override
			public void run() {
				try {
					StringBuffer buffer = new StringBuffer();
					buffer.append("http://www.host.example/");
					buffer.append("app/user_sendFindPasswordPhoneCode.do?");
					// The phone number is appended as passed, without URL encoding.
					buffer.append("phone=" + getIntent().getStringExtra("phone"));
					System.out.println(buffer.toString());
					String content = InternetRequest.executeGetRequest(buffer.toString());
					if (content != null) {
						System.out.println(content);
						JSONObject jsonObject = new JSONObject(content);

						// A failed send forwards the server's "msg", so the handler can tell an
						// unknown user ("-1") from other failures.
						if (jsonObject.getString("success").equals("true"))
							handler.sendEmptyMessage(SMS_SUCCESS);
						else {
							Message message = new Message();
							message.what = SMS_FAIL;
							message.obj = jsonObject.getString("msg");
							handler.sendMessage(message);
						}
					}
				} catch (Exception e) {
					// Exceptions are only printed, so a network or JSON error shows no toast.
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 校验短信验证码
	 */
	private void checkCode() {

		executorService.execute(new Runnable() {

			@Override
			public void run() {
				try {
					StringBuffer buffer = new StringBuffer();
					buffer.append("http://www.host.example/");
					buffer.append("app/user_sendFindPasswordPhone.do?");
					buffer.append("code=");
					// Spaces are stripped from the typed code before sending, e.g. "12 34" becomes
					// "1234".
					buffer.append(edtAuthCode.getText().toString().replaceAll(" ", ""));
					buffer.append("&phone=");
					buffer.append(getIntent().getStringExtra("phone"));
					System.out.println(buffer.toString());
					String content = InternetRequest.executeGetRequest(buffer.toString());
					if (content != null) {
						System.out.println(content);
						JSONObject jsonObject = new JSONObject(content);
						if (jsonObject.getString("success").equals("true"))
							handler.sendEmptyMessage(CHECK_SUCCESS);
						else
							handler.sendEmptyMessage(CHECK_FAIL);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SMS_SUCCESS:
				Toast.makeText(PwdPhoneActivity.this, "发送成功,请查收", Toast.LENGTH_SHORT).show();
				btnAuthCodeGet.setEnabled(false);
				// Shows the starting count, e.g. "120秒", before the thread's first tick.
				btnAuthCodeGet.setText(String.valueOf(time) + "秒");
				new Thread(new Runnable() {

					@Override
					public void run() {
						// The thread decrements before posting, so the first TIME_CUT already
						// shows 119. With a start of 120 the last of 120 ticks reaches 0, about
						// two minutes later.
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
			case SMS_FAIL:
				if(msg.obj.toString().equals("-1"))
					Toast.makeText(PwdPhoneActivity.this, "用户不存在", Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(PwdPhoneActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
				break;
			case TIME_CUT:
				// At zero the button gets back its idle label from resources and accepts a new
				// request.
				if (time == 0) {
					btnAuthCodeGet.setEnabled(true);
					btnAuthCodeGet.setText(getString(R.string.sms));
				} 
				else
					btnAuthCodeGet.setText(String.valueOf(time) + "秒");
				break;
				
			case CHECK_FAIL:
				Toast.makeText(PwdPhoneActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
				break;
			case CHECK_SUCCESS:
				// Success is only reported; the screen stays open and no navigation follows.
				Toast.makeText(PwdPhoneActivity.this, "密码已经发送到你的手机上,请注意查收", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			break;
		case R.id.button_auth_code_get:
			// The countdown length is set before the request, so the handler shows this value once
			// the send succeeds.
			time = 120;
			getCode();
			break;
		case R.id.button_next:
			// The code is sent as typed, minus spaces; there is no empty check here.
			checkCode();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
