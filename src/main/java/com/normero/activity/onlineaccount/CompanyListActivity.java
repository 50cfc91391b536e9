/*
 * Shows a paged, pull-to-refresh list of companies filtered by the province, city and area saved
 * in preferences, plus the name and type passed in the Intent. initData builds a GET URL from
 * those values and the current pageNum, runs the request on a cached thread pool, parses the JSON
 * into OnlineAccountCompany objects and posts them to the main-thread handler, which appends them
 * to data and refreshes the adapter. pageNum and totalNum are shared between the pull listeners
 * and the worker: pull-down resets to page one, and pull-up advances until totalNum is passed.
 * Tapping a row opens CompanyDetailActivity for that company.
 */
package com.normero.activity.onlineaccount;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normero.activity.user.R;
import com.normero.adapter.main.CompanyAdapter;
import com.normero.common.ImageSpanTool;
import com.normero.common.InternetRequest;
import com.normero.entity.onlineaccount.OnlineAccountCompany;
import com.normero.tool.AnimationUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompanyListActivity extends Activity implements AdapterView.OnItemClickListener {
	private SharedPreferences preferences;
	private Button buttonReturn,buttonName;
	private PullToRefreshListView listViewCompany;
	private ArrayList<OnlineAccountCompany> data = new ArrayList<OnlineAccountCompany>();
	private CompanyAdapter adapter;
	private ProgressDialog dialog;
	private ExecutorService executorService;
	/**
	 * pageNum is the 1-based page initData requests next; totalNum is the page count the server
	 * last reported, and it starts at 1 so a pull-up before any response stops at page one.
	 */
	private int pageNum = 1;
	private int totalNum = 1;
	protected static final int INITDATA_OK = 0;
	protected static final int PUBLISH_OK = 1;
	protected static final int REFRESH_COMPLETE = 2;
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread, so list and view updates happen here and not in the worker.
			// For INITDATA_OK, msg.obj is null when the request or parsing failed; insertData then
			// adds nothing, but the refresh indicator and the dialog are still closed, so the
			// screen does not stay in a loading state.
			switch (msg.what) {
			case INITDATA_OK:
				insertData((ArrayList<OnlineAccountCompany>) msg.obj);
				adapter.notifyDataSetChanged();
				listViewCompany.onRefreshComplete();
				dialog.dismiss();
				break;
			case REFRESH_COMPLETE:
				// Sent when pull-up has no further page, only to stop the footer spinner.
				listViewCompany.onRefreshComplete();
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.company);
		preferences = getSharedPreferences("address", Context.MODE_PRIVATE);
		executorService = Executors.newCachedThreadPool();
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在加载数据...");
		dialog.show();
		initView();
		// initData only queues work, and its result reaches the handler after onCreate returns; by
		// then the adapter below is set, so notifyDataSetChanged in the handler finds it.
		initData();
		adapter = new CompanyAdapter(CompanyListActivity.this, data);
		listViewCompany.setAdapter(adapter);
	}
	private void initView(){
		buttonReturn = (Button) findViewById(R.id.button_return);
		buttonName = (Button) findViewById(R.id.button_name);
		ImageSpanTool.setText(this, buttonReturn.getText().toString(), buttonReturn);
		if (getIntent().getStringExtra("name")!= null) {
			buttonName.setText(getIntent().getStringExtra("name"));
		}
		buttonReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				CompanyListActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
		listViewCompany = (PullToRefreshListView) findViewById(R.id.listView_company);
		listViewCompany.setOnItemClickListener(this);
		// BOTH enables pull-down (reload page one) and pull-up (next page); the (true, false)
		// proxies below label the header and the (false, true) proxies label the footer.
		listViewCompany.setMode(PullToRefreshBase.Mode.BOTH);
		listViewCompany.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("下拉刷新");
		listViewCompany.getLoadingLayoutProxy(true, false).setPullLabel("");
		listViewCompany.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
		listViewCompany.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以刷新");

		listViewCompany.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
		listViewCompany.getLoadingLayoutProxy(false, true).setPullLabel("");
		listViewCompany.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		listViewCompany.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
		listViewCompany.setOnItemClickListener(this);
		listViewCompany.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Reset before fetching: back to page one, and data is emptied and notified first
				// so old rows are not shown while the reload runs.
				pageNum = 1;
				data.clear();
				adapter.notifyDataSetChanged();
				initData();
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Example: with totalNum 3 and pageNum 3, pull-up makes pageNum 4, which is past
				// the last page, so no request is made and only the spinner is stopped.
				pageNum++;
				if (pageNum <= totalNum) {
					initData();
				}
				else {
					handler.sendEmptyMessage(REFRESH_COMPLETE);
				}
			}
		});
	}
	private void initData(){
		// The network call runs off the main thread and returns results only through handler
		// messages; pageNum is read when the task runs, not when it is queued.
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				StringBuffer url = new StringBuffer();
				 // 请求地址  
				url.append("http://www.appserver.example/");
				url.append("app/openAccount_queryCompanyList.do?");  
				// Location values come from the "address" preferences; a missing key sends an
				// empty parameter.
				url.append("proviceName="+Uri.encode(preferences.getString("province", "")));
				url.append("&cityName="+Uri.encode(preferences.getString("city", "")));
				url.append("&areaName="+Uri.encode(preferences.getString("area", "")));
				url.append("&companyName="+Uri.encode(getIntent().getStringExtra("name")));
				// accountId takes the Intent's "type" extra, 2 when absent; onItemClick passes the
				// same value on.
				url.append("&accountId="+getIntent().getIntExtra("type",2));
				url.append("&pageNum="+pageNum);
				url.append("&pageSize=10"); 
				System.out.println(url.toString());
				try {
					
					String str = InternetRequest.executeGetRequest(url.toString());
					if (str != null) {
						HashMap<String, Object> result = new HashMap<String,Object>();
						ArrayList<OnlineAccountCompany> company = new ArrayList<OnlineAccountCompany>();
						JSONObject object1 = new JSONObject(str);
						String success = object1.getString("success");
						JSONObject object2 = object1.getJSONObject("companyList");
						// Only a "true" success string fills the list and page count, but the
						// response must contain a companyList object in every case, or
						// getJSONObject throws and the catch runs.
						if (success.equals("true")) {
							JSONArray pageArr = object2.getJSONArray("page");
							for(int i=0;i<pageArr.length();i++){
								JSONObject obj = pageArr.getJSONObject(i);
								// The server gives photo as a path, so it is prefixed with the
								// host to form the image URL.
								OnlineAccountCompany comp = new OnlineAccountCompany(
									obj.getString("id"),
									"http://www.appserver.example/"+obj.getString("photo"),
									obj.getString("companyName"), 
									obj.getString("headQuarters"), 
									obj.getString("address"), null);
								company.add(comp);
							}
							result.put("list", company);
							result.put("totalNum", object2.getInt("totalPageNum"));
						}
						
						Message m = new Message();
						m.what = INITDATA_OK;
						m.obj = result.get("list");
						// If success was not "true", the map has no totalNum and unboxing the null
						// throws, so control goes to the catch, which posts INITDATA_OK with no
						// list; otherwise totalNum is updated for the pull-up check.
						totalNum = (Integer)result.get("totalNum");
						handler.sendMessage(m);
					}
					else {
						handler.sendEmptyMessage(INITDATA_OK);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure still posts INITDATA_OK so the handler closes the dialog and the
					// refresh indicator.
					handler.sendEmptyMessage(INITDATA_OK);
				}
			}
		});
	}
	private void insertData(ArrayList<OnlineAccountCompany> list){
		// Appends rather than replaces, so pages accumulate; callers clear data before a reload.
		if (list != null && list.size() > 0) {
			for (OnlineAccountCompany comp:list) {
				data.add(comp);
			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(CompanyListActivity.this,CompanyDetailActivity.class);
		// The pull-to-refresh list counts its header row in position, so position-1 is the index
		// into data.
		intent.putExtra("name", data.get(position-1).getTitle());
		intent.putExtra("id", data.get(position-1).getId());
		intent.putExtra("type",getIntent().getIntExtra("type", 2));
		AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
		startActivity(intent);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here so that finishing uses the same slide-out animation as the return
		// button; returning true skips the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_DOWN){
			finish();
			this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	public void onResume() {
		super.onResume();
		// Analytics page timing: this onPageStart is paired with onPageEnd in onPause under the
		// same page name.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("营业部列表");
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("营业部列表");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed here in case no response arrived before the activity ended.
		dialog.dismiss();
	}
}
