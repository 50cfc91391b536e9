/*
 * Lists another user's certifications, read from the serializable "attention" extra, as rows of
 * icon, certified name and status text. onCreate builds the row maps in initData first, then looks
 * up the views, then binds a SimpleAdapter over the rows. The return button and the Back key both
 * finish with the same slide-out animation, and onResume/onPause report the page to analytics.
 */
package com.normero.activity.shaidan;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.normero.activity.main.ActivityControl;
import com.normero.activity.user.R;
import com.normero.common.ImageSpanTool;
import com.normero.entity.shaidan.Attention;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class HisAttestationActivity extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener {
	private ListView listViewAttestation;
	private SimpleAdapter adapter;
	private Button btnReturn;
	/**
	 * from and to are paired by position: key "img1" fills imageView1, "text1" the name view and
	 * "text2" the status view.
	 */
	private String[]from ={"img1","text1","text2"};
	private int[] to = {R.id.imageView1,R.id.textView_name,R.id.textview_attestation};
	private ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String,Object>>();
	private ArrayList<Attention> attentions;
	// 图片资源
	private int[] imgs = {R.drawable.certificate_assets,R.drawable.certificate_investment,R.drawable.certificate_guarantee,R.drawable.certificate_phones,R.drawable.certificate_email,R.drawable.certificate_id};

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.his_attestation);
		// initData iterates this list with no null check, so the extra is required for the screen
		// to open.
		attentions = (ArrayList<Attention>) getIntent().getSerializableExtra("attention");
		ActivityControl.add(this);
		initData();
		initView();
		adapter = new SimpleAdapter(this, data, R.layout.list_his_attestation_item, from, to);
		listViewAttestation.setAdapter(adapter);
	}

	private void initData() {
		for(Attention attention : attentions){
			HashMap<String, Object>item = new HashMap<String, Object>();
			// tid is 1-based: tid 1 maps to imgs[0] (certificate_assets) and tid 6 to imgs[5]
			// (certificate_id); a tid outside 1..6 throws ArrayIndexOutOfBoundsException.
			item.put(from[0], imgs[attention.getTid()-1]);
			item.put(from[1], attention.getCertifiedName());
			// status indexes the attestation_state string array directly, so status 3 shows its
			// fourth entry.
			item.put(from[2], getResources().getStringArray(R.array.attestation_state)[attention.getStatus()]);
			data.add(item);
		}
	}

	private void initView() {
		btnReturn = (Button) findViewById(R.id.button_return);
		ImageSpanTool.setText(this, btnReturn.getText().toString(), btnReturn);
		listViewAttestation = (ListView) findViewById(R.id.listView_attestation);
		
		btnReturn.setOnClickListener(this);
		listViewAttestation.setOnItemClickListener(this);
	}

	/**
	 * Rows are display-only; taps are received but do nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			// 退出当前Activity，跳转到上一个Activity
			this.finish();
			this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			break;
		default:
			break;
		}
	}
	
	// 监听返回
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the down event of Back is consumed; every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// 退出当前Activity，跳转到上一个Activity
			this.finish();
			this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	// 重写方法
		@Override
		public void onResume() {
			super.onResume();
			MobclickAgent.onResume(this);
			MobclickAgent.onPageStart("Ta的认证");
		}

		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
			MobclickAgent.onPageEnd("Ta的认证");
		}
}
