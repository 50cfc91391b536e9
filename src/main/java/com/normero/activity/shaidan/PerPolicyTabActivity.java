/*
 * Shows the signed-in user's published viewpoints as a paged list, fetched from a web server ten
 * at a time. downData runs on a pooled worker thread. It builds a GET URL from the current type,
 * userId and pageNum, parses the JSON with TalkParse, and passes the page to the main-thread
 * handler, which appends it to the data list behind MarketAdapter. Pull-down, the two type labels
 * and the three broadcast actions all reset pageNum to 1, clear data and fetch again. Pull-up
 * moves to the next page only while pageNum stays within totalNum. The broadcast receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.normero.activity.shaidan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normero.activity.main.ActivityControl;
import com.normero.activity.talkstockandstage.MarketPointDetailActivity;
import com.normero.activity.user.R;
import com.normero.adapter.talk.MarketAdapter;
import com.normero.common.ImageSpanTool;
import com.normero.common.InternetRequest;
import com.normero.common.JsonParse;
import com.normero.entity.talk.MarketViewPoint;
import com.normero.parse.TalkParse;
import com.normero.tool.AnimationUtil;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 个人主页的策略
 * 
 */
public class PerPolicyTabActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private Button btnReturn;
	private PullToRefreshListView policyListView;
	/**
	 * Backing list shared with MarketAdapter. It is only changed from main-thread code (the
	 * handler, the click and refresh listeners, the receiver), and each change is followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<MarketViewPoint> data = new ArrayList<MarketViewPoint>();
	/**
	 * One-based page index. The worker thread reads it when it builds the URL, so callers set it
	 * before calling downData.
	 */
	private int pageNum = 1;
	/**
	 * Filled from the "totalNum" entry of each response and compared with pageNum. It stays 0
	 * until the first response arrives, so a pull-up before that goes straight to "no more data".
	 */
	private int totalNum;// 总页数
	private MarketAdapter adapter;
	private TextView textView1, textView2;
	private Button  btnPublish;// 发布策略
	private SharedPreferences preferences;
	/**
	 * Message codes for the handler: a page has arrived, no further page exists, a row was
	 * deleted.
	 */
	protected static final int INITDATA_OK = 0;
	protected static final int REFRESH_COMPLETE = 1;
	protected static final int DELETE_SUCCESS = 2;
	private JsonParse jsonParse;
	private ExecutorService executorService;
	private LinearLayout linearlayoutNodata;
	/**
	 * Sent to the server as the accountId parameter. The type labels and the UPDATE_* broadcasts
	 * switch it between 1 and 2.
	 */
	private int type = 2;// 品种 1:期货 2:股票
	/**
	 * Broadcast actions this screen reacts to. PerTraderActivity sends the two UPDATE_* actions
	 * from its futures and stock selectors.
	 */
	private static final String UPDATE_FUTURES = "update_policy_futures";
	private static final String UPDATE_STOCK = "update_policy_stock";
	private static final String REFRESH = "refresh";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.per_policy_tab);
		ActivityControl.add(this);
		executorService = Executors.newCachedThreadPool();
		jsonParse = new TalkParse();
		preferences = getSharedPreferences("user", MODE_PRIVATE);
		// The first fetch starts before the views are looked up. Its result arrives through the
		// handler, whose messages run on the main thread only after onCreate returns, so adapter
		// and policyListView are set by then.
		initData();
		btnReturn = (Button) findViewById(R.id.button_return);
		ImageSpanTool.setText(this, btnReturn.getText().toString(), btnReturn);
		btnPublish = (Button) findViewById(R.id.btn_publish);
		btnPublish.setOnClickListener(this);
		btnReturn.setOnClickListener(this);
		textView1 = (TextView) findViewById(R.id.textView_1);
		textView2 = (TextView) findViewById(R.id.textView_2);
		textView1.setOnClickListener(this);
		textView2.setOnClickListener(this);
		linearlayoutNodata = (LinearLayout) findViewById(R.id.linearLayout_nodata);

		policyListView = (PullToRefreshListView) findViewById(R.id.listView_policy);
		policyListView.setOnItemClickListener(this);
		adapter = new MarketAdapter(this, data);
		policyListView.setAdapter(adapter);
		// BOTH turns on pull-down (reload from page 1) and pull-up (next page), handled by the
		// OnRefreshListener2 below.
		policyListView.setMode(PullToRefreshBase.Mode.BOTH);
		// The (true, false) proxy sets the labels of the top loading layout, and the (false, true)
		// proxy below sets those of the bottom one.
		policyListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
				"下拉刷新");
		policyListView.getLoadingLayoutProxy(true, false).setPullLabel("");
		policyListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				"正在刷新");
		policyListView.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"放开以刷新");

		policyListView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(
				"上拉加载");
		policyListView.getLoadingLayoutProxy(false, true).setPullLabel("");
		policyListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载...");
		policyListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"放开以加载");

		policyListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Resetting to page 1 and clearing first means the response fills an empty
						// list instead of being appended to stale rows.
						pageNum = 1;
						data.clear();
						adapter.notifyDataSetChanged();
						downData();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Example: with totalNum 3 and pageNum 2, a pull-up makes pageNum 3 and
						// fetches it. The next pull-up makes it 4, and since 4 > 3 it only shows
						// the toast. pageNum stays at the raised value.
						pageNum++;
						if (pageNum <= totalNum) {
							downData();
						} else {
							// Without this message the footer would keep spinning, because only
							// the handler or a failed fetch calls onRefreshComplete.
							handler.sendEmptyMessage(REFRESH_COMPLETE);
						}

					}
				});
		IntentFilter filter = new IntentFilter();
		filter.addAction(REFRESH);
		filter.addAction(UPDATE_FUTURES);
		filter.addAction(UPDATE_STOCK);
		registerReceiver(receiver, filter);
	}

	/**
	 * Created as a field of the activity, so it belongs to the main looper and handleMessage may
	 * touch views and data.
	 */
	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INITDATA_OK:
				// insertData appends the page, or shows the no-data panel when the page is null or
				// empty. The refresh indicator is then stopped.
				insertData((ArrayList<MarketViewPoint>) msg.obj);
				adapter.notifyDataSetChanged();
				policyListView.onRefreshComplete();
				policyListView.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				policyListView.setVisibility(View.VISIBLE);
				break;
			case REFRESH_COMPLETE:
				Toast.makeText(PerPolicyTabActivity.this, "无更多数据",
						Toast.LENGTH_SHORT).show();
				policyListView.onRefreshComplete();
				break;
			case DELETE_SUCCESS:
				// msg.obj carries the row position as a string from removePolicy. It is parsed
				// back to an int so remove(int) drops that index rather than an object.
				data.remove(Integer.parseInt(msg.obj.toString()));
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Fetches page pageNum of type type on the thread pool. A reply is delivered to the handler,
	 * and a null reply rolls back the page counter.
	 */
	private void downData() {
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				StringBuffer stringBuffer = new StringBuffer();
				stringBuffer.append("http://www.app-server.example/");
				stringBuffer.append("app/talkStock_queryPageViewpoint.do?");
				stringBuffer.append("accountId=" + type);// 1 : 期货 2 : 股票
				stringBuffer.append("&userId="
						+ preferences.getString("userId", null));
				stringBuffer.append("&pageNum=" + pageNum);
				stringBuffer.append("&pageSize=10");
				System.out.println(stringBuffer.toString());
				String jsonStr = InternetRequest
						.executeGetRequest(stringBuffer.toString());
				if (jsonStr != null) {
					Message message = new Message();
					message.what = INITDATA_OK;
					// The reply is parsed twice: once for the "list" entry sent to the handler,
					// and once for "totalNum", which must be an Integer for the cast. totalNum is
					// set before the message is sent.
					message.obj = jsonParse.readViewPoint(jsonStr).get("list");
					totalNum = (Integer) jsonParse.readViewPoint(jsonStr).get(
							"totalNum");
					handler.sendMessage(message);
				} else {
					// Posting the runnable makes onRefreshComplete run on the main thread.
					// Decrementing pageNum above 1 lets the next pull-up request the same page
					// again.
					handler.post(new Runnable() {

						@Override
						public void run() {
							if (pageNum > 1) {
								pageNum--;
							}
							policyListView.onRefreshComplete();
						}
					});
				}
			}
		});
	}

	/**
	 * 删除策略
	 * 
	 * @param id
	 */
	private void removePolicy(final String id, final int position) {
		// Asks the server to delete the entry with this id. Only when the reply's "success" value
		// is the string "true" is the row at position removed. A null reply or a JSON error leaves
		// the list as it is.
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				try {
					StringBuffer stringBuffer = new StringBuffer();
					stringBuffer.append("http://www.app-server.example/");
					stringBuffer.append("app/user_deleteUserOperating.do?");
					stringBuffer.append("operatingId=" + id);
					System.out.println(stringBuffer.toString());
					String jsonStr = InternetRequest
							.executeGetRequest(stringBuffer.toString());
					if (jsonStr != null) {
						System.out.println(jsonStr);
						JSONObject jsonObject = new JSONObject(jsonStr);
						if (jsonObject.getString("success").equals("true")) {
							Message message = new Message();
							message.what = DELETE_SUCCESS;
							message.obj = String.valueOf(position);
							handler.sendMessage(message);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * 向ListView中添加数据
	 */
	private void insertData(ArrayList<MarketViewPoint> data) {
		// Copies each item of the page into the field list. Note that the parameter shadows the
		// field of the same name, hence this.data.
		if (data != null && data.size() > 0) {
			linearlayoutNodata.setVisibility(View.GONE);
			for (MarketViewPoint me : data) {
				this.data.add(me);
			}
		} else {
			linearlayoutNodata.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 广播接收更新UI
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each matching action resets paging and reloads. The UPDATE_* actions first change
			// type, so the reload asks for the other kind.
			String action = intent.getAction();
			if (action.equals(REFRESH)) {
				pageNum = 1;
				data.clear();
				adapter.notifyDataSetChanged();
				downData();
			}
			if (action.equals(UPDATE_FUTURES)) {
				type = 1;
				pageNum = 1;
				data.clear();
				adapter.notifyDataSetChanged();
				downData();
			}
			if (action.equals(UPDATE_STOCK)) {
				type = 2;
				pageNum = 1;
				data.clear();
				adapter.notifyDataSetChanged();
				downData();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate, so the receiver is not left registered once the
		// activity is gone.
		unregisterReceiver(receiver);
	}

	private void initData() {
		downData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(PerPolicyTabActivity.this,
				MarketPointDetailActivity.class);
		// Positions reported by the pull-to-refresh list count its header row, so one is
		// subtracted to index data.
		intent.putExtra("vId", data.get(position - 1).getPointId());
		AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down of Back is handled. It finishes with the slide-out animation and
		// returns true so the default handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			this.finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			break;
		// Marks the second label as selected, switches to type 2 and reloads from page 1. The case
		// below does the same for type 1.
		case R.id.textView_2:
			textView2.setTextColor(getResources()
					.getColor(R.color.title_select));
			textView1.setTextColor(getResources().getColor(
					R.color.title_no_select));
			type = 2;
			pageNum = 1;
			data.clear();
			adapter.notifyDataSetChanged();
			downData();
			break;
		case R.id.textView_1:
			textView1.setTextColor(getResources()
					.getColor(R.color.title_select));
			textView2.setTextColor(getResources().getColor(
					R.color.title_no_select));
			type = 1;
			pageNum = 1;
			data.clear();
			adapter.notifyDataSetChanged();
			downData();
			break;
		// Opens the publish screen with the slide-in animation.
		case R.id.btn_publish:
			Intent intentPublish = new Intent(PerPolicyTabActivity.this,
					PolicyPublishActivity.class);
			startActivity(intentPublish);
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
			break;

		default:
			break;
		}
	}

}
