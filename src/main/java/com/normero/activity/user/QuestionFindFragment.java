/*
 * Runs the security-question route for recovering a password. It loads the server's question list
 * in the background, lets the user pick a question from a drop-down popup, and sends the account,
 * question and answer for checking. Both network calls run on a cached thread pool and report back
 * through the handler field, whose message codes drive building the popup and showing errors.
 * questionStr is the state shared across threads: the loading task replaces it, and the popup
 * adapter, item clicks and handler read it. On a correct answer the server's user id is passed on
 * to PhoneFindPwdActivity.
 */
package com.normero.activity.user;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.normero.activity.user.R;
import com.normero.adapter.shaidan.ProductPopupAdapter;
import com.normero.common.AspectRatio;
import com.normero.common.InternetRequest;

import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionFindFragment extends Fragment implements
		PopupWindow.OnDismissListener {
	private RelativeLayout relativeLayoutQuestion;
	private TextView textViewQuestion;
	private EditText editTextAccount, editTextAnswer;
	private PopupWindow questionPopup;
	private Button buttonNext;
	private DisplayMetrics dm;
	/**
	 * Starts as a one-slot array holding null; initData replaces it with a new array sized to the
	 * server list rather than filling this one.
	 */
	private String[] questionStr = new String[1];
	private AspectRatio aspectRatio;
	private ExecutorService executorService;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.pwd_question, null);
		dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(dm);

		aspectRatio = AspectRatio.newInstance();
		// A new pool is made on each view creation, and both requests run on it so they stay off
		// the UI thread.
		executorService = Executors.newCachedThreadPool();
		relativeLayoutQuestion = ((RelativeLayout) v
				.findViewById(R.id.relativeLayout_question));
		textViewQuestion = ((TextView) v.findViewById(R.id.textView_question));
		editTextAccount = ((EditText) v.findViewById(R.id.editText_account));
		editTextAnswer = ((EditText) v.findViewById(R.id.editText_answer));
		buttonNext = ((Button) v.findViewById(R.id.button_next));

		buttonNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The account is checked before the answer, so with both empty only the account
				// prompt shows; the question is not checked, so whatever textViewQuestion shows is
				// sent.
				if (!editTextAccount.getText().toString().equals("")) {
					if (!editTextAnswer.getText().toString().equals("")) {
						checkQuestionAnswer();
					} else {
						Toast.makeText(getActivity(), "请输入答案",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(), "请输入帐号",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		relativeLayoutQuestion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 显示窗口（问题列表加载完成后才存在）
				if (questionPopup != null) {
					questionPopup.showAsDropDown(v);
				}
			}
		});

		// Loading starts only after all views and listeners exist, since the handler later writes
		// into textViewQuestion.
		initData();

		return v;
	}

	private void initData() {
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				try {
					StringBuffer url = new StringBuffer();
					url.append("http://www.app-server.example/");
					url.append("app/user_queryPasswordQuestion.do");
					System.out.println(url.toString());
					String result = InternetRequest.executeGetRequest(url
							.toString());
					// A null result or a success value other than "true" ends the task with no
					// message, so the popup is never built and tapping the question row does
					// nothing.
					if (result != null) {
						System.out.println(result);
						JSONObject object = new JSONObject(result);
						if (object.getString("success").equals("true")) {
							JSONArray array = object.getJSONArray("msg");
							// The whole array is built and then posted as INIT_DATA_OK, so the
							// popup and label are set on the handler's thread.
							questionStr = new String[array.length()];
							for (int i = 0; i < array.length(); i++) {
								questionStr[i] = array.getString(i);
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

	private void initTypePopuptWindow() {
		// 获取自定义布局的视图
		View popupWindow_view = LayoutInflater.from(getActivity()).inflate(
				R.layout.popup_spinner_item, null);
		// measure(0, 0) passes UNSPECIFIED specs for both axes. The popup below matches the
		// question row's width, and its height comes from AspectRatio applied to the screen height
		// times 340.
		popupWindow_view.measure(0, 0);
		// 创建PopupWindow实例
		questionPopup = new PopupWindow(popupWindow_view,
				relativeLayoutQuestion.getWidth(),
				aspectRatio.getHeight(dm.heightPixels * 340), true);

		ListView listView = (ListView) popupWindow_view
				.findViewById(R.id.listView_spinner);
		final ProductPopupAdapter adapter = new ProductPopupAdapter(
				getActivity(), questionStr);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Records the selection and invalidates the list so it redraws. The label then
				// takes the picked question, which checkQuestionAnswer sends.
				adapter.setSelectPosition(position);
				adapter.notifyDataSetInvalidated();
				textViewQuestion.setText(questionStr[position]);
				questionPopup.dismiss();
			}
		});

		questionPopup.setFocusable(true);
		questionPopup.setOutsideTouchable(true);
		questionPopup.setOnDismissListener(this);
		// A background drawable is set so that outside touches and the back key can dismiss the
		// popup on platform versions that ignore them without one.
		questionPopup.setBackgroundDrawable(new BitmapDrawable());
	}

	@Override
	public void onDismiss() {
	}

	/**
	 * Each field is URL-encoded as UTF-8 so spaces, ampersands and non-ASCII text survive as query
	 * values; for example, the answer "a b&c" is sent as a+b%26c.
	 */
	private void checkQuestionAnswer() {
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				try {
					StringBuffer url = new StringBuffer();
					url.append("http://www.app-server.example/");
					url.append("app/user_passwordQuestion.do?");
					url.append("userName="
							+ URLEncoder.encode(editTextAccount.getText().toString(), "utf-8"));
					url.append("&question="
							+ URLEncoder.encode(textViewQuestion.getText()
									.toString(), "utf-8"));
					url.append("&answer="
							+ URLEncoder.encode(editTextAnswer.getText()
									.toString(), "utf-8"));
					System.out.println(url.toString());
					String result = InternetRequest.executeGetRequest(url
							.toString());
					// On success the msg object's id becomes the userId extra. Any other success
					// value posts CHECK_QUESTION_FAIL, while a null result or a parse error only
					// prints a trace.
					if (result != null) {
						System.out.println(result);
						JSONObject object = new JSONObject(result);
						if (object.getString("success").equals("true")) {
							Intent intent = new Intent(getActivity(),
									PhoneFindPwdActivity.class);
							intent.putExtra("userId", object
									.getJSONObject("msg").getString("id"));
							startActivity(intent);
						} else {
							handler.sendEmptyMessage(CHECK_QUESTION_FAIL);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	protected static final int INIT_DATA_OK = 0;
	protected static final int CHECK_QUESTION_FAIL = 1;
	/**
	 * A no-argument Handler binds to the looper of the thread that builds the fragment, so
	 * handleMessage runs there and not on the pool threads.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_DATA_OK:
				initTypePopuptWindow();
				// Preselects the first question, so a question is shown and sent even if the user
				// never opens the popup.
				textViewQuestion.setText(questionStr[0]);
				break;
			case CHECK_QUESTION_FAIL:
				Toast.makeText(getActivity(), "帐号或答案错误",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

}
