/*
 * Downloads the personnel list for a fund product and shows it in a ListView, with a spinner
 * dialog while loading and a no-data panel when the list comes back empty. downData shows the
 * dialog and runs the request on a cached thread pool; the worker parses the reply's page array
 * into FPTeamIntroduce rows and posts them with SUCCESS, or posts FAIL on any exception. The
 * handler appends the rows to data, the list the FPTeamAdapter was built with, so initView must
 * run before downData.
 */
package com.normero.activity.financeproducts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.normero.activity.user.R;
import com.normero.adapter.financeproduct.FPTeamAdapter;
import com.normero.common.ImageSpanTool;
import com.normero.common.InternetRequest;
import com.normero.entity.financeproduct.FPTeamIntroduce;
import com.normero.tool.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class FPManagerActivity extends Activity{
	
	/**
	 * Message codes from the worker: SUCCESS carries the parsed row list in obj, FAIL carries
	 * nothing.
	 */
	protected static final int SUCCESS = 0;
	
	protected static final int FAIL = 1;
	
	private Button buttonReturn;
	
	private TextView textViewName;
	
	private LinearLayout linearLayoutNodata;
	
	private ListView listViewTeam;
	
	private ArrayList<FPTeamIntroduce> data = new ArrayList<FPTeamIntroduce>();
	
	private FPTeamAdapter adapter;
	
	private ProgressDialog progressDialog;
	
	private ExecutorService executorService;
	
	private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what){
			
			case SUCCESS:
				
				// For SUCCESS obj is always a list; a null or unsuccessful reply yields an empty
				// one, which then shows the no-data panel.
				data.addAll((ArrayList<FPTeamIntroduce>) msg.obj);
				// Nothing here hides the no-data panel again once it is shown; this screen loads
				// only once, from onCreate.
				if(data.size() == 0){
					linearLayoutNodata.setVisibility(View.VISIBLE);
					listViewTeam.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
				// The dialog is dismissed on both outcomes; on FAIL the list stays as it was and
				// the user gets no message.
				progressDialog.dismiss();
				break;
			case FAIL:
				progressDialog.dismiss();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finance_team_introduce);
		
		// Created before downData, which hands its request to this pool.
		executorService = Executors.newCachedThreadPool();
		
		initView();
		
		downData();
	}

	private void initView() {
		buttonReturn = (Button) findViewById(R.id.button_return);
		textViewName = (TextView) findViewById(R.id.textView_name);
		textViewName.setText("经理介绍");
		ImageSpanTool.setText(this, buttonReturn.getText().toString(), buttonReturn);
		linearLayoutNodata = (LinearLayout) findViewById(R.id.linearLayout_nodata);
		listViewTeam = (ListView) findViewById(R.id.listView_team);
		
		buttonReturn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				FPManagerActivity.this.finish();
				FPManagerActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
			
		});
		
		// The adapter holds the same list that the handler fills, so notifyDataSetChanged in
		// the handler is what shows the new rows.
		adapter = new FPTeamAdapter(FPManagerActivity.this, data);
		listViewTeam.setAdapter(adapter);
	}
	
	private void downData(){
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载数据");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
		
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				try {
					ArrayList<FPTeamIntroduce> rows = new ArrayList<FPTeamIntroduce>();
					StringBuffer buffer = new StringBuffer();
					buffer.append("http://www.finance-server.example/");
					buffer.append("app/fundProduct_queryFundPersonnel.do?");
					// The request parameter is productId, but its value is taken from the intent's
					// fundId extra.
					buffer.append("productId="+getIntent().getStringExtra("fundId"));
					System.out.println(buffer.toString());
					String statu = InternetRequest
							.executeGetRequest(buffer.toString());
					
					if (statu != null) {
						JSONObject jsonObject = new JSONObject(statu);
						String success = jsonObject.getString("success");
						
						if (success.equals("true")) {
							
							// The row array is nested one level down, under msg.page, rather than
							// at the top of the reply.
							JSONObject msg = jsonObject.getJSONObject("msg");

							JSONArray pageArr = msg.getJSONArray("page");

							for (int i = 0; i < pageArr.length(); i++) {

								JSONObject team = pageArr.getJSONObject(i);

								// The first two constructor arguments are null; each text field
								// becomes "--" when StringUtil.isNull returns true for it, so an
								// empty major shows "--" while a non-empty profile is kept as is.
								// getString throws for a missing key, which posts FAIL and drops
								// every row parsed so far.
								FPTeamIntroduce introduce = new FPTeamIntroduce(
										null, null, 
										StringUtil.isNull(team.getString("company_name"))?"--":team.getString("company_name"), 
										StringUtil.isNull(team.getString("position"))?"--":team.getString("position"), 
										StringUtil.isNull(team.getString("personnel_name"))?"--":team.getString("personnel_name"), 
										StringUtil.isNull(team.getString("profile"))?"--":team.getString("profile"), 
										StringUtil.isNull(team.getString("major"))?"--":team.getString("major"));

								// Rows are collected on the worker thread and added to the list
								// bound to the adapter in the handler.
								rows.add(introduce);
							}
						}
					}

					// Also sent when success is not "true", so that case reaches the handler as an
					// empty SUCCESS list.
					handler.obtainMessage(SUCCESS, rows).sendToTarget();
					
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(FAIL);
				}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean result;
		// A back-key press ends the screen with the return button's animation and is consumed;
		// other keys go to the default handling.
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
		// The page name is fixed and repeated in onPause, so start and end events pair up.
		MobclickAgent.onPageStart("基金经理列表");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("基金经理列表");
	}

}
