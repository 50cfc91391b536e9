/*
 * Lets a user change their password from a form holding the old password, the new one and a repeat
 * of the new one. The fields are checked on the UI thread, then a background task sends them to
 * the server's password-update endpoint, along with the userId and userName read from the "user"
 * preferences. The task parses the JSON reply: on "success" "true" it closes this screen and opens
 * SuccessActivity, and on failure it posts ALTER_FAIL or REQUEST_FAIL to the handler. The handler
 * re-enables the confirm button and shows a toast.
 */
package com.normero.activity.user;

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
import com.normero.activity.main.ActivityControl;
import com.normero.common.ImageSpanTool;
import com.normero.common.InternetRequest;

import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class PwdResetActivity extends Activity implements View.OnClickListener {
	private EditText editTextOld, editTextPwd, editTextPwdRepeat;
	private Button buttonReturn, buttonConfirm;
	private ExecutorService executorService;
	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_pwd);
		ActivityControl.add(this);
		// The cached pool makes threads on demand, so each submission runs off the UI thread.
		executorService = Executors.newCachedThreadPool();
		// resetPwd reads userId and userName from this file when it builds the request.
		preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		initView();
	}

	private void initView() {
		buttonReturn = ((Button) findViewById(R.id.button_return));
		// Passes the return button's current label back through ImageSpanTool to set it again.
		ImageSpanTool.setText(this, buttonReturn.getText().toString(),
				buttonReturn);
		editTextOld = ((EditText) findViewById(R.id.editText_old));
		editTextPwd = ((EditText) findViewById(R.id.editText_pwd));
		editTextPwdRepeat = ((EditText) findViewById(R.id.editText_pwd_repeat));
		buttonConfirm = ((Button) findViewById(R.id.button_confirm));
		buttonReturn.setOnClickListener(this);
		buttonConfirm.setOnClickListener(this);
	}

	private void resetPwd() {
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				try {
					StringBuffer url = new StringBuffer();
					url.append("http://www.app-server.example/");
					url.append("app/user_updateFrontUserPass.do?");
					url.append("userId="
							+ preferences.getString("userId", null));
					url.append("&userName="
							+ URLEncoder.encode(String.valueOf(preferences.getString("userName", null)), "UTF-8"));
					url.append("&password="
							+ URLEncoder.encode(editTextOld.getText().toString(), "UTF-8"));
					url.append("&password1="
							+ URLEncoder.encode(editTextPwd.getText().toString(), "UTF-8"));
					url.append("&password2="
							+ URLEncoder.encode(editTextPwdRepeat.getText().toString(), "UTF-8"));
					String result = InternetRequest.executeGetRequest(url
							.toString());
					// A null reply from the request helper is reported as a general failure.
					if (result != null) {
						System.out.println(result);
						JSONObject object = new JSONObject(result);
						if (object.getString("success").equals("true")) {
							// Finishing before starting the success screen takes this screen off
							// the back stack, so going back from the success screen does not
							// return here.
							finish();
							Intent intent = new Intent(PwdResetActivity.this,
									SuccessActivity.class);
							intent.putExtra("success", "修改密码成功");
							intent.putExtra("return", "修改密码");
							startActivity(intent);
						} else if (object.getString("success").equals("false")) {
							// A msg of -1 means the old password was rejected, which gives the
							// "original password wrong" toast. Any other number gives the general
							// failure toast, and a non-numeric msg throws and lands in the catch
							// below.
							int code = Integer.parseInt(object
									.getString("msg"));
							switch (code) {
							case -1:
								handler.sendEmptyMessage(ALTER_FAIL);
								break;
							default:
								handler.sendEmptyMessage(REQUEST_FAIL);
								break;
							}
						}
					} else {
						handler.sendEmptyMessage(REQUEST_FAIL);
					}
				} catch (Exception e) {
					// Any encoding, network, JSON or number-format exception becomes REQUEST_FAIL,
					// so the confirm button is enabled again.
					e.printStackTrace();
					handler.sendEmptyMessage(REQUEST_FAIL);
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
		case R.id.button_confirm:
			// Checks run in order (old password filled, new password filled, repeat matches) and
			// only the first failing check shows its toast. For example, old "a", new "b" and
			// repeat "c" shows the "two new passwords differ" message.
			if (!editTextOld.getText().toString().equals("")) {
				if (!editTextPwd.getText().toString().equals("")) {
					if (editTextPwd.getText().toString()
							.equals(editTextPwdRepeat.getText().toString())) {
						// Disabling the button before the request blocks a second submission while
						// one is in flight.
						buttonConfirm.setEnabled(false);
						resetPwd();
					} else {
						Toast.makeText(PwdResetActivity.this, "两次新密码不一致",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(PwdResetActivity.this, "请填写新密码",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(PwdResetActivity.this, "请填写原始密码",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key behaves like the return button, with the same slide animation.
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

	protected static final int ALTER_FAIL = 0;
	protected static final int REQUEST_FAIL = 1;
	/**
	 * The Handler is built while the activity is constructed on the main thread, so handleMessage
	 * runs there and can touch views on behalf of the worker.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ALTER_FAIL:
				buttonConfirm.setEnabled(true);
				Toast.makeText(PwdResetActivity.this, "原始密码错误",
						Toast.LENGTH_SHORT).show();
				break;
			case REQUEST_FAIL:
				buttonConfirm.setEnabled(true);
				Toast.makeText(PwdResetActivity.this, "修改密码失败",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
