/*
 * Shows a private-placement job posting: the "title" extra goes into a TextView, and the "content"
 * extra, an HTML fragment, is wrapped in a minimal HTML page with justified body text and loaded
 * into a WebView. The back key finishes with a slide animation, and page start and end go to
 * MobclickAgent.
 */
package com.normero.activity.privateplacement;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.normero.activity.user.R;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.util.EncodingUtils;

/**
 * 私募招聘职位详情界面
 * 
 */
public class PostDetailAvtivity extends Activity {

	private TextView textViewTitle;
	private WebView webViewContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.private_post_detail);
		textViewTitle = (TextView) findViewById(R.id.textView_title);
		webViewContent = (WebView) findViewById(R.id.webView_content);
		// 职位名称
		textViewTitle.setText(getIntent().getStringExtra("title"));
		// 职位内容
		if (getIntent().getStringExtra("content") != null) {
			// Without content the WebView stays blank.
			setWebviewData(getIntent().getStringExtra("content"), webViewContent);
		}
	}

	/**
	 * 为webview设置数据
	 */
	private void setWebviewData(String data, WebView webView) {
		// data.getBytes() uses the platform default charset and is decoded back as UTF-8; on
		// Android the default is UTF-8, so the text comes back unchanged.
		String html = "<html> \n" + "<head> \n"
				+ "<style type=\"text/css\"> \n" + "body {text-align:justify}\n"
				+ "</style> \n" + "</head> \n" + "<body>"
				+ EncodingUtils.getString(data.getBytes(), "UTF-8") + "</body> \n"
				+ " </html>";
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		// With no base URL, relative links in the content have nothing to resolve against.
		webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
	}

	/**
	 * 点击返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Still overrides Activity.onResume even without the annotation.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("私募职位详情");
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("私募职位详情");
	}

}
