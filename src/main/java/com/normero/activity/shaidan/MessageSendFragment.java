/*
 * Lists the messages the user has sent, ten per page, in a pull-to-refresh list. Loading begins in
 * onAttach: a spinner dialog is shown and initData fetches one page on a pooled worker thread,
 * storing totalNum and posting INITDATA_OK with the page list. handler then appends the page to
 * data, notifies the adapter, ends the refresh indicator and closes the dialog. Pull-down clears
 * data and reloads page 1, pull-up fetches the next page while pageNum is below totalNum, and a
 * row tap opens MessageDetailsActivity.
 */
package com.normero.activity.shaidan;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normero.activity.user.R;
import com.normero.adapter.shaidan.MessageAdapter;
import com.normero.common.InternetRequest;
import com.normero.common.JsonParse;
import com.normero.entity.shaidan.MessageCenter;
import com.normero.parse.MessageCenterParse;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 发件箱界面
 */
public class MessageSendFragment extends Fragment implements AdapterView.OnItemClickListener {
	private PullToRefreshListView pullListViewMessage;
	private LinearLayout linearlayoutNodata;
	private MessageAdapter adapter;
	/**
	 * Same list instance for the fragment's lifetime; the adapter wraps it, so clearing or
	 * appending here followed by notifyDataSetChanged updates the view.
	 */
	private ArrayList<MessageCenter> data = new ArrayList<MessageCenter>();
	private ExecutorService executorService;
	private SharedPreferences preferences;
	private JsonParse jsonParse;
	private int pageNum = 1;
	protected static final int REFRESH_COMPLETE = 0;
	protected static final int INITDATA_OK = 1;
	private ProgressDialog dialog;
	/**
	 * Zero until the first reply parses, so a pull-up before that always shows the no-more-data
	 * toast.
	 */
	private int totalNum;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		jsonParse = new MessageCenterParse();
		executorService = Executors.newCachedThreadPool();
		preferences = getActivity().getSharedPreferences("user",
				Context.MODE_PRIVATE);
		dialog = new ProgressDialog(getActivity());
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在加载数据");
		dialog.show();
		// Fetches the first page before any view exists; the adapter over data is created right
		// after.
		initData();
		adapter = new MessageAdapter(getActivity(), data);
	}

	/** 插入数据 */
	private void insertData(ArrayList<MessageCenter> msgs) {
		// A null or empty page shows the no-data panel without touching data; a non-empty page
		// hides it and appends the rows in order.
		if (msgs != null && msgs.size() > 0) {
			linearlayoutNodata.setVisibility(View.GONE);
			for (MessageCenter message : msgs) {
				data.add(message);
			}
		} else {
			linearlayoutNodata.setVisibility(View.VISIBLE);
		}
	}

	/** 加载数据 */
	private void initData() {
		// Every outcome of the request posts INITDATA_OK, with the page only on success, so the
		// dialog and indicator are always released.
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				StringBuffer url = new StringBuffer();
				url.append("http://www.app-server.example/");
				url.append("app/letters_queryPageLetters.do?");
				url.append("userId=" + preferences.getString("userId", null));
				url.append("&type=" + 2); //发件箱为2
				url.append("&pageNum=" + pageNum);
				url.append("&pageSize=10");
				System.out.println(url.toString());
				try {
					String result = InternetRequest.executeGetRequest(url
							.toString());
					System.out.println(result);
					if (result != null) {
						HashMap<String,Object> map = jsonParse.readMessageCenter(result);
						Message message = new Message();
						message.what = INITDATA_OK;
						message.obj = map.get("list");
						// A missing or non-numeric totalNum throws here, and the catch then posts
						// an empty INITDATA_OK instead of the page.
						totalNum = Integer.parseInt(map.get("totalNum").toString());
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

	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_msg_center, null);
		pullListViewMessage = (PullToRefreshListView) view
				.findViewById(R.id.listView_message);
		linearlayoutNodata = (LinearLayout) view
				.findViewById(R.id.linearLayout_nodata);
		pullListViewMessage.setOnItemClickListener(this);
		pullListViewMessage.setMode(PullToRefreshBase.Mode.BOTH);// 在PullToRefreshListView中实现下拉刷新和上拉刷新时调用，Mode.BOTH（即两者都可以）
		pullListViewMessage.getLoadingLayoutProxy(true, false)
				.setLastUpdatedLabel("下拉刷新");
		pullListViewMessage.getLoadingLayoutProxy(true, false).setPullLabel("");
		pullListViewMessage.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在刷新");
		pullListViewMessage.getLoadingLayoutProxy(true, false)
				.setReleaseLabel("放开以刷新");

		pullListViewMessage.getLoadingLayoutProxy(false, true)
				.setLastUpdatedLabel("上拉加载");
		pullListViewMessage.getLoadingLayoutProxy(false, true).setPullLabel("");
		pullListViewMessage.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载...");
		pullListViewMessage.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("放开以加载");
		pullListViewMessage.setAdapter(adapter);
		pullListViewMessage.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: after three pages (30 rows), a pull-down sets pageNum to 1, empties
				// data and the view, then loads page 1 alone.
				pageNum = 1;
				data.clear();
				adapter.notifyDataSetChanged();
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// With totalNum 2, the first pull-up loads page 2; the next fails the check, shows
				// the toast and sends REFRESH_COMPLETE to stop the indicator the pull began.
				if (pageNum < totalNum) {
					pageNum++;
					initData();
				} else {
					Toast.makeText(getActivity(), "无更多数据", Toast.LENGTH_SHORT)
							.show();
					handler.sendEmptyMessage(REFRESH_COMPLETE);
				}
			}

		});
		return view;
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(),
				MessageDetailsActivity.class);
		// A tap at position p opens data.get(p - 1), so position 1 is the first message.
		intent.putExtra("messageCenter", data.get(position - 1));
		getActivity().startActivity(intent);
	}

	/**
	 * The no-argument Handler is tied to the looper of the thread that creates the fragment, so
	 * worker results reach the views on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REFRESH_COMPLETE:
				pullListViewMessage.onRefreshComplete();
				break;

			case INITDATA_OK:
				// A failed load arrives with a null obj, which insertData shows as no data.
				insertData((ArrayList<MessageCenter>) msg.obj);
				adapter.notifyDataSetChanged();
				pullListViewMessage.onRefreshComplete();
				dialog.dismiss();
				break;
			}
		};
	};

	@Override
	public void onResume() {
		super.onResume();
		// Start and end page events use the same name so the analytics library can match them.
		MobclickAgent.onResume(getActivity());
		MobclickAgent.onPageStart("发件箱");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
		MobclickAgent.onPageEnd("发件箱");
	}

}
