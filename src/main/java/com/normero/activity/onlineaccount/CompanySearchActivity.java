/*
 * Searches companies by name and keeps a local search history that filters as the user types.
 * Typing shows the history panel and refills historyData from historyService with entries that
 * match the space-stripped text; tapping a history entry or the search label hides the panel,
 * clears data and calls initData. initData shows the dialog, sends one unpaged GET on a worker
 * thread, parses the JSON into OnlineAccountCompany objects and posts them to the handler, which
 * appends them to data and refreshes the adapter. A result row opens CompanyDetailActivity with
 * the account type taken from that row rather than from the Intent.
 */
package com.normero.activity.onlineaccount;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.normero.activity.user.R;
import com.normero.adapter.main.CompanyAdapter;
import com.normero.adapter.shaidan.HistoryAdapter;
import com.normero.common.ImageSpanTool;
import com.normero.common.InternetRequest;
import com.normero.customview.MyListView;
import com.normero.db.OnlineSearchService;
import com.normero.entity.onlineaccount.OnlineAccountCompany;
import com.normero.tool.AnimationUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompanySearchActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private Button buttonReturn;
	private TextView textViewSearch;
	private ListView listViewCompany;
	private EditText editTextSearch;
	private MyListView listViewHistory;
	private RelativeLayout relativeLayoutClear;
	private ScrollView scrollViewHistory;
	private ArrayList<OnlineAccountCompany> data = new ArrayList<OnlineAccountCompany>();
	/**
	 * This is the list the HistoryAdapter holds, so later updates change its contents in place
	 * instead of replacing it; onCreate replaces it only once, before initView builds the adapter.
	 */
	private ArrayList<String> historyData = new ArrayList<String>();
	private CompanyAdapter adapter;
	private HistoryAdapter historyAdapter;
	private OnlineSearchService historyService;
	private ProgressDialog dialog;
	private ExecutorService executorService;
	protected static final int INITDATA_OK = 0;
	/**
	 * Main-thread handler; msg.obj is null on failure, and then nothing is added but the dialog is
	 * still dismissed.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INITDATA_OK:
				insertData((ArrayList<OnlineAccountCompany>) msg.obj);
				adapter.notifyDataSetChanged();
				dialog.dismiss();
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.company_search);
		historyService = new OnlineSearchService(CompanySearchActivity.this);
		// Must run before initView, which hands historyData to the adapter; reassigning it after
		// that would leave the adapter on the old list.
		historyData = historyService.queryAll();
		executorService = Executors.newCachedThreadPool();
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在加载数据...");
		initView();
		// Created after initView; initData runs only from user actions that come after onCreate,
		// so the handler always finds the adapter set.
		adapter = new CompanyAdapter(CompanySearchActivity.this, data);
		listViewCompany.setAdapter(adapter);
	}
	private void insertData(ArrayList<OnlineAccountCompany> list){
		if (list != null && list.size() > 0) {
			for (OnlineAccountCompany comp:list) {
				data.add(comp);
			}
		}
	}
	private void initData(){
		// Shown on the main thread before the work is queued; the handler dismisses it when the
		// result or failure arrives.
		dialog.show();
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				StringBuffer url = new StringBuffer();
				 // 请求地址  
				url.append("http://www.appserver.example/");
				url.append("app/openAccount_retrievalCompany.do?");  
				// All spaces are removed, so " ab c " is sent as "abc"; the text is read from the
				// EditText when the task runs.
				url.append("companyName="+Uri.encode(editTextSearch.getText().toString().replaceAll(" ","")));
				System.out.println(url.toString());
				try {
					
					String str = InternetRequest.executeGetRequest(url.toString());
					if (str != null) {
						HashMap<String, Object> result = new HashMap<String,Object>();
						ArrayList<OnlineAccountCompany> company = new ArrayList<OnlineAccountCompany>();
						JSONObject object1 = new JSONObject(str);
						String success = object1.getString("success");
						JSONObject object2 = object1.getJSONObject("companyList");
						if (success.equals("true")) {
							JSONArray pageArr = object2.getJSONArray("page");
							for(int i=0;i<pageArr.length();i++){
								JSONObject obj = pageArr.getJSONObject(i);
								// Unlike the list screen, each row keeps parentName and its own
								// accountId, which onItemClick later parses as the account type.
								OnlineAccountCompany comp = new OnlineAccountCompany(
									obj.getString("id"),
									"http://www.appserver.example/"+obj.getString("photo"),
									obj.getString("companyName"), 
									obj.getString("parentName"), 
									obj.getString("address"), 
									obj.getString("accountId"));
								company.add(comp);
							}
							result.put("list", company);
							result.put("totalNum", object2.getInt("totalPageNum"));
						}
						
						// A response whose success is not "true" leaves the map empty, so the
						// posted list is null and insertData ignores it.
						Message m = new Message();
						m.what = INITDATA_OK;
						m.obj = result.get("list");
						handler.sendMessage(m);
					}
					else {
						handler.sendEmptyMessage(INITDATA_OK);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					// Failures still post INITDATA_OK so the dialog closes.
					handler.sendEmptyMessage(INITDATA_OK);
				}
			}
		});
	}
	private void initView(){
		buttonReturn = (Button) findViewById(R.id.button_return);
		ImageSpanTool.setText(this, buttonReturn.getText().toString(), buttonReturn);
		buttonReturn.setOnClickListener(this);
		textViewSearch = (TextView) findViewById(R.id.textView_search);
		editTextSearch = (EditText) findViewById(R.id.editText_search);
		listViewCompany = (ListView) findViewById(R.id.listView_company);
		listViewHistory = (MyListView) findViewById(R.id.listView_history);
		relativeLayoutClear = (RelativeLayout) findViewById(R.id.relativeLayout_clear);
		scrollViewHistory = (ScrollView) findViewById(R.id.scrollView_history);
		relativeLayoutClear.setOnClickListener(CompanySearchActivity.this);
		listViewCompany.setOnItemClickListener(CompanySearchActivity.this);
		textViewSearch.setOnClickListener(this);
		historyAdapter = new HistoryAdapter(CompanySearchActivity.this, historyData);
		listViewHistory.setAdapter(historyAdapter);
		editTextSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each edit shows the panel and replaces historyData's contents with the matches
				// for the space-stripped text; clear and add keep the adapter's list instance.
				scrollViewHistory.setVisibility(View.VISIBLE);
				historyData.clear();
				for (String name:historyService.query(editTextSearch.getText().toString().replaceAll(" ",""))) {
					historyData.add(name);
				}
				historyAdapter.notifyDataSetChanged();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		listViewHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// setText triggers onTextChanged, which makes the history panel visible and
				// refilters it, so the panel is hidden only afterwards.
				editTextSearch.setText(historyData.get(position));
				scrollViewHistory.setVisibility(View.GONE);
				// Cleared before initData so the new search replaces the old results instead of
				// being appended to them.
				data.clear();
				initData();
			}
		});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(CompanySearchActivity.this,CompanyDetailActivity.class);
		// A plain ListView with no header row, so position indexes data directly, unlike the list
		// screen.
		intent.putExtra("name", data.get(position).getTitle());
		intent.putExtra("id", data.get(position).getId());
		// accountId must be a decimal integer string, or parseInt throws NumberFormatException.
		intent.putExtra("type",Integer.parseInt(data.get(position).getAccountType()));
		AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			finish();
			CompanySearchActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			break;
		case R.id.textView_search:
			// Only non-blank text is saved to history, but the search below runs even when the
			// text is blank.
			if (!editTextSearch.getText().toString().replaceAll(" ","").equals("")) {
				historyService.save(editTextSearch.getText().toString().replaceAll(" ",""));
			}
			scrollViewHistory.setVisibility(View.GONE);
			// Same clear-then-fetch order as a history tap.
			data.clear();
			initData();
			break;
		case R.id.relativeLayout_clear:
			// Clears the stored history and the shown list; the same historyData instance is
			// cleared so the adapter sees the change.
			historyService.deleteAll();
			historyData.clear();
			historyAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles back with the same slide-out animation as the return button; returning true
		// skips the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_DOWN){
			finish();
			CompanySearchActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Paired with onPageEnd in onPause under the same page name for analytics timing.
		MobclickAgent.onPageStart("营业部搜索");
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("营业部搜索");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed here in case the search result had not arrived when the activity ended.
		dialog.dismiss();
	}
}
