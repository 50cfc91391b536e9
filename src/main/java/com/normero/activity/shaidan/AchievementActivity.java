/*
 * Shows a fund's performance over six periods. onCreate binds the list adapter to the shared data
 * list and starts a worker thread. That thread fetches performance JSON for the "fundId" and
 * "account" intent extras and builds one row per period. It posts the rows to the main-thread
 * handler, which appends them to the list and refreshes the adapter. onResume and onPause report
 * page start and end to MobclickAgent.
 */
package com.normero.activity.shaidan;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.normero.activity.user.R;
import com.normero.adapter.shaidan.AchievementAdapter;
import com.normero.common.ImageSpanTool;
import com.normero.common.InternetRequest;
import com.normero.entity.shaidan.Achievement;
import com.normero.tool.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

public class AchievementActivity extends Activity{
	private Button buttonReturn;
	private AchievementAdapter adapter;
	private ListView listViewAchi;
	protected static final int INIT_OK = 0;
	/**
	 * The adapter reads this list directly, and it is only changed on the main thread, by the
	 * handler.
	 */
	private ArrayList<Achievement> data = new ArrayList<Achievement>();
	
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case INIT_OK:
				// msg.obj is the list built by the worker thread, so rows are appended in the
				// order they were built.
				data.addAll((ArrayList<Achievement>) msg.obj);
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.achievement);
		initView();
		initData();
		// The adapter is set after the worker starts, but this is safe: the handler's message
		// waits on the main looper until onCreate returns.
		adapter = new AchievementAdapter(this,data);
		listViewAchi.setAdapter(adapter);
	}
	
	private void initView() {
		buttonReturn = (Button) findViewById(R.id.button_return);
		ImageSpanTool.setText(AchievementActivity.this, buttonReturn.getText().toString(), buttonReturn);
		buttonReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AchievementActivity.this.finish();
				// Called after finish so the slide animation replaces the default exit transition.
				AchievementActivity.this.overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
			}
		});
		listViewAchi = (ListView)findViewById(R.id.listView_achivement);
	}
	
	private void initData(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					ArrayList<Achievement> rows = new ArrayList<Achievement>();
					StringBuffer buffer = new StringBuffer();
					buffer.append("http://www.fundportal.example/");
					buffer.append("app/company_queryFundPerformance.do?");
					// String concatenation turns a missing extra into the text "null" in the
					// query.
					buffer.append("fundId="+getIntent().getStringExtra("fundId"));
					buffer.append("&customerAcct="+getIntent().getStringExtra("account"));
					System.out.println(buffer.toString());
					String json = InternetRequest.executeGetRequest(buffer.toString());
					// A null response leaves rows empty, and the empty list is still posted, so
					// the screen stays blank.
					if(json!=null){
						JSONObject jsonObject = new JSONObject(json);
						String msgRet = jsonObject.getString("success");
						// "success" is compared as a string, so only the exact text "true" builds
						// rows.
						if(msgRet.equals("true")){
							JSONObject msg = jsonObject.getJSONObject("fundPerformance");
							JSONObject ranging = jsonObject.getJSONObject("rank");
							
							// Each row holds a period label, the fund return, the benchmark return
							// (the "_bm1" key) and a rank string. An empty value becomes 0, and
							// any other is parsed, e.g. "12.5" gives 12.5f. A non-numeric value
							// throws and falls into the catch below.
							Achievement achi1 = new Achievement("今年以来",
									StringUtil.isNull(msg.getString("ret_ytd"))?0:Float.parseFloat((msg.getString("ret_ytd"))),
									StringUtil.isNull(msg.getString("ret_ytd_bm1"))?0:Float.parseFloat((msg.getString("ret_ytd_bm1"))),
									ranging.getString("retYear"));
							// Rows are collected on the worker thread and handed to the main thread
							// in this order, so their order here is the order on screen.
							rows.add(achi1);
							
							Achievement achi2 = new Achievement("近一个月",
									StringUtil.isNull(msg.getString("ret_1m"))?0:Float.parseFloat((msg.getString("ret_1m"))),
									StringUtil.isNull(msg.getString("ret_1m_bm1"))?0:Float.parseFloat((msg.getString("ret_1m_bm1"))),
									ranging.getString("oneMonth"));
							rows.add(achi2);
							
							Achievement achi3 = new Achievement("近三个月",
									StringUtil.isNull(msg.getString("ret_3m"))?0:Float.parseFloat((msg.getString("ret_3m"))),
									StringUtil.isNull(msg.getString("ret_3m_bm1"))?0:Float.parseFloat((msg.getString("ret_3m_bm1"))),
									ranging.getString("threeMonth"));
							rows.add(achi3);
							
							Achievement achi4 = new Achievement("近六个月",
									StringUtil.isNull(msg.getString("ret_6m"))?0:Float.parseFloat((msg.getString("ret_6m"))),
									StringUtil.isNull(msg.getString("ret_6m_bm1"))?0:Float.parseFloat((msg.getString("ret_6m_bm1"))),
									ranging.getString("sixMonth"));
							rows.add(achi4);
							
							Achievement achi5 = new Achievement("近一年",
									StringUtil.isNull(msg.getString("ret_1y"))?0:Float.parseFloat((msg.getString("ret_1y"))),
									StringUtil.isNull(msg.getString("ret_1y_bm1"))?0:Float.parseFloat((msg.getString("ret_1y_bm1"))),
									ranging.getString("oneYear"));
							rows.add(achi5);
							
							
							Achievement achi6 = new Achievement("成立以来",
									StringUtil.isNull(msg.getString("ret_incep"))?0:Float.parseFloat((msg.getString("ret_incep"))),
									StringUtil.isNull(msg.getString("ret_incep_bm1"))?0:Float.parseFloat((msg.getString("ret_incep_bm1"))),
									ranging.getString("allYear"));		
							rows.add(achi6);
						}
					}
					// obtainMessage binds the message to this handler, so sendToTarget delivers
					// rows on the main thread.
					handler.obtainMessage(INIT_OK, rows).sendToTarget();
				} catch (Exception e) {
					// Any failure is only printed; rows built before it are not shown.
					e.printStackTrace();
				}
				
			}
		}).start();
		
	}

	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("业绩回报");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("业绩回报");
	}
}
