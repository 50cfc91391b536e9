/*
 * Shows a fund's history of net values in a list. onCreate looks up the views, starts a worker
 * thread that requests the history for the "fundId" and "account" extras and parses each entry
 * into a HistoryEquity, then binds the adapter over the shared data list. The worker hands its
 * rows back as an INIT_OK message. The main thread appends them and refreshes the list, so data is
 * only changed on the main thread.
 */
package com.normero.activity.shaidan;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.normero.activity.user.R;
import com.normero.adapter.financeproduct.HistoryEquityAdapter;
import com.normero.common.ImageSpanTool;
import com.normero.common.InternetRequest;
import com.normero.entity.shaidan.HistoryEquity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryEquityActivity extends Activity {
    protected static final int INIT_OK = 0;
	// ListView控件
	private ListView listViewHistory;
	private HistoryEquityAdapter adapter;
	private Button buttonReturn;
	// 数据源
	private ArrayList<HistoryEquity>data = new ArrayList<HistoryEquity>();
	// 消息处理事件
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_OK:
				// Appends rather than replaces, so each delivered batch adds to the rows already
				// shown.
				data.addAll((ArrayList<HistoryEquity>) msg.obj);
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
		setContentView(R.layout.history_equity);
		initView();
		initData();
		adapter = new HistoryEquityAdapter(this,data);
		listViewHistory.setAdapter(adapter);
	}
	// 实例化控件
	private void initView() {
		buttonReturn = (Button) findViewById(R.id.button_return);
		ImageSpanTool.setText(this, buttonReturn.getText().toString(), buttonReturn);
		// 设置监听器
		buttonReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HistoryEquityActivity.this.finish();
				HistoryEquityActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
		listViewHistory = (ListView)findViewById(R.id.listView_history);
	}
	// 初始化数据
	private void initData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ArrayList<HistoryEquity> rows = new ArrayList<HistoryEquity>();
					StringBuffer url = new StringBuffer();
					url.append("http://www.api-host.example/");		
					url.append("app/company_queryHistoryNav.do?");
					if (getIntent().getStringExtra("fundId")!=null) {
						// When fundId is absent nothing is added here, and the query then begins
						// directly with "&customerAcct=".
						url.append("fundId="+getIntent().getStringExtra("fundId"));
					}
					if (getIntent().getStringExtra("account") != null) {
						url.append("&customerAcct=" + getIntent().getStringExtra("account"));	
					} else {
						// A missing account still sends the parameter, just with an empty value.
						url.append("&customerAcct=");
					}
					
					System.out.println(url.toString());
					String resultJson = InternetRequest.executeGetRequest(url.toString());
					if (resultJson != null) {
						JSONObject object = new JSONObject(resultJson);
						// A null reply, or a success value other than "true", leaves rows empty,
						// and that empty list is still posted; a missing "success" key throws and
						// is caught below.
						if (object.getString("success").equals("true")) {
							JSONArray array = object.getJSONArray("historyNav");
							for (int i = 0; i < array.length(); i++) {
								JSONObject history = array.getJSONObject(i);
								// nav and yieldRate arrive as strings and are parsed to float; one
								// non-numeric value throws and drops the whole batch, because the
								// catch sits outside the loop.
								HistoryEquity equity = new HistoryEquity(history.getString("price_date"), Float.parseFloat(history.getString("nav")), 0, Float.parseFloat(history.getString("yieldRate")));
								rows.add(equity);
							}
						}
					}
					handler.obtainMessage(INIT_OK, rows).sendToTarget();
				} catch (Exception e) {
					// After any exception no message is posted, so the list stays empty.
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	// 重写方法
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("历史净值");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("历史净值");
	}
}
