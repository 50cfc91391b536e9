/*
 * Sets a new password for the account given by the "userId" intent extra. onClick checks that both
 * fields are filled and equal, disables the confirm button and calls resetPwd. resetPwd sends the
 * new password in a GET request on a pool thread. On success it finishes and opens
 * SuccessActivity; on failure it posts ALTER_FAIL, and the handler re-enables the button and shows
 * a failure toast.
 */
package com.normero.activity.user;

import android.app.Activity;
import android.content.Intent;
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

import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 通过手机修改密码
 */
public class PhoneFindPwdActivity extends Activity implements View.OnClickListener {

	/**
	 * The only message code the handler reacts to.
	 */
	protected static final int ALTER_FAIL = 0;
	private EditText editTextPwd;
	private EditText editTextPwdRepeat;
	private Button buttonReturn;
	private Button buttonConfirm;

	private ExecutorService executorService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_find_pwd);
		ActivityControl.add(this);

		executorService = Executors.newCachedThreadPool();
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		buttonReturn = (Button) findViewById(R.id.button_return);
		ImageSpanTool.setText(this, buttonReturn.getText().toString(), buttonReturn);

		editTextPwd = (EditText) findViewById(R.id.editText_pwd);
		editTextPwdRepeat = (EditText) findViewById(R.id.editText_pwd_repeat);
		buttonConfirm = (Button) findViewById(R.id.button_confirm);

		buttonReturn.setOnClickListener(this);
		buttonConfirm.setOnClickListener(this);
	}
	
	/**
	 * 修改密码
	 */
	private void resetPwd() {

		executorService.execute(new Runnable() {

			@Override
			public void run() {
				try {
					StringBuffer buffer = new StringBuffer();
					buffer.append("http://www.host.example/");
					buffer.append("app/user_updatePasswordQuestion.do?");
					// userId is appended without encoding, while the password below is URL-encoded
					// as UTF-8.
					buffer.append("id=" + getIntent().getStringExtra("userId"));
					buffer.append("&password=" +  URLEncoder.encode(editTextPwd.getText().toString(), "UTF-8"));
					String content = InternetRequest.executeGetRequest(buffer.toString());
					if (content != null) {
						System.out.println(content);
						JSONObject jsonObject = new JSONObject(content);
						// finish is called before starting SuccessActivity, so this screen is
						// removed from the back stack.
						if (jsonObject.getString("success").equals("true")) {
							finish();
							Intent intentSuccess = new Intent(PhoneFindPwdActivity.this, SuccessActivity.class);
							intentSuccess.putExtra("success", "修改密码成功");
							intentSuccess.putExtra("return", "修改密码");
							startActivity(intentSuccess);
						}
						else if (jsonObject.getString("success").equals("false")) {
							int code = Integer.parseInt(jsonObject.getString("msg"));
							if(code == -1)
								handler.sendEmptyMessage(ALTER_FAIL);
						}
					} else {
						// A missing response body counts as a failure.
						handler.sendEmptyMessage(ALTER_FAIL);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception, including a JSON or number parse error, also re-enables the
					// button through the handler.
					handler.sendEmptyMessage(ALTER_FAIL);
				}
			}
		});
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ALTER_FAIL:
				// Re-enabled here because onClick disabled it to block a second submit while the
				// request was running.
				buttonConfirm.setEnabled(true);
				Toast.makeText(PhoneFindPwdActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			break;
		case R.id.button_confirm:
			// The empty check covers only the first field; an empty repeat field then fails the
			// equality test.
			if (!editTextPwd.getText().toString().equals("")) {
				if (editTextPwd.getText().toString().equals(editTextPwdRepeat.getText().toString())) {
					buttonConfirm.setEnabled(false);
					resetPwd();
				} else {
					Toast.makeText(this, "两次新密码不一致", Toast.LENGTH_SHORT).show();
				}
			}
			else
				Toast.makeText(this, "请填写新密码", Toast.LENGTH_SHORT).show();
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
