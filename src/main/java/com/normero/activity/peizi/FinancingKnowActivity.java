/*
 * Shows an agreement as HTML in a WebView. The return button's text comes from the "name" extra.
 * onCreate binds the views first, then starts a plain thread to fetch the agreement, so the
 * WebView exists before any message arrives. On a successful response, the worker posts the
 * msg.var string to the handler, which loads it on the UI thread.
 */
package com.normero.activity.peizi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.normero.activity.user.R;
import com.normero.common.ImageSpanTool;
import com.normero.common.InternetRequest;

import org.json.JSONObject;

/**
 * 了解配资
 * 
 */
public class FinancingKnowActivity extends Activity {
	private Button buttonReturn;
	private WebView webViewContent;
	/**
	 * Handles only one kind of message, and each one carries the HTML string in obj.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			setWebviewData(msg.obj.toString());
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.financing_now);
		initView();
		new Thread(new Runnable() {
			@Override
			public void run() {
				getContent();
			}
		}).start();
	}

	private void initView() {
		buttonReturn = (Button) findViewById(R.id.button_return);
		buttonReturn.setText(getIntent().getStringExtra("name"));
		ImageSpanTool.setText(this, buttonReturn.getText().toString(),
				buttonReturn);
		webViewContent = (WebView) findViewById(R.id.webView_content);
		buttonReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
			}
		});
	}

	private void getContent() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("http://www.portal.example/");
		buffer.append("app/cooperation_queryAgreement.do?");
		// The "type" extra defaults to 0 when the caller did not set it.
		buffer.append("agreenmentType=" + getIntent().getIntExtra("type", 0));
		System.out.println(buffer.toString());
		try {
			String result = InternetRequest.executeGetRequest(buffer.toString());
			System.out.println(result);
			if (result != null) {
				JSONObject jsonObject = new JSONObject(result);
				// Nothing is posted when the response is null, when success is not "true", or when
				// parsing throws. In those cases the WebView stays blank and no error is shown.
				if ("true".equals(jsonObject.getString("success"))) {
					Message message = new Message();
					message.what = 0;
					message.obj = jsonObject.getJSONObject("msg").getString(
							"var");
					handler.sendMessage(message);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setWebviewData(String htmlStr) {
		webViewContent.getSettings().setDefaultTextEncodingName("UTF -8");
		// A null base URL loads the string as inline HTML with no origin for relative links.
		webViewContent.loadDataWithBaseURL(null, htmlStr, "text/html", "UTF-8", null);
	}

	/**
	 * Intercepts only the back key-down so the exit uses the slide animation.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
