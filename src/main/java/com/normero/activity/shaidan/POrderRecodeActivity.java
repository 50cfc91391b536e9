/*
 * Shows a paged, pull-to-refresh list of a user's appointment records (status=1) and opens a
 * finance product's detail screen on tap. The userId comes from the Intent extra when one is
 * present, otherwise from the "user" shared preferences, and the title shows which case applies. A
 * thread-pool task fetches one page of 10, FinanceProductParse.readPerOrder turns it into a map
 * holding "list" and "totalNum", and the main-thread handler appends the list to data and
 * refreshes the adapter. pageNum and totalNum are shared between the refresh listener and the
 * worker.
 */
package com.normero.activity.shaidan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normero.activity.financeproducts.FProductDetailActivity;
import com.normero.activity.user.R;
import com.normero.adapter.shaidan.PerOrderAdapter;
import com.normero.common.ImageSpanTool;
import com.normero.common.InternetRequest;
import com.normero.common.JsonParse;
import com.normero.entity.shaidan.PerOrderRecord;
import com.normero.parse.FinanceProductParse;
import com.normero.tool.AnimationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class POrderRecodeActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private Button buttonReturn;
	private PullToRefreshListView listViewRecord;
	
	private ProgressDialog dialog;
	private JsonParse jsonParse;
	private ExecutorService executorService;
	
	private String userId;
	private SharedPreferences preferences;
	private ArrayList<PerOrderRecord> data;
	private PerOrderAdapter adapter;
	private int pageNum=1;
	/**
	 * Total page count from the last parsed reply; it stays 0 until then, so an early pull-up
	 * always reports no more data.
	 */
	private int totalNum;
	
	protected static final int REFRESH_COMPLETE = 1;
	protected static final int INITDATA_OK = 0;
	protected static final int INITDATA_FAIL = 2;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_equity);

		data=new ArrayList<PerOrderRecord>();
		// Declared as JsonParse, but readPerOrder is called on this FinanceProductParse instance.
		jsonParse=new FinanceProductParse();
		executorService  =  Executors.newCachedThreadPool();
		
		preferences=getSharedPreferences("user", Context.MODE_PRIVATE);
		// An explicit userId extra takes priority over the stored one; with neither, userId stays
		// null.
		if(this.getIntent().getStringExtra("userId")!=null){
			userId=this.getIntent().getStringExtra("userId");
		}else{
			userId=preferences.getString("userId", null);
		}
		
		initView(); 
		
		adapter=new PerOrderAdapter(this, data);
		listViewRecord.setAdapter(adapter);
		
		dialog=new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在加载数据");
		dialog.show();
		getData();
	}

	private void initView(){
		buttonReturn = (Button)findViewById(R.id.button_return);
		// Uses the same extra test as onCreate, so the title matches where userId came from.
		if(this.getIntent().getStringExtra("userId")!=null){
			buttonReturn.setText("Ta的预约");
		}else{
			buttonReturn.setText("我的预约");	
		}
		ImageSpanTool.setText(this, buttonReturn.getText().toString(), buttonReturn);
		listViewRecord = (PullToRefreshListView)findViewById(R.id.listView_record);
		listViewRecord.setMode(PullToRefreshBase.Mode.BOTH);
		listViewRecord.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("下拉刷新");
		listViewRecord.getLoadingLayoutProxy(true, false).setPullLabel("");// 刚下拉时，显示的提示  
		listViewRecord.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");// 刷新时
		listViewRecord.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以刷新");// 下来达到一定距离时，显示的提示 
		
		listViewRecord.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
		listViewRecord.getLoadingLayoutProxy(false, true).setPullLabel("");// 刚上拉时，显示的提示  
		listViewRecord.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");// 刷新时
		listViewRecord.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");// 上拉达到一定距离时，显示的提示 
		
		listViewRecord.setOnItemClickListener(this);
		listViewRecord.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNum=1;
				// Cleared first so page 1 replaces the current rows instead of being appended to
				// them.
				data.clear();
				adapter.notifyDataSetChanged();
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: with totalNum 2 and pageNum 2, a pull-up makes pageNum 3, which is
				// above 2, so it only toasts and sends REFRESH_COMPLETE to stop the spinner.
				pageNum++;
				if(pageNum<=totalNum){
					getData();
				}else{
					Toast.makeText(POrderRecodeActivity.this, "无更多数据", Toast.LENGTH_SHORT).show();
					handler.sendEmptyMessage(REFRESH_COMPLETE);
				}
			}
		});
		buttonReturn.setOnClickListener(this);
	}

	/**
	 * The task only builds the URL, fetches and parses, and reports to the handler. A null reply
	 * or any exception, including a missing or non-numeric totalNum, sends INITDATA_FAIL.
	 */
	private void getData(){
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try{
					StringBuffer buffer=new StringBuffer();
					buffer.append("http://www.fundlist.example/");
					buffer.append("app/fundProduct_queryProductRelevance.do?");
					buffer.append("userId="+userId);
					buffer.append("&status=1");
					buffer.append("&pageNum="+pageNum);
					buffer.append("&pageSize=10");
					System.out.println(buffer.toString());
					String result=InternetRequest.executeGetRequest(buffer.toString());
					System.out.println(result);
					if(result!=null){
						HashMap<String, Object> item=jsonParse.readPerOrder(result);
						Message message=new Message();
						message.what=INITDATA_OK;
						message.obj=item.get("list");
						// totalNum is set on the worker thread before the message is sent, so it
						// is already updated when the handler appends the page.
						totalNum=Integer.parseInt((String)item.get("totalNum"));
						handler.sendMessage(message);
					}else{
						handler.sendEmptyMessage(INITDATA_FAIL);
					}
				}catch (Exception e) {
					handler.sendEmptyMessage(INITDATA_FAIL);
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * A null or empty list leaves data unchanged and shows no placeholder.
	 */
	private void insertData(ArrayList<PerOrderRecord> list){
		if(list!=null&&list.size()>0){
			for(PerOrderRecord perOrder:list){
				data.add(perOrder);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
			// Finishes on any click; only the return button is registered with this listener.
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

	/**
	 * Runs on the main thread, so adapter and view updates happen there. Every case ends the
	 * refresh animation, and the OK and FAIL cases also dismiss the loading dialog.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
			case REFRESH_COMPLETE:
				listViewRecord.onRefreshComplete();
				break;
			case INITDATA_OK:
				insertData((ArrayList<PerOrderRecord>)msg.obj);
				adapter.notifyDataSetChanged();
				listViewRecord.onRefreshComplete();
				dialog.dismiss();
				break;
			case INITDATA_FAIL:
				Toast.makeText(POrderRecodeActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
				listViewRecord.onRefreshComplete();
				break;
			}
		};
	};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent(this,FProductDetailActivity.class);
		// List positions are one higher than indices in data, so position 1 opens data.get(0).
		intent.putExtra("productId", data.get(position-1).getProductId());
		AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
		startActivity(intent);
	}
	
	/**返回键退出*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag=false;
		// Only the key-down of Back is handled. It finishes with the same slide animation as the
		// return button and returns true to consume the event; other keys get the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
		    finish();
		    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		    flag=true;
		} else {
		    flag=super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
