/*
 * Hosts two tabs in a TabHost, each backed by its own activity: PerCooperationActivity under "合作"
 * and PerPolicyTabActivity under "策略". The two title labels switch tabs. They show the publish
 * button and the futures/stock selectors only on the strategy tab. The selectors recolour
 * themselves and broadcast an action that PerPolicyTabActivity receives, so it switches type and
 * reloads.
 */
package com.normero.activity.shaidan;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import com.normero.activity.main.ActivityControl;
import com.normero.activity.user.R;
import com.normero.common.ImageSpanTool;

public class PerTraderActivity extends TabActivity implements View.OnClickListener {
	/**
	 * Each constant is both a tab tag and its indicator text, so the setCurrentTabByTag calls must
	 * use these same strings.
	 */
	private final String PER_ACCOUNT = "策略";
	private final String PRODUCT = "合作";
	private TabHost tabHost;
	private TextView textView1, textView2, textViewFutures, textViewStock;
	private Button btnReturn, btnPublish;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.per_policy);
		ActivityControl.add(this);
		// Looks up the views and hides the publish button before any tab exists, to match the
		// cooperation tab that is added first.
		initView();

		tabHost = getTabHost();
		// Added first, so the cooperation tab is the one shown on start.
		tabHost.addTab(tabHost
				.newTabSpec(PRODUCT)
				.setIndicator(PRODUCT)
				.setContent(
						new Intent(PerTraderActivity.this,
								PerCooperationActivity.class)));
		tabHost.addTab(tabHost
				.newTabSpec(PER_ACCOUNT)
				.setIndicator(PER_ACCOUNT)
				.setContent(
						new Intent(PerTraderActivity.this,
								PerPolicyTabActivity.class)));
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		btnReturn = (Button) findViewById(R.id.button_return);
		ImageSpanTool.setText(this, btnReturn.getText().toString(), btnReturn);
		btnPublish = (Button) findViewById(R.id.btn_publish);
		btnPublish.setOnClickListener(this);

		btnReturn.setOnClickListener(this);
		// Replaces the label set two lines above with the me_trader string.
		ImageSpanTool.setText(this, getResources().getString(R.string.me_trader), btnReturn);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textViewFutures = (TextView) findViewById(R.id.textView_futures);
		textViewStock = (TextView) findViewById(R.id.textView_stock);
		// Hidden because the first tab shown is the cooperation tab. The strategy case in onClick
		// shows it again.
		btnPublish.setVisibility(View.GONE);
		textView1.setOnClickListener(this);
		textView2.setOnClickListener(this);
		textViewFutures.setOnClickListener(this);
		textViewStock.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			break;
		case R.id.textView1:
			// Switches to the strategy tab and reveals the publish button and the type selectors
			// that only apply there.
			tabHost.setCurrentTabByTag(PER_ACCOUNT);
			textView1.setTextColor(getResources()
					.getColor(R.color.title_select));
			textView2.setTextColor(getResources().getColor(
					R.color.title_no_select));
			btnPublish.setVisibility(View.VISIBLE);
			textViewFutures.setVisibility(View.VISIBLE);
			textViewStock.setVisibility(View.VISIBLE);
			break;
		case R.id.textView2:
			tabHost.setCurrentTabByTag(PRODUCT);
			textView2.setTextColor(getResources()
					.getColor(R.color.title_select));
			textView1.setTextColor(getResources().getColor(
					R.color.title_no_select));
			btnPublish.setVisibility(View.GONE);
			textViewFutures.setVisibility(View.GONE);
			textViewStock.setVisibility(View.GONE);
			break;
		case R.id.textView_futures:
			textViewFutures.setTextColor(getResources().getColor(
					R.color.title_select));
			textViewStock.setTextColor(getResources().getColor(
					R.color.title_no_select));
			// This action must match UPDATE_FUTURES in PerPolicyTabActivity. The broadcast only
			// has an effect once that activity has been created and registered its receiver.
			Intent i1 = new Intent(
					"update_policy_futures");
			sendBroadcast(i1);
			break;
		case R.id.textView_stock:
			textViewStock.setTextColor(getResources().getColor(
					R.color.title_select));
			textViewFutures.setTextColor(getResources().getColor(
					R.color.title_no_select));
			// Matches UPDATE_STOCK in PerPolicyTabActivity, which sets its type to 2 and reloads
			// from page 1.
			Intent i2 = new Intent(
					"update_policy_stock");
			sendBroadcast(i2);
			break;
		case R.id.btn_publish:
			Intent intentPublish = new Intent(PerTraderActivity.this,
					PolicyPublishActivity.class);
			startActivity(intentPublish);
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down of Back finishes with the slide-out animation; all other keys go to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			this.finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

}
