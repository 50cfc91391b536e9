/*
 * Shows a paged, pull-to-refresh list of policies for the user and account type passed in the
 * launching intent, and opens a details dialog when a row is tapped. downData fetches the page
 * held in pageNum on a worker thread and hands the parsed list and page count to the handler. The
 * handler appends the rows to data, refreshes the adapter and ends the refresh animation. Pulling
 * down resets to page 1 and clears the list; pulling up advances one page until totalNum is
 * passed. downDetail fetches one policy's details, and the handler passes the result, which may be
 * null, to showDetail.
 */
package com.normero.activity.shaidan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normero.activity.main.ActivityControl;
import com.normero.activity.user.R;
import com.normero.adapter.shaidan.PolicyAdapter;
import com.normero.common.ImageSpanTool;
import com.normero.common.InternetRequest;
import com.normero.common.JsonParse;
import com.normero.entity.shaidan.Policy;
import com.normero.entity.shaidan.PolicyDetail;
import com.normero.parse.TraderParse;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 投顾策略列表，点击查看策略详情
 * 
 */
public class PolicyActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private Button btnReturn;
	private PullToRefreshListView policyListView;
	/**
	 * Rows given to the adapter. Each loaded page is appended here in order, and the list is
	 * cleared only by a pull down.
	 */
	private ArrayList<Policy> data = new ArrayList<Policy>();
	private PolicyAdapter adapter;
	/**
	 * One-based number of the page most recently requested. It is sent as pageNum, with 10 rows
	 * per page.
	 */
	private int pageNum = 1;
	/**
	 * Starts at 1, so no second page is requested before the first response reports the real page
	 * count. It is replaced only when a response includes totalNum.
	 */
	private int totalNum = 1;// 总页数
	private LinearLayout linearlayoutNodata;
	private ProgressDialog dialog;
	private JsonParse jsonParse;
	private ExecutorService executorService;
	protected static final int INITDATA_OK = 0;
	protected static final int REFRESH_COMPLETE = 1;
	protected static final int DETAIL_OK = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.policy);
		ActivityControl.add(this);
		executorService = Executors.newCachedThreadPool();
		jsonParse = new TraderParse();
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在加载数据...");
		initView();
		downData();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		btnReturn = (Button) findViewById(R.id.button_return);
		ImageSpanTool.setText(this, btnReturn.getText().toString(), btnReturn);
		btnReturn.setOnClickListener(this);
		linearlayoutNodata = (LinearLayout) findViewById(R.id.linearLayout_nodata);

		policyListView = (PullToRefreshListView) findViewById(R.id.listView_policy);
		policyListView.setOnItemClickListener(this);
		adapter = new PolicyAdapter(this, data);
		policyListView.setAdapter(adapter);
		// BOTH turns on pull-down refresh and pull-up loading. The two label sets below configure
		// the start and end indicators separately.
		policyListView.setMode(PullToRefreshBase.Mode.BOTH);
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
						// Paging is reset and the list emptied before fetching, so page 1 replaces
						// the old rows instead of being appended to them.
						pageNum = 1;
						data.clear();
						adapter.notifyDataSetChanged();
						downData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// pageNum is advanced before the check. With totalNum 3, the next pulls
						// request pages 2 and 3. One more pull makes pageNum 4, which posts
						// REFRESH_COMPLETE to show the no-more-data toast and stop the indicator
						// without sending a request.
						pageNum++;
						if (pageNum <= totalNum) {
							downData();
						} else {
							handler.sendEmptyMessage(REFRESH_COMPLETE);
						}
					}
				});
	}

	/**
	 * Built while the activity is being created, so every case here runs on the main thread, which
	 * owns the list and the dialog.
	 */
	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// INITDATA_OK also arrives with a null obj after a failed request. The dialog and the
			// refresh indicator therefore close on failure too, and insertData decides whether to
			// show the empty view.
			case INITDATA_OK:
				insertData((ArrayList<Policy>) msg.obj);
				adapter.notifyDataSetChanged();
				policyListView.onRefreshComplete();
				dialog.dismiss();
				break;
			case REFRESH_COMPLETE:
				Toast.makeText(PolicyActivity.this, "无更多数据",
						Toast.LENGTH_SHORT).show();
				policyListView.onRefreshComplete();
				break;
			case DETAIL_OK:
				dialog.dismiss();
				showDetail((PolicyDetail) msg.obj);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 获取策略列表
	 */
	private void downData() {
		dialog.show();
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				StringBuffer stringBuffer = new StringBuffer();
				stringBuffer.append("http://www.app-server.example/");
				stringBuffer.append("app/user_queryUserOperatingList.do?");
				stringBuffer.append("userId="
						+ getIntent().getStringExtra("userId"));
				// accountType defaults to 1 when the intent has no such extra. userId is read from
				// the intent, not from stored preferences.
				stringBuffer.append("&accountType="
						+ getIntent().getIntExtra("accountType", 1));
				stringBuffer.append("&pageNum=" + pageNum);
				stringBuffer.append("&pageSize=10");
				System.out.println(stringBuffer.toString());
				try {
					String jsonStr = InternetRequest
							.executeGetRequest(stringBuffer.toString());
					System.out.println(jsonStr);
					// The parsed map holds the page rows under "list" and the page count under
					// "totalNum". totalNum is parsed from its string form, so a non-numeric value
					// throws and reaches the catch, which sends an empty INITDATA_OK.
					if (jsonStr != null) {
						HashMap<String, Object> map = jsonParse
								.readPolicyJson(jsonStr);
						Message message = new Message();
						message.what = INITDATA_OK;
						message.obj = map.get("list");
						if (map.get("totalNum") != null) {
							totalNum = Integer.parseInt(map.get("totalNum")
									.toString());
						}
						handler.sendMessage(message);
					} else {
						handler.sendEmptyMessage(INITDATA_OK);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(INITDATA_OK);
				}
			}
		});
	}

	/**
	 * 获取策略详情
	 */
	private void downDetail(final String policyId) {
		dialog.show();
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				StringBuffer stringBuffer = new StringBuffer();
				stringBuffer.append("http://www.app-server.example/");
				stringBuffer.append("app/user_queryTraderStrategiesDetail.do?");
				stringBuffer.append("operatingId=" + policyId);
				System.out.println(stringBuffer.toString());
				try {
					String jsonStr = InternetRequest
							.executeGetRequest(stringBuffer.toString());
					System.out.println(jsonStr);
					// DETAIL_OK is sent whether or not the request worked. obj stays null for a
					// null response, and the catch also sends the message with no obj; showDetail
					// reports both cases as a failure.
					Message message = new Message();
					message.what = DETAIL_OK;
					if (jsonStr != null) {
						message.obj = jsonParse.readPolicyDetailJson(jsonStr);
					}
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(DETAIL_OK);
				}
			}
		});
	}

	/**
	 * 显示策略详情
	 */
	private void showDetail(PolicyDetail detail) {
		// A null detail means the fetch or the parse failed, so a toast is shown in place of the
		// dialog.
		if (detail == null) {
			Toast.makeText(this, "获取策略详情失败", Toast.LENGTH_SHORT).show();
			return;
		}
		View view = LayoutInflater.from(this).inflate(R.layout.policy_detail,
				null);
		TextView textViewTitle = (TextView) view
				.findViewById(R.id.textView_title);
		TextView textViewName = (TextView) view
				.findViewById(R.id.textView_name);
		TextView textViewTime = (TextView) view
				.findViewById(R.id.textView_time);
		TextView textViewCount = (TextView) view
				.findViewById(R.id.textView_clickcount);
		WebView webViewPolicy = (WebView) view
				.findViewById(R.id.webView_policy);
		textViewTitle.setText(detail.getPolicyName());
		textViewName.setText(detail.getUserName());
		textViewTime.setText(detail.getTime());
		textViewCount.setText(detail.getCount() + "次点击");
		webViewPolicy.getSettings().setDefaultTextEncodingName("UTF-8");
		// The HTML content is loaded with a null base URL and declared as UTF-8, matching the text
		// encoding set just above.
		webViewPolicy.loadDataWithBaseURL(null, detail.getContent(), "text/html", "UTF-8",
				null);
		// The close button has no listener, so clicking it just dismisses the dialog.
		new AlertDialog.Builder(this).setView(view)
				.setPositiveButton("关闭", null).show();
	}

	/**
	 * 向ListView中添加数据
	 */
	private void insertData(ArrayList<Policy> data) {
		// A non-empty result hides the empty view and is appended. An empty or null result shows
		// the empty view only when nothing is loaded yet, so an empty later page keeps the rows
		// already shown.
		if (data != null && data.size() > 0) {
			linearlayoutNodata.setVisibility(View.GONE);
			for (Policy policy : data) {
				this.data.add(policy);
			}
		} else if (this.data.size() == 0) {
			linearlayoutNodata.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The click position is shifted down by one before indexing data, so position 1 opens data
		// index 0.
		downDetail(data.get(position - 1).getPolicyId());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("投顾策略");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("投顾策略");
	}
}
