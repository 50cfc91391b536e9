/*
 * Shows an HTML intro text, passed in the launching Intent's "intro" extra, inside a WebView built
 * in code rather than from a layout. The text is wrapped in a small page with justified body text
 * and a line height set by an inline script. The Back key closes the screen with a slide
 * animation, and onResume and onPause report the screen to the analytics agent as a paired page
 * start and page end.
 */
package com.normero.activity.privateplacement;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.normero.activity.user.R;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.util.EncodingUtils;

/**
 * 私募招聘公司简介界面
 * 
 */
public class EmpolyCompanyIntroAvtivity extends Activity {
	/** onCreate */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 动态代码设置布局界面
		WebView webview=new WebView(this);
		// The WebView fills the width and wraps its height; the 20 passed to setMargins is in
		// pixels, not dp, so the visible gap changes with screen density.
		LinearLayout.LayoutParams paramsWebview=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsWebview.setMargins(0, 20, 0, 0);
		webview.setLayoutParams(paramsWebview);
		//显示界面
		setContentView(webview);
		//设置数据
		if (getIntent().getStringExtra("intro") != null) {
			setWebviewData(getIntent().getStringExtra("intro"), webview);
		}	
	}
	/**
	 * 为webview设置数据
	 */
	private void setWebviewData(String data, WebView webView) {
		// The closing script sits after the body so that document.body already exists when it sets
		// a line height of 3.
		String html = "<html> \n" + "<head> \n"
				+ "<style type=\"text/css\"> \n" + "body {text-align:justify}\n"
				+ "</style> \n" + "</head> \n" + "<body>"
				+ EncodingUtils.getString(data.getBytes(), "UTF-8") + "</body> \n"
				+ "<script>  document.body.style.lineHeight = 3 </script> \n" + " </html>";
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		// Loaded with a null base URL so the content is used as-is, with the charset given as
		// UTF-8.
		webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
	}
	/**
	 * 点击返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down of Back is consumed; returning true stops the default back handling,
		// so the slide animation set right after finish() is the one used.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// 结束活动
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 友盟
	 */
	public void onResume() {
	    super.onResume();
	   MobclickAgent.onResume(this);
	   // The page name here must match the one in onPageEnd so the analytics agent can pair the
	   // two events.
	   MobclickAgent.onPageStart("私募公司简介");  
	}
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	    MobclickAgent.onPageEnd("私募公司简介"); 
	}

}
