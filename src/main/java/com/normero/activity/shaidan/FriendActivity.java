/*
 * Shows a paged, pull-to-refresh list of MarketViewPoint items fetched for the userId stored in
 * the "user" preferences. Each page is requested on a background thread, and a JsonParse created
 * as a TalkParse turns the reply into a map. The map's "list" goes to the handler in a message,
 * and its "totalNum" is stored as the page count. Pulling down resets to page 1 and clears the
 * list. Pulling up fetches the next page only while pageNum does not exceed totalNum. Tapping a
 * row opens MarketPointDetailActivity with that item's id.
 */
package com.normero.activity.shaidan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normero.activity.talkstockandstage.MarketPointDetailActivity;
import com.normero.activity.user.R;
import com.normero.adapter.shaidan.FriendAdapter;
import com.normero.common.ImageSpanTool;
import com.normero.common.InternetRequest;
import com.normero.common.JsonParse;
import com.normero.entity.talk.MarketViewPoint;
import com.normero.parse.TalkParse;
import com.normero.tool.AnimationUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FriendActivity extends Activity implements OnItemClickListener,OnClickListener{

	private Button buttonReturn;
	private PullToRefreshListView listViewFriend;
	/**
	 * The 1-based page to request next; totalNum is the page count from the last parsed reply and
	 * is 0 until one arrives.
	 */
	private int pageNum = 1;
	private int totalNum;
	
	private ExecutorService executorService;
	private FriendAdapter adapter;
	/**
	 * Shared with the adapter, so changes here followed by notifyDataSetChanged are what refresh
	 * the list.
	 */
	private ArrayList<MarketViewPoint> data = new ArrayList<MarketViewPoint>();
	
	private SharedPreferences preferences;
	
	private ProgressDialog dialog;
	
	protected static final int INITDATA_OK = 0;
	protected static final int REFRESH_COMPLETE = 1;
	protected static final int INITDATA_FAIL = 2;
	
	/**
	 * Declared as JsonParse but created as TalkParse; getData relies on readFriend filling the
	 * "list" and "totalNum" keys.
	 */
	private JsonParse jsonParse;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend);

		jsonParse = new TalkParse();
		
		executorService = Executors.newCachedThreadPool();
		preferences = getSharedPreferences("user", 0);
		
		initView();
		
		adapter = new FriendAdapter(FriendActivity.this, data);
		listViewFriend.setAdapter(adapter);
		
		dialog = new ProgressDialog(FriendActivity.this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在加载数据");
		// Dismissed by the handler on both INITDATA_OK and INITDATA_FAIL.
		dialog.show();
		
		getData();
	}
	
	private void initView() {
		buttonReturn = (Button) findViewById(R.id.button_return);
		ImageSpanTool.setText(FriendActivity.this, buttonReturn.getText().toString(), buttonReturn);
		listViewFriend = (PullToRefreshListView) findViewById(R.id.listView_friend);
		listViewFriend.setMode(Mode.BOTH);
		listViewFriend.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("下拉刷新");
		listViewFriend.getLoadingLayoutProxy(true, false).setPullLabel("");
		listViewFriend.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
		listViewFriend.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以刷新");
		listViewFriend.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
		listViewFriend.getLoadingLayoutProxy(false, true).setPullLabel("");
		listViewFriend.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		listViewFriend.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
		listViewFriend.setOnItemClickListener(this);
		listViewFriend.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Starts over from page 1 and empties the list first, so the new first page is not
				// appended after old rows.
				pageNum = 1;
				data.clear();
				adapter.notifyDataSetChanged();
				getData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Example: with totalNum 2 and pageNum 2, pageNum becomes 3, no request is made
				// and REFRESH_COMPLETE only stops the footer spinner.
				pageNum ++;
				if(pageNum <= totalNum){
					getData();
				}else{
					Toast.makeText(FriendActivity.this, "无更多数据", Toast.LENGTH_SHORT).show();
					handler.sendEmptyMessage(REFRESH_COMPLETE);
				}
			}
		});
		
		buttonReturn.setOnClickListener(this);
	}

	private void getData() {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Query carries the stored userId, the current pageNum and a fixed page size
					// of 10.
					StringBuffer buffer = new StringBuffer();
					buffer.append("http://www.sharehub.example/");
					buffer.append("app/user_queryAttentionContent.do?");
					buffer.append("userId="+ preferences.getString("userId", null));
					buffer.append("&pageNum="+ pageNum);
					buffer.append("&pageSize=10");
					String result = InternetRequest.executeGetRequest(buffer.toString());
					System.out.println(result);
					if(result != null){
						// A missing "totalNum" key makes the Integer unboxing throw
						// NullPointerException, which the catch turns into INITDATA_FAIL.
						HashMap<String, Object> item = jsonParse.readFriend(result);
						Message message = new Message();
						message.what = INITDATA_OK;
						message.obj = item.get("list");
						// Set on the worker thread before the message is posted; the pull-up
						// listener reads it on the UI thread.
						totalNum = (Integer) item.get("totalNum");
						handler.sendMessage(message);
					}else{
						handler.sendEmptyMessage(INITDATA_FAIL);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(INITDATA_FAIL);
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Runs on the main thread because it is created during field initialisation there; the worker
	 * posts its results here.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INITDATA_OK:
				insertData((ArrayList<MarketViewPoint>) msg.obj);
				adapter.notifyDataSetChanged();
				listViewFriend.onRefreshComplete();
				dialog.dismiss();
				break;
			case REFRESH_COMPLETE:
				listViewFriend.onRefreshComplete();
				break;
			case INITDATA_FAIL:
				Toast.makeText(FriendActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
				listViewFriend.onRefreshComplete();
				break;
			}
		};
	};

	/**
	 * A null or empty list adds nothing and leaves the current rows as they are.
	 */
	private void insertData(ArrayList<MarketViewPoint> list) {
		if(list != null && list.size() > 0){
			for (MarketViewPoint viewPoint : list) {
				data.add(viewPoint);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Finishes whatever view was clicked; only the return button registers this listener.
		this.finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(FriendActivity.this, MarketPointDetailActivity.class);
		// position counts the pull-to-refresh header
		intent.putExtra("vId",data.get(position-1).getPointId());
		AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
		startActivity(intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes Back on ACTION_DOWN so the screen closes with the same slide pair as the return
		// button.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			this.finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onResume() {
		super.onResume();
		/** 友盟数据分析 **/
		MobclickAgent.onResume(this);
		// Paired with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("我关注的人员咨询列表");
	}

	public void onPause() {
		super.onPause();
		/** 友盟数据分析 **/
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("我关注的人员咨询列表");
	}
}
