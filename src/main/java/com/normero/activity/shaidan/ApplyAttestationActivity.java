/*
 * Lists five certification types, each with a fixed icon, a name and a status label from the
 * attestation_state array. The first rows come from the Attention list in the "attestation" extra.
 * Each onResume refetches the status for the stored userId on a thread pool and parses it with
 * PageInfoParse, and the handler rebuilds the rows on the main thread. Tapping a row opens that
 * type's screen with its certified id, unless its status is 3. The return button and the back key
 * both finish with a slide animation.
 */
package com.normero.activity.shaidan;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.normero.activity.financeproducts.InvenstorActivity;
import com.normero.activity.main.ActivityControl;
import com.normero.activity.user.R;
import com.normero.common.ImageSpanTool;
import com.normero.common.InternetRequest;
import com.normero.common.JsonParse;
import com.normero.entity.shaidan.Attention;
import com.normero.parse.PageInfoParse;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 申请认证
 */
public class ApplyAttestationActivity extends Activity implements AdapterView.OnItemClickListener,
																		View.OnClickListener{
	private Button btnReturn;
	
	private ListView listViewAttestation;
	/**
	 * Keys and view ids pair by index: the value under from[k] is shown in view to[k].
	 */
	private String[] from = new String[]{"img1","text","text2"};
	private int[] to = new int[]{R.id.imageView1,R.id.textView_name,R.id.textView_attenstation};
	private ArrayList<HashMap<String,Object>> data = new ArrayList<HashMap<String,Object>>();
	private SimpleAdapter adapter;
	/**
	 * The icon order fixes the five row positions that onItemClick maps to screens, and its length
	 * sets the row count.
	 */
	private int[] imgs = new int[]{R.drawable.certificate_assets,R.drawable.certificate_guarantee,
			R.drawable.certificate_phones,R.drawable.certificate_email,R.drawable.certificate_id};
	
	private SharedPreferences preferences;
	private JsonParse jsonParse;
	protected static final int ATTESTAION_OK = 0;
	
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case ATTESTAION_OK:
				
				insertData((ArrayList<Attention>) msg.obj);
				adapter.notifyDataSetChanged();
				break;
			}
		};
	};
	
	private ExecutorService executorService;
	/**
	 * Latest status list, read by position in onItemClick, so its order must match the icon order.
	 */
	private ArrayList<Attention> attentions;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_attestation);
		ActivityControl.add(this);
		
		executorService = Executors.newCachedThreadPool();
		preferences = getSharedPreferences("user", MODE_PRIVATE);
		jsonParse = new PageInfoParse();
		// This is null when the extra is absent; rows then show only an icon and the first state
		// label.
		attentions = (ArrayList<Attention>) getIntent().getSerializableExtra("attestation");
		
		// data is filled before the adapter is built, so the first rows appear at once.
		initData();
		initView();
		
		adapter = new SimpleAdapter(this,data,R.layout.list_attestation_item,from,to);
		listViewAttestation.setAdapter(adapter);
	}

	private void initData(){
		String[] states = getResources().getStringArray(R.array.attestation_state);
		for (int i = 0; i < imgs.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put(from[0], imgs[i]);
			if(attentions!=null){
				// Reading by index i needs at least five entries in the list.
				map.put(from[1], attentions.get(i).getCertifiedName());
				System.out.println(attentions.get(i).getStatus());
				// status is used as an index into the state labels, e.g. status 2 shows states[2].
				map.put(from[2], states[attentions.get(i).getStatus()]);
			}
			else
				map.put(from[2], states[0]);
			data.add(map);
		}
	}
	
	/**
	 * Replaces the stored list and rebuilds data in place, so the adapter keeps the same list
	 * object. A null list leaves both unchanged.
	 */
	private void insertData(ArrayList<Attention> attentions){
		if(attentions!=null){	
			this.attentions = attentions;
			data.clear();
			String[] states = getResources().getStringArray(R.array.attestation_state);
			for (int i = 0; i < imgs.length; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put(from[0], imgs[i]);
				map.put(from[1], attentions.get(i).getCertifiedName());
				if(attentions!=null)
					map.put(from[2], states[attentions.get(i).getStatus()]);
				else 
					map.put(from[2], states[0]);
				data.add(map);
			}
		}
			
	}
	
	private void initView(){
		btnReturn = (Button) findViewById(R.id.button_return);
		ImageSpanTool.setText(ApplyAttestationActivity.this, btnReturn.getText().toString(), btnReturn);
		listViewAttestation = (ListView) findViewById(R.id.listView_attestation);
		btnReturn.setOnClickListener(this);
		listViewAttestation.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so statuses refresh after returning from a certification screen.
		executorService.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					StringBuffer buffer = new StringBuffer();
					buffer.append("http://www.fundportal.example/");
					buffer.append("app/user_queryUserCertified.do?");
					// With no stored userId, the query carries the text "null".
					buffer.append("userId="+preferences.getString("userId", null));
					System.out.println(buffer.toString());
					String result = InternetRequest.executeGetRequest(buffer.toString());
					System.out.println(result);
					// When there is no response nothing is sent, and the rows keep their previous
					// values.
					if(result!=null){
						Message msg = new Message();
						msg.what = ATTESTAION_OK;
						// Parsing runs on the worker thread; a parse exception is caught below and
						// no message is sent.
						msg.obj = jsonParse.readAttenstation(result);
						handler.sendMessage(msg);
					}
						
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("申请认证");
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// status 3 means the certification is already done
		if(attentions!=null&&attentions.get(position).getStatus()!=3)
			switch (position) {
			// Positions follow the imgs order: 0 assets, 1 investor, 2 phone, 3 email, 4 ID card.
			case 0:
				Intent intentAsserts = new Intent(ApplyAttestationActivity.this,AssertsAttenstationActivity.class);
				intentAsserts.putExtra("type", 0);
				intentAsserts.putExtra("certifiedId", attentions.get(position).getCid());
				startActivity(intentAsserts);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				break;
			case 1:
				// Unlike the other cases, the investor screen gets no certifiedId extra.
				Intent intentInvenstor = new Intent(ApplyAttestationActivity.this, InvenstorActivity.class);
				startActivity(intentInvenstor);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				break;
			case 2:
				Intent intentPhone = new Intent(ApplyAttestationActivity.this, PhoneAttestationActivity.class);
				intentPhone.putExtra("certifiedId", attentions.get(position).getCid());
				startActivity(intentPhone);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				break;
			case 3:
				Intent intentEmail = new Intent(ApplyAttestationActivity.this, EmailAttestationActivity.class);
				intentEmail.putExtra("certifiedId", attentions.get(position).getCid());
				startActivity(intentEmail);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				break;
			case 4:
				Intent intentCard = new Intent(ApplyAttestationActivity.this, CardAttestationActivity.class);
				intentCard.putExtra("certifiedId", attentions.get(position).getCid());
				startActivity(intentCard);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				break;
			default:
				break;
			}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			this.finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			break;
		default:
				break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles the back key like the return button and returns true to consume it, so the
		// default back handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			this.finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the onResume calls so the analytics page time covers only the visible period.
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("申请认证");
	}
}
