/*
 * Shows a text passed in the launching intent's "content" extra, closes on the return button or
 * the back key with the slide_left_in/slide_right_out animation pair, and reports page start and
 * end to Umeng analytics under the intent's "title" extra.
 */
package com.normero.activity.financeproducts;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.normero.activity.user.R;
import com.normero.common.ImageSpanTool;
import com.umeng.analytics.MobclickAgent;

public class FPCompanyIntroActivity extends Activity {
	
	private Button buttonReturn;
	
	private TextView textContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fp_company_intro);
		
		buttonReturn = (Button) findViewById(R.id.button_return);
		textContent = (TextView) findViewById(R.id.textView_content);
		
		ImageSpanTool.setText(FPCompanyIntroActivity.this, buttonReturn.getText().toString(), buttonReturn);
		
		// Content comes only from the intent's "content" extra; nothing is loaded from the network
		// here.
		textContent.setText(getIntent().getStringExtra("content"));
		
		buttonReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FPCompanyIntroActivity.this.finish();
				FPCompanyIntroActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean result;
		// Only the ACTION_DOWN of the back key is handled, ending the screen with the return
		// button's animation; returning true consumes it so default back handling does not also
		// run.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			finish();
			overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
			result = true;
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The same "title" extra is read again in onPause, so each page start is closed by a page
		// end under the identical name.
		MobclickAgent.onPageStart(getIntent().getStringExtra("title"));
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(getIntent().getStringExtra("title"));
	}

}
