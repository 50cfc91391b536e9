/*
 * Lets the user pick a password-recovery question and submit an answer for the logged-in user. A
 * built-in question list is loaded first, then a worker thread fetches the server's list; on
 * success it replaces the array and posts INIT_DATA_OK so the main-thread handler builds the
 * drop-down popup. Tapping the question row opens that popup, and confirm disables itself while a
 * worker thread sends the chosen question and answer. The handler re-enables confirm on either
 * outcome, and worker results reach the views only through it.
 */
package com.normero.activity.set;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.normero.activity.main.ActivityControl;
import com.normero.activity.user.R;
import com.normero.adapter.shaidan.ProductPopupAdapter;
import com.normero.common.AspectRatio;
import com.normero.common.ImageSpanTool;
import com.normero.common.InternetRequest;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class SetQuestionActivity extends Activity implements View.OnClickListener,
		PopupWindow.OnDismissListener {

	/**
	 * Message codes the worker threads send to handler; each case updates or restores the UI on
	 * the main thread.
	 */
	protected static final int INIT_DATA_OK = 0;
	protected static final int SET_ANSWER_OK = 1;
	protected static final int SET_ANSWER_FAIL = 2;

	private Button buttonReturn, buttonConfirm;
	private RelativeLayout relativeLayoutQuestion;
	private EditText editTextAnswer;
	private TextView textViewQuestion;
	/**
	 * Holds the offered questions; onCreate fills it from resources, and a successful server reply
	 * replaces it before the popup is built.
	 */
	private String questionStr[] = new String[1];
	
	private PopupWindow questionPopup;
	// 获取屏幕高宽
	private DisplayMetrics dm;
	private AspectRatio aspectRatio;	// 适配工具
	private ExecutorService executorService;
	private SharedPreferences preferences;

	/**
	 * Created as a field during construction, so it is bound to the main thread's looper and its
	 * cases may touch views that the worker threads must not.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_DATA_OK:
				// The popup is built only here, after the server list arrives, so it lists the
				// server's questions; until then questionPopup stays null and tapping the row does
				// nothing.
				initTypePopuptWindow();
				textViewQuestion.setText(questionStr[0]);
				break;
			case SET_ANSWER_FAIL:
				// Re-enables confirm, which onClick disabled before sending, so the user can try
				// again.
				buttonConfirm.setEnabled(true);
				buttonConfirm.setAlpha(1.0f);
				break;
			case SET_ANSWER_OK:
				buttonConfirm.setEnabled(true);
				buttonConfirm.setAlpha(1.0f);
				Toast.makeText(SetQuestionActivity.this, "设置成功",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_question);
		ActivityControl.add(this);

		// 获取屏幕高宽
		dm = new DisplayMetrics();
		// 获取当前Activity下的窗口管理器，然后获取默认显示，再调用getMetrics(dm)获得屏幕参数
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		aspectRatio = AspectRatio.newInstance();
		questionStr = getResources().getStringArray(R.array.question_array);
		executorService = Executors.newCachedThreadPool();
		preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		
		initView();
		initData();
	}

	/**
	 * Runs on the pool so the network call stays off the main thread. Only a reply whose "success"
	 * field reads "true" changes anything; a null reply, another value or any exception leaves the
	 * resource questions in place and builds no popup.
	 */
	private void initData() {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				StringBuffer buffer = null;
				try {
					buffer = new StringBuffer();
					buffer.append("http://www.host.example/");
					buffer.append("app/user_queryPasswordQuestion.do");
					System.out.println(buffer.toString());
					String json = InternetRequest.executeGetRequest(buffer
							.toString());
					if (json != null) {
						System.out.println(json);
						JSONObject _json = new JSONObject(json);
						String success = _json.getString("success");
						if (success.equals("true")) {
							JSONArray msgArr = _json.getJSONArray("msg");
							// Sized to the server array, so three entries give indices 0 to 2 and
							// the resource list is replaced entirely.
							questionStr = new String[msgArr.length()];
							for (int i = 0; i < msgArr.length(); i++) {
								questionStr[i] = msgArr.getString(i);
							}
							handler.sendEmptyMessage(INIT_DATA_OK);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void initView() {
		buttonReturn = (Button) findViewById(R.id.button_return);
		ImageSpanTool.setText(this, buttonReturn.getText().toString(),
				buttonReturn);
		relativeLayoutQuestion = (RelativeLayout) findViewById(R.id.relativeLayout_question);
		textViewQuestion = (TextView) findViewById(R.id.textView_question);
		editTextAnswer = (EditText) findViewById(R.id.editText_answer);
		buttonConfirm = (Button) findViewById(R.id.button_confirm);

		buttonReturn.setOnClickListener(this);
		buttonConfirm.setOnClickListener(this);
		relativeLayoutQuestion.setOnClickListener(this);
	}

	/**
	 * The popup is as wide as the question row and focusable, so it takes touch and key input
	 * while shown; its height comes from AspectRatio applied to the screen height.
	 */
	private void initTypePopuptWindow() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.popup_spinner_item, null);
		view.measure(0, 0);
		questionPopup = new PopupWindow(view,
				relativeLayoutQuestion.getWidth(),
				aspectRatio.getHeight(dm.heightPixels * 340), true);
		// listView 控件
		ListView typeList = (ListView) view.findViewById(R.id.listView_spinner);
		final ProductPopupAdapter adapter = new ProductPopupAdapter(this,
				questionStr);
		typeList.setAdapter(adapter);
		typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Records the chosen row in the adapter and invalidates the list so it redraws
				// with the new selection, then copies the text into textViewQuestion, which
				// setAnswer later reads.
				adapter.setSelectPosition(position);
				adapter.notifyDataSetInvalidated();
				textViewQuestion.setText(questionStr[position]);
				questionPopup.dismiss();
			}
		});
		questionPopup.setFocusable(true);
		// With outside touch enabled and a background drawable set, a tap outside the popup
		// dismisses it.
		questionPopup.setOutsideTouchable(true);
		questionPopup.setOnDismissListener(this);
		questionPopup.setBackgroundDrawable(new BitmapDrawable());
	}

	/** 设置密码找回问题 */
	public void setAnswer() {
		// Sends the pair as GET parameters on the pool; question and answer are URL-encoded as
		// UTF-8 so spaces and Chinese text survive in the query string.
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				StringBuffer buffer = null;
				try {
					buffer = new StringBuffer();
					buffer.append("http://www.host.example/");
					buffer.append("app/user_updateUserQuestion.do?");
					// The user id comes from the "user" preferences, the same file SetActivity's
					// logout clears.
					buffer.append("userId="
							+ preferences.getString("userId", null));
					buffer.append("&question="
							+ URLEncoder.encode(textViewQuestion.getText().toString(),
									"utf-8"));
					buffer.append("&answer="
							+ URLEncoder.encode(editTextAnswer.getText()
									.toString(), "utf-8"));
					System.out.println(buffer.toString());
					String json = InternetRequest.executeGetRequest(buffer
							.toString());
					if (json != null) {
						System.out.println(json);
						JSONObject _json = new JSONObject(json);
						String success = _json.getString("success");
						if (success.equals("true")) {
							handler.sendEmptyMessage(SET_ANSWER_OK);
							// Returning here skips the failure message below, so each attempt
							// sends exactly one of the two codes.
							return;
						}
					}
					// 失败时恢复确认按钮
					handler.sendEmptyMessage(SET_ANSWER_FAIL);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(SET_ANSWER_FAIL);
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
			// An empty answer is ignored; otherwise the button is disabled and dimmed until the
			// handler replies, which blocks a second submission while one is in flight.
			if (!editTextAnswer.getText().toString().equals("")) {
				buttonConfirm.setEnabled(false);
				buttonConfirm.setAlpha(0.5f);
				setAnswer();
			}
			break;
		case R.id.relativeLayout_question:
			// 问题列表加载成功后才有弹窗
			if (questionPopup != null) {
				// Drops down under the tapped row, whose width the popup was given.
				questionPopup.showAsDropDown(v);
			}
			break;
		}
	}

	/**
	 * popupwindow dismiss
	 */
	@Override
	public void onDismiss() {

	}

	/**
	 * 屏蔽返回键;
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == event.KEYCODE_BACK
				&& event.getAction() == event.ACTION_DOWN) {
			// Back on key-down finishes with the return button's slide animation and is consumed
			// so the default handling does not also run.
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The label matches the one passed to onPageEnd in onPause.
		MobclickAgent.onPageStart("设置密码问题");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("设置密码问题");
	}
}
