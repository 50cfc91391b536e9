/*
 * Registration form for one salon, opened with the Serializable extra "salon", which fills the
 * contact header and supplies the activity id for the request. Work is split between a cached
 * thread pool, which runs the SMS-code request, the registration GET request and a 120-second
 * countdown, and handler, which receives each outcome as one of the message codes below and
 * updates toasts, button states and the countdown label on the main thread. The time field is
 * shared between the countdown thread, which decrements it, and handler, which displays it. A user
 * normally requests a code first and then submits the form with that code.
 */
package com.normero.activity.salon;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.normero.activity.user.R;
import com.normero.common.EscapeTool;
import com.normero.common.ImageSpanTool;
import com.normero.common.InternetRequest;
import com.normero.common.JsonParse;
import com.normero.entity.salon.Salon;
import com.normero.parse.UserParse;

import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 预约参加沙龙页面
 */
public class SalonOrderActivity extends Activity implements View.OnClickListener {
	/**
	 * Message codes posted to handler from worker threads; each value is distinct and has meaning
	 * only as msg.what inside this Activity.
	 */
	protected static final int ORDER_SUCCESS = 0;
	protected static final int ORDER_REPEAT = 1;
	protected static final int ORDER_FAIL = 2;
	protected static final int SMS_SUCCESS = 3;
	protected static final int TIME_CUT = 4;
	protected static final int SMS_FAIL = 5;
	protected static final int CODE_ERROR = 6;
	/**
	 * 全局
	 */
	private int time;
	/**
	 * Used only to interpret the SMS-code response as success or failure.
	 */
	private JsonParse jsonParse;
	private Salon salon;
	/**
	 * Created in onCreate; every network call and the countdown run on it.
	 */
	private ExecutorService executorService;
	/**
	 * 控件
	 */
	private Button buttonReturn;
	private TextView textViewTitle;
	private TextView textViewName;
	private TextView textViewNamePhone;
	private TextView textViewPhone;
	private TextView textViewFax;
	private TextView textViewEmail;
	private TextView editTextCompany;
	private EditText editTextAddress;
	private EditText editTextName;
	private EditText editTextPost;
	private EditText editTextPhoneNum;
	private EditText editTextEmail;
	private EditText editTextPhone;
	private EditText editTextSms;
	private Button buttonSms;
	private TextView textViewNotice;
	private Button buttonOrder;
	/**
	 * 处理后台线程返回的消息
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ORDER_SUCCESS:
				Toast.makeText(SalonOrderActivity.this, "预约成功",
						Toast.LENGTH_SHORT).show();
				// A confirmed order keeps the button disabled, so the same form cannot be
				// submitted twice; the repeat and failure cases enable it again.
				buttonOrder.setEnabled(false);
				break;
			case ORDER_REPEAT:
				Toast.makeText(SalonOrderActivity.this, "你已预约过，无需重复预约",
						Toast.LENGTH_SHORT).show();
				buttonOrder.setEnabled(true);
				break;
			case ORDER_FAIL:
				Toast.makeText(SalonOrderActivity.this, "预约失败",
						Toast.LENGTH_SHORT).show();
				buttonOrder.setEnabled(true);
				break;
			case SMS_SUCCESS:
				// Countdown trace: the label first shows 120秒; the worker then lowers time to 119,
				// posts TIME_CUT and sleeps one second, and so on, until it posts the TIME_CUT
				// with time at 0 and exits, about 120 seconds later.
				time = 120;
				Toast.makeText(SalonOrderActivity.this, "发送成功,请查收", Toast.LENGTH_SHORT)
						.show();
				buttonSms.setEnabled(false);
				buttonSms.setText(String.valueOf(time) + "秒");
				executorService.execute(new Runnable() {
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
				});
				break;
			case SMS_FAIL:
				Toast.makeText(SalonOrderActivity.this, "发送失败",
						Toast.LENGTH_SHORT).show();
				buttonSms.setEnabled(true);
				// Undoes the 0.5 dimming applied when the code was requested.
				buttonSms.setAlpha(1.0f);
				break;
			case TIME_CUT:
				// When the count reaches 0, the button comes back with its label from
				// R.string.sms; otherwise only the seconds are redrawn.
				if (time == 0) {
					buttonSms.setEnabled(true);
					buttonSms.setAlpha(1.0f);
					buttonSms.setText(getString(R.string.sms));
				} else {
					buttonSms.setText(String.valueOf(time) + "秒");
				}
				break;
			// The order button's state is not changed here.
			case CODE_ERROR:
				Toast.makeText(SalonOrderActivity.this, "验证码错误", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salon_order);
		// May be null; order() then throws on salon.getId(), the catch block reports ORDER_FAIL,
		// and the header below keeps its layout text.
		salon = (Salon) getIntent().getSerializableExtra("salon");
		executorService = Executors.newCachedThreadPool();
		jsonParse = new UserParse();
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		buttonReturn = (Button) findViewById(R.id.button_return);
		ImageSpanTool.setText(this, buttonReturn.getText().toString(),
				buttonReturn);
		textViewTitle = (TextView) findViewById(R.id.textView_title);
		textViewName = (TextView) findViewById(R.id.textView_name);
		textViewNamePhone = (TextView) findViewById(R.id.textView_name_phone);
		textViewPhone = (TextView) findViewById(R.id.textView_phone);
		textViewFax = (TextView) findViewById(R.id.textView_fax);
		textViewEmail = (TextView) findViewById(R.id.textView_email);
		editTextCompany = (TextView) findViewById(R.id.editText_company);
		editTextAddress = (EditText) findViewById(R.id.editText_address);
		editTextName = (EditText) findViewById(R.id.editText_name);
		editTextPost = (EditText) findViewById(R.id.editText_post);
		editTextPhoneNum = (EditText) findViewById(R.id.editText_phone_num);
		editTextEmail = (EditText) findViewById(R.id.editText_email);
		editTextPhone = (EditText) findViewById(R.id.editText_phone);
		editTextSms = (EditText) findViewById(R.id.editText_sms);
		buttonSms = (Button) findViewById(R.id.button_sms);
		textViewNotice = (TextView) findViewById(R.id.textView_notice);
		buttonOrder = (Button) findViewById(R.id.button_order);
		buttonReturn.setOnClickListener(this);
		buttonSms.setOnClickListener(this);
		buttonOrder.setOnClickListener(this);
		/**
		 * 填充沙龙联系信息
		 */
		if (salon != null) {
			textViewName.setText(salon.getUserName() + "：");
			textViewNamePhone.setText(salon.getTelephone());
			textViewPhone.setText(salon.getCallPhone());
			textViewFax.setText(salon.getFaxes());
			textViewEmail.setText(salon.getEmail());
			// Builds the header from the salon's level, for example level 5 gives 第5期参会回执表.
			textViewTitle.setText("第" + salon.getLevel() + "期参会回执表");
		}
	}

	/**
	 * 提交预约信息
	 */
	private void order() {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// The query carries activityId and then each field; company, address, name,
					// post and phone number pass through EscapeTool.esc and are then URL-encoded
					// as UTF-8, while phone, email and the SMS code are only URL-encoded, so an
					// email such as "a b@x" is sent as a+b%40x.
					StringBuffer buffer = new StringBuffer();
					buffer.append("http://www.salon-app.example/");
					buffer.append("app/salon_addSalonOrder.do?");
					buffer.append("activityId=" + salon.getId());
					buffer.append("&companyName="
							+ URLEncoder.encode(EscapeTool
									.esc(editTextCompany.getText().toString()),
									"utf-8"));
					buffer.append("&address="
							+ URLEncoder.encode(EscapeTool
									.esc(editTextAddress.getText().toString()),
									"utf-8"));
					buffer.append("&userName="
							+ URLEncoder.encode(EscapeTool
									.esc(editTextName.getText().toString()),
									"utf-8"));
					buffer.append("&duty="
							+ URLEncoder.encode(EscapeTool
									.esc(editTextPost.getText().toString()),
									"utf-8"));
					buffer.append("&tel="
							+ URLEncoder.encode(EscapeTool
									.esc(editTextPhoneNum.getText().toString()),
									"utf-8"));
					buffer.append("&phone=" + URLEncoder.encode(editTextPhone.getText().toString(), "utf-8"));
					buffer.append("&email=" + URLEncoder.encode(editTextEmail.getText().toString(), "utf-8"));
					buffer.append("&code=" + URLEncoder.encode(editTextSms.getText().toString(), "utf-8"));
					String json = InternetRequest.executeGetRequest(buffer
							.toString());
					// A null response posts no message, so the user sees no toast and the order
					// button keeps its current state.
					if (json != null) {
						System.out.println(json);
						JSONObject jsonObject = new JSONObject(json);

						// The success flag is compared as text, so only "true" counts as a
						// confirmed order.
						if (jsonObject.getString("success").equals("true")) {
							handler.sendEmptyMessage(ORDER_SUCCESS);
						} else {
							// Error 1 maps to CODE_ERROR, 2 to ORDER_REPEAT and 3 to ORDER_FAIL;
							// any other number posts nothing, and a missing or non-numeric error
							// value throws, which the catch below reports as ORDER_FAIL.
							if (Integer.parseInt(jsonObject.getString("error")) == 1) {
								handler.sendEmptyMessage(CODE_ERROR);
							} else if (Integer.parseInt(jsonObject
									.getString("error")) == 2) {
								handler.sendEmptyMessage(ORDER_REPEAT);
							} else if (Integer.parseInt(jsonObject
									.getString("error")) == 3) {
								handler.sendEmptyMessage(ORDER_FAIL);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Catches encoding errors, JSON errors and a null salon alike, and reports
					// every one of them as a plain failure.
					handler.sendEmptyMessage(ORDER_FAIL);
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
		case R.id.button_order:
			// Only the name and the mobile number are required on the client; an empty or wrong
			// SMS code is caught by the server and comes back as error 1.
			if (!editTextName.getText().toString().equals("")) {
				if (!editTextPhone.getText().toString().equals("")) {
					order();
				} else {
					Toast.makeText(this, "请填写手机号码", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "请填写姓名", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.button_sms:
			// Spaces are stripped before the length check, so "138 0013 8000" passes as 11
			// characters; the same stripped value is sent in the request.
			if (editTextPhone != null
					&& editTextPhone.getText().toString().replaceAll(" ", "")
							.length() == 11) {
				// The button is disabled and dimmed before the request so it cannot be tapped
				// again; SMS_FAIL or the end of the countdown restores it.
				buttonSms.setEnabled(false);
				buttonSms.setAlpha(0.5f);
				executorService.execute(new Runnable() {
					@Override
					public void run() {
						// The phone text is read again on the worker thread and sent with
						// type=salon; readSMSJson turns the response into a single success flag.
						boolean isSuccess = jsonParse
								.readSMSJson(InternetRequest
										.executeGetRequest("http://www.salon-app.example/"
												+ "app/user_sendPhoneCode.do?phone="
												+ editTextPhone.getText()
														.toString()
														.replaceAll(" ", "")
												+ "&type=salon"));
						if (isSuccess) {
							handler.sendEmptyMessage(SMS_SUCCESS);
						} else {
							handler.sendEmptyMessage(SMS_FAIL);
						}
					}
				});
			} else {
				Toast.makeText(this, "请输入正确位数的手机号", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * 重写点击返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Handles the back key the same way as the detail screen: the key-down closes the screen
		// with the slide-right animation, and other keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
