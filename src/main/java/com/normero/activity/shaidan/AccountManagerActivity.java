/*
 * Shows the account records of the user named by the "userId" extra in a pull-to-refresh list with
 * an empty-state view. getData runs initData or initStockData on a worker thread according to
 * accountType; each sends the query, parses the reply into list and posts INITDATA_OK, or posts
 * REFRESH_COMPLETE on a null reply or exception. The main-thread handler then moves list into
 * data, notifies the adapter and ends the spinner. Pulling down resets the page counters and
 * reloads; pulling up advances the current type's counter or reports that there is no more data.
 */
package com.normero.activity.shaidan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normero.activity.main.ActivityControl;
import com.normero.activity.user.R;
import com.normero.adapter.shaidan.AccountAdapter;
import com.normero.common.ImageSpanTool;
import com.normero.common.InternetRequest;
import com.normero.common.JsonParse;
import com.normero.entity.shaidan.TraderSingle;
import com.normero.parse.AccountParse;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AccountManagerActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		PopupWindow.OnDismissListener {

	/**
	 * Message codes from the worker thread: INITDATA_OK means list holds a fresh result, and
	 * REFRESH_COMPLETE only stops the spinner.
	 */
	protected static final int INITDATA_OK = 0;
	protected static final int REFRESH_COMPLETE = 1;
	private PullToRefreshListView pullListViewAccount;
	// 无数据时显示
	private LinearLayout linearlayoutNodata;
	private Button btnReturn;
	// 数据列表
	private ArrayList<TraderSingle> data;
	private AccountAdapter myAdapter;
	// 条件
	private ArrayList<TraderSingle> list;
	private String transactionType = "";
	private String transactionKind = "";
	/**
	 * A value of 1 selects the personal-account request, parser and page counter; any other value
	 * selects the stock variants.
	 */
	private int accountType = 1;
	// 数据控件
	private JsonParse jsonParse;
	private ExecutorService executorService;
	// 总页数
	private int totalNum;
	private int stockTotalNum;
	// 当前页
	private int pageNum = 1;
	private int stockPageNum = 1;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_COMPLETE:
				pullListViewAccount.onRefreshComplete();
				break;
			case INITDATA_OK:
				// Clearing before inserting means each result replaces the shown rows rather than
				// adding to them.
				data.clear();
				insertData(list);
				myAdapter.notifyDataSetChanged();
				// Ends the header or footer spinner that started this load.
				pullListViewAccount.onRefreshComplete();
				break;
			}

		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_manager);
		ActivityControl.add(this);
		executorService = Executors.newCachedThreadPool();
		jsonParse = new AccountParse();
		initView();
		data = new ArrayList<>();
		myAdapter = new AccountAdapter(this, data);
		pullListViewAccount.setAdapter(myAdapter);
		pullListViewAccount
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Both counters return to the first page and the rows are cleared at once,
						// so stale entries are not shown while the reload runs.
						pageNum = 1;
						stockPageNum = 1;
						data.clear();
						myAdapter.notifyDataSetChanged();
						getData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (accountType == 1) {
							// The counter moves before the check: with totalNum 3 and pageNum 3 it
							// becomes 4, fails the test and shows the toast, and it stays at 4
							// until a pull-down resets it.
							pageNum++;
							if (pageNum <= totalNum)
								getData();
							else {
								Toast.makeText(AccountManagerActivity.this,
										"无更多数据", Toast.LENGTH_SHORT).show();
								// Posted to the handler rather than called inline, so
								// onRefreshComplete runs after this pull callback returns and the
								// footer spinner stops.
								handler.sendEmptyMessage(REFRESH_COMPLETE);
							}
						} else {
							stockPageNum++;
							if (stockPageNum <= stockTotalNum)
								getData();
							else {
								Toast.makeText(AccountManagerActivity.this,
										"无更多数据", Toast.LENGTH_SHORT).show();
								handler.sendEmptyMessage(REFRESH_COMPLETE);
							}
						}
					}
				});
		getData();
	}

	private void getData() {
		// accountType is read when the task runs, not when getData is called.
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				if (accountType == 1)
					initData();
				else
					initStockData();

			}
		});
	}

	private void initView() {
		btnReturn = (Button) findViewById(R.id.button_return);
		ImageSpanTool.setText(AccountManagerActivity.this, btnReturn.getText()
				.toString(), btnReturn);
		linearlayoutNodata = (LinearLayout) findViewById(R.id.linearLayout_nodata);

		pullListViewAccount = (PullToRefreshListView) findViewById(R.id.listView_account);
		pullListViewAccount.setOnItemClickListener(this);
		// BOTH enables pull-down and pull-up; below, the proxy for (true, false) labels the
		// pull-down header and the proxy for (false, true) labels the pull-up footer.
		pullListViewAccount.setMode(PullToRefreshBase.Mode.BOTH);
		// 下拉
		pullListViewAccount.getLoadingLayoutProxy(true, false)
				.setLastUpdatedLabel("下拉刷新");
		pullListViewAccount.getLoadingLayoutProxy(true, false).setPullLabel("");
		pullListViewAccount.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				"正在刷新");
		pullListViewAccount.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"放开以刷新");
		// 上拉
		pullListViewAccount.getLoadingLayoutProxy(false, true)
				.setLastUpdatedLabel("上拉加载");
		pullListViewAccount.getLoadingLayoutProxy(false, true).setPullLabel("");
		pullListViewAccount.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载...");
		pullListViewAccount.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"放开以加载");

		btnReturn.setOnClickListener(this);
	}

	/**
	 * Runs on the worker thread. The user id comes from the launching intent's "userId" extra, and
	 * the type fields are appended as they stand, empty by default.
	 */
	private void initData() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("http://www.host.example/");
		buffer.append("app/user_queryUserAccount.do?");
		buffer.append("userId=" + getIntent().getStringExtra("userId"));
		buffer.append("&accountType=" + accountType);
		buffer.append("&transactionType=" + transactionType);
		buffer.append("&transactionKind=" + transactionKind);
		System.out.println(buffer.toString());
		try {
			String result = InternetRequest.executeGetRequest(buffer.toString());
			System.out.println(result);
			if (result != null) {
				// 解析json
				list = jsonParse.readPerAccountJson(result);
				handler.sendEmptyMessage(INITDATA_OK);
			} else {
				handler.sendEmptyMessage(REFRESH_COMPLETE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(REFRESH_COMPLETE);
		}
	}

	// 将结果加入列表
	private void insertData(ArrayList<TraderSingle> temList) {
		// An empty result shows the no-data view and leaves data empty, since the handler cleared
		// it first; otherwise the view is hidden and the records are appended in order.
		if (temList.size() > 0) {
			linearlayoutNodata.setVisibility(View.GONE);
			for (TraderSingle traderSingle : temList) {
				data.add(traderSingle);
			}
		} else {
			linearlayoutNodata.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sends the same query as initData but parses the reply with readAccountStockJson.
	 */
	private void initStockData() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("http://www.host.example/");
		buffer.append("app/user_queryUserAccount.do?");
		buffer.append("userId=" + getIntent().getStringExtra("userId"));
		buffer.append("&accountType=" + accountType);
		buffer.append("&transactionType=" + transactionType);
		buffer.append("&transactionKind=" + transactionKind);
		System.out.println(buffer.toString());
		try {
			String result = InternetRequest.executeGetRequest(buffer.toString());
			System.out.println(result);
			if (result != null) {
				// 解析
				list = jsonParse.readAccountStockJson(result);
				handler.sendEmptyMessage(INITDATA_OK);

			} else {
				handler.sendEmptyMessage(REFRESH_COMPLETE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(REFRESH_COMPLETE);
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
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent i = new Intent(this, PerAccountDetailActivity.class);
		// position counts the header row that the pull-to-refresh list adds, so position 1 is data
		// index 0.
		i.putExtra("traderSingle", data.get(position - 1));
		i.putExtra("userId", data.get(position - 1).getUserID());
		// isChange is always true from this screen, and accountType tells the detail screen which
		// kind of record it receives.
		i.putExtra("isChange", true);
		i.putExtra("accountType", accountType);
		startActivity(i);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	@Override
	public void onDismiss() {
		pullListViewAccount.setBackgroundColor(Color.WHITE);
	}

	/**
	 * 屏蔽返回键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == event.KEYCODE_BACK
				&& event.getAction() == event.ACTION_DOWN) {
			// Back on key-down finishes with the return button's slide animation and is consumed
			// so the default handling does not also run.
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The label matches the one passed to onPageEnd in onPause, so the pair brackets one
		// visit.
		MobclickAgent.onPageStart("账号列表");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("账号列表");
	}
}
