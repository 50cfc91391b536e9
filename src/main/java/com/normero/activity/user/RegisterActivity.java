/*
 * Registration screen taking a phone number, a password and its repeat, an SMS code and an invite
 * number. Each server call runs on a background thread and reports back by posting a message code
 * to the shared handler on the UI thread. SMS_SUCCESS starts a countdown thread that decrements
 * the shared time field and posts TIME_CUT once a second to relabel the SMS button. REQISTER
 * carries the parsed register reply to a toast, and USER_OK locks the register button when the
 * phone-name check says the account exists. onResume and onPause report the page to the analytics
 * agent.
 */
package com.normero.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.normero.activity.user.R;
import com.normero.activity.main.ActivityControl;
import com.normero.activity.peizi.FinancingKnowActivity;
import com.normero.common.ImageSpanTool;
import com.normero.common.InternetRequest;
import com.normero.common.JsonParse;
import com.normero.parse.UserParse;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener {

	private EditText edtPhone, edtPwd, edtRePwd, edtSMS, edtInvite;
	private Button buttonReturn, btnSMS, btnRegiste;
	/**
	 * Message codes the worker threads post to handler; each is matched by a case in
	 * handleMessage.
	 */
	protected static final int SMS_SUCCESS = 0;
	protected static final int TIME_CUT = 1;
	protected static final int REQISTER = 2;
	private JsonParse jsonParse;
	/**
	 * Seconds left on the SMS countdown: set to 120 by the SMS button, lowered by the countdown
	 * thread and read by the handler to label the button.
	 */
	private int time;
	protected static final int USER_OK = 3;
	protected static final int USER_FAIL = 4;
	private ExecutorService executorService;
	private TextView textViewAgreement;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		ActivityControl.add(this);
		executorService = Executors.newCachedThreadPool();
		// UserParse does the JSON parsing for both the SMS reply and the register reply.
		jsonParse = new UserParse();
		initView();
	}

	private void initView() {
		buttonReturn = (Button) findViewById(R.id.button_return);
		ImageSpanTool.setText(this, buttonReturn.getText().toString(),
				buttonReturn);
		edtPhone = (EditText) findViewById(R.id.edt_phone);
		edtPwd = (EditText) findViewById(R.id.edt_pwd);
		edtRePwd = (EditText) findViewById(R.id.edt_repwd);
		edtSMS = (EditText) findViewById(R.id.edt_sms);
		btnSMS = (Button) findViewById(R.id.btn_sms);
		edtInvite = (EditText) findViewById(R.id.edt_invite);
		btnRegiste = (Button) findViewById(R.id.btn_register);
		textViewAgreement = (TextView) findViewById(R.id.textView_agreement);
		buttonReturn.setOnClickListener(this);
		btnSMS.setOnClickListener(this);
		btnRegiste.setOnClickListener(this);
		textViewAgreement.setOnClickListener(this);
		// Touches outside the phone field start a check of the number, while a touch down on the
		// field re-enables the register button after USER_OK has locked it.
		edtPhone.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					System.out.println("ACTION_OUTSIDE");
					executorService.execute(new Runnable() {

						@Override
						public void run() {
							try {
								StringBuffer url = new StringBuffer();
								url.append("http://www.app-server.example/");
								url.append("app/user_detectUserName.do?");
								// Spaces are stripped, so "138 0000 0000" is sent as
								// "13800000000".
								url.append("loginName="
										+ edtPhone.getText().toString()
												.replaceAll(" ", ""));
								String result = InternetRequest
										.executeGetRequest(url.toString());
								System.out.println(result);
								// A reply that fails to parse throws and is only logged, so no
								// message is posted.
								JSONObject object = new JSONObject(result);
								if ("true".equals(object
										.getString("success"))) {
									handler.sendEmptyMessage(USER_OK);
								} else {
									handler.sendEmptyMessage(USER_FAIL);
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btnRegiste.setEnabled(true);
				}
				// Returning false leaves the touch to the EditText, so focus and cursor handling
				// still work.
				return false;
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
		case R.id.btn_sms:
			// The countdown is reset to 120 on every tap, before the number is checked.
			time = 120;
			// A number counts as valid only when it is exactly 11 characters long once spaces are
			// removed; for example "138 0013 8000" passes.
			if (edtPhone != null
					&& edtPhone.getText().toString().replaceAll(" ", "")
							.length() == 11) {
				executorService.execute(new Runnable() {

					@Override
					public void run() {
						String result = InternetRequest
								.executeGetRequest("http://www.app-server.example/app/user_sendPhoneCode.do?phone="
										+ edtPhone.getText().toString()
												.replaceAll(" ", ""));
						// Only a reply that readSMSJson accepts posts SMS_SUCCESS; any other reply
						// leaves the button and countdown untouched.
						boolean isSuccess = jsonParse.readSMSJson(result);
						if (isSuccess) {
							handler.sendEmptyMessage(SMS_SUCCESS);
						}
					}
				});
			} else {
				Toast.makeText(RegisterActivity.this, "请输入正确位数的手机号",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_register:
			// Checks run in order: phone length, repeat password filled, then password equal to
			// the repeat.
			if (edtPhone != null
					&& edtPhone.getText().toString().replaceAll(" ", "")
							.length() == 11) {
				// 输入正确的手机
				if (!edtRePwd.getText().toString().equals("")) {
					// 输入密码
					if (edtPwd.getText().toString()
							.equals(edtRePwd.getText().toString())) {
						// 密码和验证密码一致
						new Thread(new Runnable() {

							@Override
							public void run() {
								try {
									StringBuffer url = new StringBuffer();
									url.append("http://www.app-server.example/");
									url.append("app/user_reg.do?");
									url.append("loginName=");
									url.append(edtPhone.getText().toString());
									url.append("&password=");
									// The password is URL-encoded so characters such as & cannot
									// break the query; "a&b" is sent as "a%26b".
									url.append(URLEncoder.encode(edtPwd.getText().toString(), "UTF-8"));
									url.append("&code=");
									url.append(edtSMS.getText().toString());
									url.append("&recommendedNumber=");
									url.append(edtInvite.getText().toString());
									String result = InternetRequest
											.executeGetRequest(url.toString());
									// readRegisterJson returns the text the handler shows as a
									// toast.
									String msg = jsonParse
											.readRegisterJson(result);
									// The text travels in obj and the code in what, so the
									// UI-thread handler can show it.
									Message msgObj = new Message();
									msgObj.obj = msg;
									msgObj.what = REQISTER;
									handler.sendMessage(msgObj);

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).start();
					}
				} else {
					Toast.makeText(RegisterActivity.this, "请输入密码",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(RegisterActivity.this, "请输入正确位数的手机号",
						Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.textView_agreement:
			Intent intent = new Intent(RegisterActivity.this,
					FinancingKnowActivity.class);
			// Opens FinancingKnowActivity with type 30 and the title "registration agreement".
			intent.putExtra("type", 30);
			intent.putExtra("name", "注册协议");
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
			break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SMS_SUCCESS:
				Toast.makeText(RegisterActivity.this, "发送成功,请查收",
						Toast.LENGTH_SHORT).show();
				// The SMS button stays disabled and shows the seconds left, starting at "120秒".
				btnSMS.setEnabled(false);
				btnSMS.setText(time + "秒");
				new Thread(new Runnable() {

					@Override
					public void run() {
						// Each pass decrements time and then posts TIME_CUT, so the label goes
						// 119, 118 … 0 about once a second, and the loop stops at 0.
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
				// At zero the button gets its original label from R.string.sms back and can be
				// tapped again.
				if (time == 0) {
					btnSMS.setEnabled(true);
					btnSMS.setText(RegisterActivity.this
							.getString(R.string.sms));

				} else {
					btnSMS.setText(time + "秒");
				}

				break;
			case REQISTER:
				System.out.println((String) msg.obj);
				Toast.makeText(RegisterActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				// Only the exact reply text "注册成功" ("registration succeeded") closes the screen;
				// any other text stays on the form.
				if (msg.obj.toString().equals("注册成功")) {
					finish();
					overridePendingTransition(R.anim.slide_left_in,
							R.anim.slide_right_out);
				}
				break;
			case USER_OK:
				Toast.makeText(RegisterActivity.this, "账号已存在",
						Toast.LENGTH_LONG).show();
				// Register stays disabled until the phone field is touched again.
				btnRegiste.setEnabled(false);
				break;

			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Starts the analytics session and the "注册" ("register") page; onPause ends both with
		// matching calls.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("注册"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("注册");
	}

}
