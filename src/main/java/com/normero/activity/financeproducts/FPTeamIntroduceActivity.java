/*
 * Shows a company's team members in a ListView, fetched on a pool thread, with a spinner while
 * loading, a no-data panel when nothing is returned and a toast on failure. downData builds the
 * query from the intent's companyId and isTeam extras, parses the reply's team array into
 * FPTeamIntroduce rows, and posts them with INITDATA_OK, or with INITDATA_FAIL if anything throws.
 * The handler appends whatever rows arrive to data, the list shared with FPTeamAdapter, before
 * acting on the code, so initView must run before downData.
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
import android.widget.Toast;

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

public class FPTeamIntroduceActivity extends Activity{
	
	protected static final int INITDATA_OK = 0;
	
	/**
	 * Failure code; like INITDATA_OK it carries the row list in obj.
	 */
	protected static final int INITDATA_FAIL = 2;
	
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
			
			// Rows are appended for both codes, so on failure the rows parsed before the exception
			// still show: if the third team entry throws, the first two appear alongside the
			// toast.
			if(msg.obj != null){
				data.addAll((ArrayList<FPTeamIntroduce>) msg.obj);
				adapter.notifyDataSetChanged();
			}
			
			switch(msg.what){
			
			case INITDATA_OK:
				// Only the success path swaps the list for the no-data panel; a failed load with
				// no rows shows an empty list and the toast instead.
				if(data.size() == 0){
					linearLayoutNodata.setVisibility(View.VISIBLE);
					listViewTeam.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
				progressDialog.dismiss();
				break;
			case INITDATA_FAIL:
				Toast.makeText(FPTeamIntroduceActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finance_team_introduce);
		
		executorService = Executors.newCachedThreadPool();
		
		initView();
		
		downData();
	}

	private void initView() {
		buttonReturn = (Button) findViewById(R.id.button_return);
		textViewName = (TextView) findViewById(R.id.textView_name);
		// The header text comes from the intent's title extra.
		textViewName.setText(getIntent().getStringExtra("title"));
		ImageSpanTool.setText(this, buttonReturn.getText().toString(), buttonReturn);
		linearLayoutNodata = (LinearLayout) findViewById(R.id.linearLayout_nodata);
		listViewTeam = (ListView) findViewById(R.id.listView_team);
		
		buttonReturn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				FPTeamIntroduceActivity.this.finish();
				FPTeamIntroduceActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
			
		});
		
		adapter = new FPTeamAdapter(FPTeamIntroduceActivity.this, data);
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
				// Declared outside the try so the catch block can still post the rows collected
				// before a failure.
				ArrayList<FPTeamIntroduce> rows = new ArrayList<FPTeamIntroduce>();
				try {
					StringBuffer buffer = new StringBuffer();
					buffer.append("http://www.finance-server.example/");
					buffer.append("app/company_queryTeam.do?");
					buffer.append("companyId="+getIntent().getStringExtra("companyId"));
					// isTeam=true in the intent adds ifinclude=1 to the query; otherwise the
					// parameter is left out.
					if(getIntent().getBooleanExtra("isTeam", false)){
						buffer.append("&ifinclude=1");
					}
					System.out.println(buffer.toString());
					String statu = InternetRequest
							.executeGetRequest(buffer.toString());
					
					if (statu != null) {
						JSONObject jsonObject = new JSONObject(statu);
						String success = jsonObject.getString("success");
						
						if (success.equals("true")) {

							// Here the array is read straight from the reply's top-level team
							// field.
							JSONArray pageArr = jsonObject.getJSONArray("team");

							for (int i = 0; i < pageArr.length(); i++) {

								JSONObject team = pageArr.getJSONObject(i);

								// Every row takes its company name from the intent's companyName
								// extra rather than the reply; the other text fields become "--"
								// when StringUtil.isNull returns true for them.
								FPTeamIntroduce introduce = new FPTeamIntroduce(
										null, null, 
										getIntent().getStringExtra("companyName"), 
										StringUtil.isNull(team.getString("position"))?"--":team.getString("position"), 
										StringUtil.isNull(team.getString("personnel_name"))?"--":team.getString("personnel_name"), 
										StringUtil.isNull(team.getString("profile"))?"--":team.getString("profile"), 
										StringUtil.isNull(team.getString("major"))?"--":team.getString("major"));

								rows.add(introduce);
							}
						}
					}

					handler.obtainMessage(INITDATA_OK, rows).sendToTarget();
					
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(INITDATA_FAIL, rows).sendToTarget();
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
		MobclickAgent.onPageStart("产品中心团队列表");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("产品中心团队列表");
	}

}
