/*
 * Lets the user ask for a password-recovery email by account name. onCreateView inflates the form
 * and creates a thread pool. The confirm button checks that the account field is not empty, then
 * emailSendPwd sends a GET request on a pool thread. When the JSON "success" field is "true" it
 * opens SuccessActivity; otherwise it posts the server's "msg" value to the handler, which turns
 * known codes into toasts on the main thread.
 */
package com.normero.activity.user;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.normero.common.InternetRequest;

import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 通过邮件找回密码
 */
public class EmailFindFragment extends Fragment {
	/**
	 * Message "what" code that emailSendPwd uses to route a server failure to the handler.
	 */
	protected static final int CHECK_QUESTION_FAIL = 1;
	private EditText editTextAccount;

	private Button buttonConfirm;

	/**
	 * Created in onCreateView; each confirm press queues one request on it.
	 */
	private ExecutorService executorService;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pwd_mail, null);
		executorService = Executors.newCachedThreadPool();

		editTextAccount = (EditText) view.findViewById(R.id.editText_account);
		buttonConfirm = (Button) view.findViewById(R.id.button_confirm);

		buttonConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an exactly empty string is rejected, so a value made of spaces is still
				// sent to the server.
				if (!editTextAccount.getText().toString().equals(""))
					emailSendPwd();
				else
					Toast.makeText(getActivity(), "请输入帐号", Toast.LENGTH_SHORT).show();
			}
		});

		return view;
	}

	/**
	 * 请求服务器发送找回密码邮件
	 */
	private void emailSendPwd() {

		executorService.execute(new Runnable() {

			@Override
			public void run() {
				try {
					StringBuffer buffer = new StringBuffer();
					buffer.append("http://www.host.example/");
					buffer.append("app/user_sendFindPasswordEmail.do?");
					// The account name is URL-encoded as UTF-8 so that spaces and non-ASCII
					// characters survive in the query string.
					buffer.append("userName=" + URLEncoder.encode(editTextAccount.getText().toString(), "UTF-8"));
					System.out.println(buffer.toString());
					// A null result means there was no response body, and in that case nothing is
					// shown to the user.
					String content = InternetRequest.executeGetRequest(buffer.toString());
					if (content != null) {
						System.out.println(content);
						JSONObject jsonObject = new JSONObject(content);
						// Any value other than "true" counts as failure, and its "msg" is
						// forwarded to the handler.
						if (jsonObject.getString("success").equals("true")) {
							Intent intentSuccess = new Intent(getActivity(), SuccessActivity.class);
							intentSuccess.putExtra("success", "邮件发送成功");
							intentSuccess.putExtra("return", "发送邮件");
							startActivity(intentSuccess);
						} else {
							Message message = new Message();
							message.what = CHECK_QUESTION_FAIL;
							// getString throws if "msg" is missing; that exception is caught below
							// and only printed.
							message.obj = jsonObject.getString("msg");
							handler.sendMessage(message);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Receives failure messages from the pool thread and shows toasts on the thread the handler
	 * was created on.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The fragment may have been detached while the request was running, and without an
			// activity there is no context for a toast.
			if (getActivity() == null)
				return;
			switch (msg.what) {
			case CHECK_QUESTION_FAIL:
				// Only "-1" (account does not exist) and "-2" (no email bound to the account)
				// produce a toast; any other code is ignored.
				if(msg.obj.toString().equals("-1"))
					Toast.makeText(getActivity(), "帐号不存在", Toast.LENGTH_SHORT).show();
				else if(msg.obj.toString().equals("-2"))
					Toast.makeText(getActivity(), "帐号无绑定邮箱", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
