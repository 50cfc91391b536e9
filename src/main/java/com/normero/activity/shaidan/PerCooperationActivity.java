/*
 * Lists the user's cooperation records under eight tabs. Each tab tap sets the numeric mark index,
 * clears the shared data list and calls initData. initData shows the spinner and runs a GET on a
 * cached thread pool with userId, type=2 and that mark, and the parsed list is posted to the
 * handler. The handler appends the rows, refreshes the adapter, ends the pull-to-refresh state and
 * dismisses the spinner. Pulling in either direction reloads the current tab; the back key
 * finishes with a slide animation.
 */
package com.normero.activity.shaidan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normero.activity.main.ActivityControl;
import com.normero.activity.user.R;
import com.normero.adapter.shaidan.PerCooperationAdapter;
import com.normero.common.InternetRequest;
import com.normero.common.JsonParse;
import com.normero.entity.shaidan.PerCooperation;
import com.normero.parse.PerCooprationParse;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 个人合作列表
 * 
 * 
 */
public class PerCooperationActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private SharedPreferences preferences; // xml文件

	private RelativeLayout relativelayoutCooperation; // 合作列表
	private RelativeLayout relativelayoutBalance; // 收支列表
	private RelativeLayout relativelayoutFrost; // 冻结列表
	private RelativeLayout relativelayoutApplyCooperation; // 申请合作列表
	private RelativeLayout relativelayoutReceive; // 接收合作列表
	private RelativeLayout relativelayoutArbitrate; // 个人仲裁列表
	private RelativeLayout relativelayoutOver; // 个人已结束列表
	private RelativeLayout relativelayoutBreak; // 个人合作中断列表

	private TextView textviewCooperation; // 合作列表
	private TextView textviewBalance; // 收支列表
	private TextView textviewFrost; // 冻结列表
	private TextView textviewApplyCooperation; // 申请合作列表
	private TextView textviewReceive; // 接收合作列表
	private TextView textviewArbitrate; // 个人仲裁列表
	private TextView textviewOver; // 个人已结束列表
	private TextView textviewBreak; // 个人合作中断列表

	private View viewCooperation; // 合作列表底部的横线
	private View viewBalance; // 收支列表底部的横线
	private View viewFrost; // 冻结列表底部的横线
	private View viewApplyCooperation; // 申请合作列表底部的横线
	private View viewReceive; // 接收合作列表底部的横线
	private View viewArbitrate; // 个人仲裁列表底部的横线
	private View viewOver; // 个人已结束列表底部的横线
	private View viewBreak; // 个人合作中断列表底部的横线

	private PullToRefreshListView listViewCooperation;
	private LinearLayout linearlayoutNodata;
	private ProgressDialog dialog;

	/**
	 * Read by the worker thread while it builds the query, so it must be set before initData is
	 * called for the new tab to be fetched.
	 */
	private int index = 1; // 标识，合作列表 1 收支列表 11 冻结列表 7 个人仲裁列表 4 个人已结束列表 5
							// 个人合作中断列表 14；申请合作列表 ‘3’ ；接收合作列表 ‘2’

	/**
	 * 数组
	 */
	private ArrayList<PerCooperation> data = new ArrayList<PerCooperation>();

	/**
	 * Holds the data list itself, so each clear or add must be followed by notifyDataSetChanged
	 * for the rows to update.
	 */
	private PerCooperationAdapter adapter;
	private TextView textViewLast; // 记录上次被选取的栏目
	private View viewLast; // 记录上次被选取的横线

	private JsonParse jsonParse;

	private ExecutorService executorService;

	/**
	 * Highlight colour used for the selected tab's underline, and for the text of the arbitration
	 * tab.
	 */
	private int color;

	protected static final int INITDATA_OK = 0;

	/**
	 * Every worker path, whether success, null response or exception, posts INITDATA_OK, so the
	 * spinner is always dismissed. Empty messages carry a null obj, which insertData treats as no
	 * data.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case INITDATA_OK:
				// The raw cast assumes readPerCoopration returned a list of PerCooperation, or
				// null.
				insertData((ArrayList) msg.obj);
				adapter.notifyDataSetChanged();
				listViewCooperation.onRefreshComplete();
				dialog.dismiss();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.per_cooperation);
		ActivityControl.add(this);
		// User settings file "user", opened with mode 0 (private); initData reads its userId.
		preferences = getSharedPreferences("user", 0);
		executorService = Executors.newCachedThreadPool();
		jsonParse = new PerCooprationParse();
		color = getResources().getColor(R.color.yeild_color);
		// The dialog must exist before initData, which shows it straight away.
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在加载数据...");
		// 获取数据
		initData();
		// 初始化控件
		initView();
		// Built after initData has started; the handler's uses of adapter and listViewCooperation
		// are still set in time, because the main looper delivers the message only after onCreate
		// returns.
		adapter = new PerCooperationAdapter(this, data);
		listViewCooperation.setAdapter(adapter);
	}

	/**
	 * 插入数据
	 * 
	 * @param list
	 */
	private void insertData(ArrayList<PerCooperation> list) {
		// Rows are appended, not replaced, so every caller clears data first. A null or empty list
		// shows the no-data panel.
		if (list != null && list.size() > 0) {
			linearlayoutNodata.setVisibility(View.GONE);
			for (PerCooperation perCooperation : list) {
				data.add(perCooperation);
			}
		} else {
			linearlayoutNodata.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取数据
	 */
	private void initData() {
		//显示圆环
		dialog.show();
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				StringBuffer stringBuffer = new StringBuffer();
				stringBuffer.append("http://www.sample-site.example/");
				stringBuffer.append("app/cooperation_queryCooperationOperationInfo.do?");
				// With no stored userId the query carries the literal text "null".
				stringBuffer.append("userId=" + preferences.getString("userId", null));
				stringBuffer.append("&type=2");
				stringBuffer.append("&mark=" + index);
				System.out.println(stringBuffer.toString());
				try {
					String value = InternetRequest.executeGetRequest(stringBuffer.toString());
					System.out.println(value);
					if (value != null) {
						Message message = new Message();
						message.what = INITDATA_OK;
						// A parse failure throws and falls to the catch, which posts an empty
						// message instead.
						message.obj = jsonParse.readPerCoopration(value);
						handler.sendMessage(message);
					} else {
						handler.sendEmptyMessage(INITDATA_OK);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// An empty message still lets the handler dismiss the spinner and show the
					// no-data panel.
					handler.sendEmptyMessage(INITDATA_OK);
				}
			}
		});
	}

	/**
	 * 初始化页面控件
	 */
	private void initView() {
		linearlayoutNodata = (LinearLayout) findViewById(R.id.linearLayout_nodata);
		
		listViewCooperation = (PullToRefreshListView) findViewById(R.id.listView_cooperation);
		listViewCooperation.setOnItemClickListener(this);

		// Both pull directions are enabled; either pull reloads the current tab.
		listViewCooperation.setMode(PullToRefreshBase.Mode.BOTH);// 上下拉刷新
		// Either pull clears the list and refetches the whole current tab; no paging offset is
		// sent, so pulling up reloads rather than appends.
		listViewCooperation.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				data.clear();
				adapter.notifyDataSetChanged();
				initData();
			}
		});

		// (true, false) selects the header labels shown when pulling down; the (false, true) calls
		// below set the footer labels shown when pulling up.
		listViewCooperation.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("下拉刷新");
		listViewCooperation.getLoadingLayoutProxy(true, false).setPullLabel("");
		listViewCooperation.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
		listViewCooperation.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以刷新");

		listViewCooperation.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
		listViewCooperation.getLoadingLayoutProxy(false, true).setPullLabel("");
		listViewCooperation.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		listViewCooperation.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");

		// 合作列表
		relativelayoutCooperation = (RelativeLayout) findViewById(R.id.relativelayout_cooperation);
		// 收支
		relativelayoutBalance = (RelativeLayout) findViewById(R.id.relativelayout_balance);
		// 冻结列表
		relativelayoutFrost = (RelativeLayout) findViewById(R.id.relativelayout_frost);
		// 申请合作列表
		relativelayoutApplyCooperation = (RelativeLayout) findViewById(R.id.relativelayout_apply_cooperation);

		relativelayoutReceive = (RelativeLayout) findViewById(R.id.relativelayout_receive);
		// 个人仲裁列表
		relativelayoutArbitrate = (RelativeLayout) findViewById(R.id.relativelayout_arbitrate);
		// 个人已结束列表
		relativelayoutOver = (RelativeLayout) findViewById(R.id.relativelayout_over);
		// 个人合作中断列表
		relativelayoutBreak = (RelativeLayout) findViewById(R.id.relativelayout_break);

		// 合作列表
		textviewCooperation = (TextView) findViewById(R.id.textview_cooperation);
		// 收支列表
		textviewBalance = (TextView) findViewById(R.id.textview_balance);
		// 冻结列表
		textviewFrost = (TextView) findViewById(R.id.textview_frost);
		// 申请合作列表
		textviewApplyCooperation = (TextView) findViewById(R.id.textview_apply_cooperation);

		textviewReceive = (TextView) findViewById(R.id.textview_receive);
		// 个人仲裁列表
		textviewArbitrate = (TextView) findViewById(R.id.textview_arbitrate);
		// 个人已结束列表
		textviewOver = (TextView) findViewById(R.id.textview_over);
		// 个人合作中断列表
		textviewBreak = (TextView) findViewById(R.id.textview_break);

		viewCooperation = findViewById(R.id.view_cooperation);
		viewBalance = findViewById(R.id.view_balance);
		viewFrost = findViewById(R.id.view_frost);
		viewApplyCooperation = findViewById(R.id.view_apply_cooperation);
		viewReceive = findViewById(R.id.view_receive);
		viewArbitrate = findViewById(R.id.view_arbitrate);
		viewOver = findViewById(R.id.view_over);
		viewBreak = findViewById(R.id.view_break);

		relativelayoutCooperation.setOnClickListener(this);
		relativelayoutBalance.setOnClickListener(this);
		relativelayoutFrost.setOnClickListener(this);
		relativelayoutApplyCooperation.setOnClickListener(this);
		relativelayoutReceive.setOnClickListener(this);
		relativelayoutArbitrate.setOnClickListener(this);
		relativelayoutOver.setOnClickListener(this);
		relativelayoutBreak.setOnClickListener(this);

		// The first tab starts selected, matching the initial index of 1.
		textViewLast = textviewCooperation;
		viewLast = viewCooperation;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onClick(View v) {
		// Clears the previous tab's underline before the chosen one is coloured; colour 0 is
		// transparent.
		viewLast.setBackgroundColor(0);// 透明
		switch (v.getId()) {
			// 接收合作列表
		case R.id.relativelayout_receive:
			textViewLast = textviewReceive;
			viewLast = viewReceive;
			viewReceive.setBackgroundColor(color);
			// The receive tab sends mark 2, e.g. a query ending "&type=2&mark=2".
			index = 2;
			data.clear();
			adapter.notifyDataSetChanged();
			initData();
			break;
			// 合作列表
		case R.id.relativelayout_cooperation:
			textViewLast = textviewCooperation;
			viewLast = viewCooperation;
			viewCooperation.setBackgroundColor(color);
			index = 1;
			data.clear();
			adapter.notifyDataSetChanged();
			initData();
			break;
			// 收支列表
		case R.id.relativelayout_balance:
			textViewLast = textviewBalance;
			viewLast = viewBalance;
			viewBalance.setBackgroundColor(color);
			index = 11;
			data.clear();
			adapter.notifyDataSetChanged();
			initData();
			break;
			// 冻结列表
		case R.id.relativelayout_frost:
			textViewLast = textviewFrost;
			viewLast = viewFrost;
			viewFrost.setBackgroundColor(color);
			index = 7;
			data.clear();
			adapter.notifyDataSetChanged();
			initData();
			break;
			// 申请合作列表
		case R.id.relativelayout_apply_cooperation:
			textViewLast = textviewApplyCooperation;
			viewLast = viewApplyCooperation;
			viewApplyCooperation.setBackgroundColor(color);
			index = 3;
			data.clear();
			adapter.notifyDataSetChanged();
			initData();
			break;
			// 个人仲裁列表
		case R.id.relativelayout_arbitrate:
			textViewLast = textviewArbitrate;
			viewLast = viewArbitrate;
			textviewArbitrate.setTextColor(color);
			viewArbitrate.setBackgroundColor(color);
			index = 4;
			data.clear();
			adapter.notifyDataSetChanged();
			initData();
			break;
			// 个人已结束列表
		case R.id.relativelayout_over:
			textViewLast = textviewOver;
			viewLast = viewOver;
			viewOver.setBackgroundColor(color);
			index = 5;
			data.clear();
			adapter.notifyDataSetChanged();
			initData();
			break;
			// 个人合作中断列表
		case R.id.relativelayout_break:
			textViewLast = textviewBreak;
			viewLast = viewBreak;
			viewBreak.setBackgroundColor(color);
			// The interrupted-cooperation tab sends mark 14.
			index = 14;
			data.clear();
			adapter.notifyDataSetChanged();
			initData();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the ACTION_DOWN of the back key is consumed, and the activity finishes with the
		// same slide animation used elsewhere; other keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
