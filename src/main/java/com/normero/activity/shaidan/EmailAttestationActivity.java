/*
 * Sends the email address typed by the user to the server to update the user's email
 * certification, and closes the screen when the server reports success. The confirm button checks
 * that the field is not empty and then runs the request on a background thread. The request uses
 * the stored userId, a certifiedId from the intent and the cleaned email. The result comes back as
 * a Handler message. Success finishes the activity with a slide animation, while failure leaves
 * the screen as it is and shows no message.
 */
package com.normero.activity.shaidan;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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

public class EmailAttestationActivity extends Activity implements OnClickListener {

	private Button buttonReturn,buttonConfirm;
	private EditText editTextEmail;

	private ExecutorService executorService;

	private SharedPreferences preferences;

	protected static final int ATTENSTAION_OK = 0;
	protected static final int ATTENSTAION_FAIL = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.email_attestation);

		executorService = Executors.newCachedThreadPool();
		// Mode 0 is MODE_PRIVATE; userId is read from it only when the request is built.
		preferences = EmailAttestationActivity.this.getSharedPreferences("user", 0);
		
		initView();
	}

	private void initView() {
		buttonReturn = (Button) findViewById(R.id.button_return);
		ImageSpanTool.setText(EmailAttestationActivity.this, buttonReturn.getText().toString(), buttonReturn);
		buttonConfirm = (Button) findViewById(R.id.button_confirm);
		editTextEmail = (EditText) findViewById(R.id.editText_email);

		buttonReturn.setOnClickListener(this);
		buttonConfirm.setOnClickListener(this);
	}

	private void attenstation() {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				StringBuffer buffer = new StringBuffer();
				buffer.append("http://www.sharehub.example/");
				buffer.append("app/user_updateUserEmailCertified.do?");
				buffer.append("userId=" + preferences.getString("userId", null));
				// Defaults to 0 when the starting intent carries no certifiedId.
				buffer.append("&certifiedId=" + getIntent().getIntExtra("certifiedId", 0));
				buffer.append("&email=" + EscapeTool.esc(editTextEmail.getText().toString().replaceAll(" ", "")));
				System.out.println(buffer.toString());
				try {
					String result = InternetRequest.executeGetRequest(buffer.toString());
					System.out.println(result);
					if (result != null) {
						JSONObject jsonObject = new JSONObject(result);
						String success = jsonObject.getString("success");
						// getString throws JSONException when the key is absent, which lands in
						// the catch and sends ATTENSTAION_FAIL.
						if ("true".equals(success)) {
							handler.sendEmptyMessage(ATTENSTAION_OK);
						}else{
							handler.sendEmptyMessage(ATTENSTAION_FAIL);
						}
					}else{
						handler.sendEmptyMessage(ATTENSTAION_FAIL);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(ATTENSTAION_FAIL);
				}
			}
		});
	}
	
	/**
	 * Built on the main thread, so finish and the transition run there even though the request ran
	 * on the pool.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ATTENSTAION_OK:
				EmailAttestationActivity.this.finish();
				EmailAttestationActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				break;
				
			case ATTENSTAION_FAIL:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			finish();
			EmailAttestationActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			break;
		case R.id.button_confirm:
			// The check uses the raw text, so a field holding only spaces passes it and is sent as
			// an empty email once the spaces are stripped.
			if(!editTextEmail.getText().toString().equals("")){
				attenstation();
			}else{
				Toast.makeText(EmailAttestationActivity.this, "请输入邮箱地址", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled on ACTION_DOWN and consumed by returning true, so it closes with the
		// same slide animation as the return button.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			finish();
			EmailAttestationActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onResume() {
		super.onResume();
		/** 友盟数据分析 **/
		MobclickAgent.onResume(this);
		// Paired with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("邮箱认证");
	}

	public void onPause() {
		super.onPause();
		/** 友盟数据分析 **/
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("邮箱认证");
	}

}
