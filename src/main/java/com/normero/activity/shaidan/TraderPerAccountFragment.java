/*
 * Shows a paged, filterable list of trader records fetched over HTTP, together with a search box
 * backed by stored search history. The filter popups, the search button, a history tap, pull-down,
 * each resume and the refresh broadcast all clear the list, set pageNum to 1 and call getData;
 * pull-up asks for the next page while pageNum stays within totalNum. getData runs initData on a
 * pooled thread, which builds the query from the shared filter fields, parses the JSON and posts
 * the result to the handler, which appends rows on the main thread and ends the refresh animation.
 * The search views belong to the host activity, so they are looked up in onResume, after
 * onCreateView has built the list.
 */
package com.normero.activity.shaidan;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normero.activity.user.R;
import com.normero.adapter.shaidan.HistoryAdapter;
import com.normero.adapter.shaidan.ProductPopupAdapter;
import com.normero.common.AspectRatio;
import com.normero.common.InternetRequest;
import com.normero.common.JsonParse;
import com.normero.customview.CircleImageView;
import com.normero.customview.MyListView;
import com.normero.db.AccountHistoryServiece;
import com.normero.entity.shaidan.TraderSingle;
import com.normero.parse.TraderParse;
import com.normero.tool.AnimationUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TraderPerAccountFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		PopupWindow.OnDismissListener {

	private AspectRatio aspectRatio;
	private LinearLayout linearlayoutNodata, linearLayoutBackground;
	private RelativeLayout relativeLayoutTrader, relativeLayoutClear;
	private PullToRefreshListView pullListViewTrader;
	private MyListView listViewHistory;
	private TraderListAdapter myAdapter;
	private Button buttonSearch;
	private TextView textViewPolicy, textViewYield;
	/**
	 * Query parameters read by initData; the popups set them and they persist until changed, so
	 * every later page, search and resume reuses the current filter.
	 */
	private String transactionKind = "-1", earningsScopeA = "", earningsScopeB = "";
	private DisplayMetrics dm;
	private PopupWindow cyclePopup, yieldPopup;
	private ArrayList<TraderSingle> data;
	private ImageLoader imageLoader;
	private String[] cycleStr, yieldStr;
	private ExecutorService executorService;
	private JsonParse jsonParse;
	/**
	 * totalNum comes from the response's "totalNum" and is compared with pageNum on pull-up, so it
	 * acts as a page count; pageNum is 1-based. With totalNum 3, pull-ups move pageNum to 2 and 3,
	 * and the next one (4) only shows the toast.
	 */
	private int totalNum, pageNum = 1;
	private EditText editTextSearch;
	// 上次查询的用户名，用于上拉加载后续页
	private String lastUserName = "";
	// 历史搜索记录
	private HistoryAdapter historyAdapter;
	private AccountHistoryServiece historyService;
	/**
	 * Replaced in onAttach by the stored list, then refilled in place by the text watcher;
	 * HistoryAdapter holds this same list object, so it must be cleared and refilled, never
	 * reassigned.
	 */
	private ArrayList<String> historyData = new ArrayList<String>();
	// handler 消息
	private static final int REFRESH_COMPLETE = 1;
	private static final int INITDATA_OK = 0;
	private static final int INITDATA_ERROR = 2;
	// 广播;
	private MyBroadCast broadCast;

	/**
	 * Everything set up here needs the activity, and it runs before onCreateView, which reads dm,
	 * aspectRatio and the string arrays. Any broadcast of "com.product.refresh" loads the
	 * first page again.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		aspectRatio = AspectRatio.newInstance();
		init();
		broadCast = new MyBroadCast();
		IntentFilter intent = new IntentFilter("com.product.refresh");
		getActivity().registerReceiver(broadCast, intent);
		historyService = new AccountHistoryServiece(getActivity());
		historyData = historyService.queryAll();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.trader_tab_item1, null);
		initView(v);
		initCyclePopuptWindow();
		initYieldPopuptWindow();
		// 数据
		data = new ArrayList<TraderSingle>();
		myAdapter = new TraderListAdapter(getActivity(), data);
		pullListViewTrader.setAdapter(myAdapter);
		// listener
		pullListViewTrader.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Emptying the list before the fetch makes the new first page replace the old rows
				// rather than append to them.
				pageNum = 1;
				data.clear();
				myAdapter.notifyDataSetChanged();
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// pageNum is advanced before the check; when no page is left, REFRESH_COMPLETE is
				// posted so the footer stops spinning.
				pageNum++;
				if (pageNum <= totalNum) {
					getData();
					return;
				} else {
					Toast.makeText(getActivity(), "无更多数据", Toast.LENGTH_SHORT).show();
					handler.sendEmptyMessage(REFRESH_COMPLETE);
				}
			}
		});
		return v;
	}

	private void init() {
		jsonParse = new TraderParse();
		executorService = Executors.newCachedThreadPool();
		imageLoader = ImageLoader.getInstance();
		// The default head image stands in while loading, for an empty URI and on failure; images
		// are cached in memory and on disk and drawn with corners rounded by 20 px.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.head)
				.showImageForEmptyUri(R.drawable.head).showImageOnFail(R.drawable.head).cacheInMemory(true).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();
		cycleStr = getResources().getStringArray(R.array.transactionKind);
		yieldStr = getResources().getStringArray(R.array.account_yield);
	}

	private void getData() {
		// Page 1 takes the search box text with all spaces removed and remembers it; later pages
		// reuse lastUserName so paging stays on the same query. For example, searching "ab c"
		// sends "abc", the button then clears the box, and pulling up for page 2 still sends
		// "abc". The name is read here on the calling thread, before the task runs.
		final String userName = pageNum > 1 ? lastUserName : editTextSearch.getText().toString().replaceAll(" ", "");
		lastUserName = userName;
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				initData(userName);
			}
		});
	}

	private void initView(View v) {
		linearlayoutNodata = (LinearLayout) v.findViewById(R.id.linearLayout_nodata);
		linearLayoutBackground = (LinearLayout) v.findViewById(R.id.linearlayout_background);
		// An alpha of 150 out of 255 keeps this overlay partly see-through; it is shown while a
		// filter popup is open.
		linearLayoutBackground.getBackground().setAlpha(150);
		textViewPolicy = (TextView) v.findViewById(R.id.textView_policy);
		pullListViewTrader = (PullToRefreshListView) v.findViewById(R.id.listView_trader);
		pullListViewTrader.setOnItemClickListener(this);
		// 设置刷新模式
		pullListViewTrader.setMode(PullToRefreshBase.Mode.BOTH);
		// 设置文本
		pullListViewTrader.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("下拉刷新");
		pullListViewTrader.getLoadingLayoutProxy(true, false).setPullLabel("");
		pullListViewTrader.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
		pullListViewTrader.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以刷新");
		pullListViewTrader.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
		pullListViewTrader.getLoadingLayoutProxy(false, true).setPullLabel("");
		pullListViewTrader.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		pullListViewTrader.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
	}

	// 策略
	private void initCyclePopuptWindow() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// 引入窗口配置文件
		View view = inflater.inflate(R.layout.popup_spinner_item, null);
		view.measure(0, 0);
		cyclePopup = new PopupWindow(view, android.widget.LinearLayout.LayoutParams.MATCH_PARENT, aspectRatio.
				getHeight(dm.heightPixels * 340), true);
		ListView typeList = (ListView) view.findViewById(R.id.listView_spinner);
		final ProductPopupAdapter adapter = new ProductPopupAdapter(getActivity(), cycleStr);
		typeList.setAdapter(adapter);
		typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setSelectPosition(position);
				adapter.notifyDataSetInvalidated();
				// Position 0 sends "-1"; any other position sends its own index as text, so the
				// third entry sends "2". Both branches set the label the same way.
				if (position == 0) {
					textViewPolicy.setText(cycleStr[position]);
					transactionKind = "-1";
				} else {
					textViewPolicy.setText(cycleStr[position]);
					transactionKind = String.valueOf(position);
				}
				cyclePopup.dismiss();
				// A filter change reloads from the first page.
				data.clear();
				myAdapter.notifyDataSetChanged();
				pageNum = 1;
				getData();
			}
		});
		// Focusable, outside-touchable and a non-null background let a touch outside the popup or
		// the back key dismiss it, which runs onDismiss to hide the overlay.
		cyclePopup.setFocusable(true);
		cyclePopup.setOutsideTouchable(true);
		cyclePopup.setOnDismissListener(this);
		cyclePopup.setBackgroundDrawable(new BitmapDrawable());
	}

	// 收益率
	private void initYieldPopuptWindow() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// 引入窗口配置文件
		View view = inflater.inflate(R.layout.popup_spinner_item, null);
		view.measure(0, 0);
		yieldPopup = new PopupWindow(view, android.widget.LinearLayout.LayoutParams.MATCH_PARENT, aspectRatio
				.getHeight(dm.heightPixels * 340), true);
		ListView typeList = (ListView) view.findViewById(R.id.listView_spinner);
		final ProductPopupAdapter adapter = new ProductPopupAdapter(getActivity(), yieldStr);
		typeList.setAdapter(adapter);
		typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setSelectPosition(position);
				adapter.notifyDataSetInvalidated();
				textViewYield.setText(yieldStr[position]);
				// Positions map to yield bounds: 0 sends both empty, 1 sends only B=0.2, 2 sends
				// 0.2 to 0.3, 3 sends 0.3 to 0.5, and 4 or any higher position sends only A=0.5.
				if (position == 0) {
					earningsScopeA = "";
					earningsScopeB = "";
				} else if (position == 1) {
					earningsScopeA = "";
					earningsScopeB = "0.2";
				} else if (position == 2) {
					earningsScopeA = "0.2";
					earningsScopeB = "0.3";
				} else if (position == 3) {
					earningsScopeA = "0.3";
					earningsScopeB = "0.5";
				} else {
					earningsScopeA = "0.5";
					earningsScopeB = "";
				}
				yieldPopup.dismiss();
				data.clear();
				myAdapter.notifyDataSetChanged();
				pageNum = 1;
				getData();
			}
		});
		yieldPopup.setFocusable(true);
		yieldPopup.setOutsideTouchable(true);
		yieldPopup.setOnDismissListener(this);
		yieldPopup.setBackgroundDrawable(new BitmapDrawable());
	}

	// 拼接参数并请求数据
	private void initData(String userName) {
		// Every parameter is appended even when it is empty, so the first yield option produces
		// "...&earningsScopeA=&earningsScopeB=0.2&pageNum=1&pageSize=10". Pages hold a fixed 10
		// rows.
		StringBuffer sb = new StringBuffer();
		sb.append("http://www.traderapp.example/");
		sb.append("app/traderSingle_queryListAll.do?");
		sb.append("transactionKind=" + transactionKind);
		sb.append("&userName=" + userName);
		sb.append("&earningsScopeA=" + earningsScopeA);
		sb.append("&earningsScopeB=" + earningsScopeB);
		sb.append("&pageNum=" + pageNum);
		sb.append("&pageSize=10");
		System.out.println(sb.toString());
		try {
			String content = InternetRequest.executeGetRequest(sb.toString());
			System.out.println(content);
			// A null response is reported as an error, so a pull-to-refresh started by the user is
			// still marked complete.
			if (content != null) {
				// The parsed map carries "totalNum" as a string and the rows under "list"; a
				// missing or non-numeric totalNum makes parseInt throw, and the catch below
				// reports it as an error.
				HashMap<String, Object> result = jsonParse.readTraderJson(content);
				totalNum = Integer.parseInt((String) result.get("totalNum"));
				handler.sendMessage(handler.obtainMessage(INITDATA_OK, result));
			} else {
				handler.sendEmptyMessage(INITDATA_ERROR);
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(INITDATA_ERROR);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// These views are found in the activity's layout, not in the fragment's own view;
		// textViewPolicy replaces the one initView found, so the popup writes its label to the
		// activity's view.
		textViewPolicy = (TextView) getActivity().findViewById(R.id.textView_account_policy);
		textViewYield = (TextView) getActivity().findViewById(R.id.textView_yield);
		relativeLayoutTrader = (RelativeLayout) getActivity().findViewById(R.id.relativeLayout_trader);
		editTextSearch = (EditText) getActivity().findViewById(R.id.editText_search);
		buttonSearch = (Button) getActivity().findViewById(R.id.button_search);
		// Each edit queries stored history with the space-stripped text and refills historyData in
		// place; the clear row is shown only when matches exist. relativeLayoutClear and
		// historyAdapter are assigned below, before any text change can fire this.
		editTextSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				historyData.clear();
				for (String str : historyService.query(editTextSearch.getText().toString().replaceAll(" ", ""))) {
					historyData.add(str);
				}
				if (historyData.size() == 0) {
					relativeLayoutClear.setVisibility(View.GONE);
				} else {
					relativeLayoutClear.setVisibility(View.VISIBLE);
				}
				historyAdapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		listViewHistory = (MyListView) getActivity().findViewById(R.id.listView_history);
		relativeLayoutClear = (RelativeLayout) getActivity().findViewById(R.id.relativeLayout_clear);
		if (historyData.size() == 0) {
			relativeLayoutClear.setVisibility(View.GONE);
		} else {
			relativeLayoutClear.setVisibility(View.VISIBLE);
		}
		relativeLayoutClear.setOnClickListener(this);
		textViewPolicy.setOnClickListener(this);
		textViewYield.setOnClickListener(this);
		buttonSearch.setOnClickListener(this);
		historyAdapter = new HistoryAdapter(getActivity(), historyData);
		listViewHistory.setAdapter(historyAdapter);
		listViewHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Setting the text fires the watcher above, which refreshes the history matches;
				// getData then reads this same text as the page-1 query.
				editTextSearch.setText(historyData.get(position));
				data.clear();
				myAdapter.notifyDataSetChanged();
				pageNum = 1;
				getData();
				getActivity().sendBroadcast(new Intent("com.view.visible"));
			}
		});
		// Each resume fetches the first page again.
		data.clear();
		myAdapter.notifyDataSetChanged();
		pageNum = 1;
		getData();
	}

	// 新加载数据
	private void insertData(ArrayList<TraderSingle> list) {
		// The no-data panel follows only the page just received: any non-empty page hides it, and
		// an empty page shows it even when earlier pages already filled the list.
		if (list.size() > 0) {
			linearlayoutNodata.setVisibility(View.GONE);
			for (TraderSingle single : list) {
				data.add(single);
			}
		} else {
			linearlayoutNodata.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Built in init and shared by every row's image load.
	 */
	DisplayImageOptions options;

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * Static and synchronized, so every listener instance shares it and each URI fades in over
		 * 500 ms only the first time it loads while the process lives.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	public class TraderListAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context context;
		private int index;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		/**
		 * Four fixed decimals with at least one integer digit: 12.3 is shown as "12.3000".
		 */
		DecimalFormat fnum = new DecimalFormat("##0.0000");
		// data
		private ArrayList<TraderSingle> data;

		public TraderListAdapter(Context context, ArrayList<TraderSingle> data) {
			this.data = data;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			index = position;
			ViewHolder holder;
			// A new row view is inflated only when no recycled one is given; recycled rows reuse
			// their ViewHolder, and every tag is reset to the current position.
			if (v == null) {
				v = inflater.inflate(R.layout.list_trader_item, null);
				holder = new ViewHolder();
				holder.imgViewHead = (CircleImageView) v.findViewById(R.id.imageView_head);
				holder.imgViewHead.setTag(position);
				holder.textViewName = (TextView) v.findViewById(R.id.textView_name);
				holder.textViewName.setTag(position);
				holder.textViewType = (TextView) v.findViewById(R.id.textView_type);
				holder.textViewType.setTag(position);
				holder.textViewEquity = (TextView) v.findViewById(R.id.textView_equity);
				holder.textViewEquity.setTag(position);
				holder.textViewTime = (TextView) v.findViewById(R.id.textView_time);
				holder.textViewTime.setTag(position);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
				holder.imgViewHead.setTag(position);
				holder.textViewName.setTag(position);
				holder.textViewType.setTag(position);
				holder.textViewEquity.setTag(position);
				holder.textViewTime.setTag(position);
			}
			holder.textViewName.setText(data.get(position).getUserName());
			// A fresh listener is set on each bind so it captures this row's position rather than
			// the one the recycled view last showed.
			holder.imgViewHead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, HomePageActivity.class);
					intent.putExtra("userId", data.get(position).getUserID());
					context.startActivity(intent);
					getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				}
			});
			imageLoader.displayImage(data.get(position).getImgUrl(), holder.imgViewHead, options, animateFirstListener);
			holder.textViewName.setText(data.get(position).getUserName());
			holder.textViewEquity.setText(fnum.format(data.get(position).getEquity()));
			holder.textViewTime.setText(data.get(position).getEquityTime());
			// A kind of -1 or 5 and above shows "--"; 0 to 4 index the same strategy labels as the
			// filter popup, so kind 2 shows cycleStr[2].
			if (data.get(position).getTrasactionKind() == -1) {
				holder.textViewType.setText("--");
			} else {
				if (data.get(position).getTrasactionKind() < 5) {
					holder.textViewType.setText(cycleStr[data.get(position).getTrasactionKind()]);
				} else {
					holder.textViewType.setText("--");
				}
			}
			return v;
		}

		private class ViewHolder {
			CircleImageView imgViewHead;
			TextView textViewName;
			TextView textViewType;
			TextView textViewEquity;
			TextView textViewTime;
		}
	}

	/**
	 * The handler takes the looper of the thread that constructs the fragment, so results posted
	 * by the worker are applied there and the list is touched on that thread only.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INITDATA_OK:
				// The casts rely on the parser storing an ArrayList<TraderSingle> under "list";
				// rows are appended, so page 2 adds to page 1.
				insertData((ArrayList<TraderSingle>) ((HashMap<String, Object>) msg.obj).get("list"));
				myAdapter.notifyDataSetChanged();
				pullListViewTrader.onRefreshComplete();
				break;
			case INITDATA_ERROR:
				pullListViewTrader.onRefreshComplete();
				Toast.makeText(getActivity(), "服务器异常", Toast.LENGTH_SHORT).show();
				break;
			case REFRESH_COMPLETE:
				pullListViewTrader.onRefreshComplete();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both filters drop their popup below relativeLayoutTrader and show the dim overlay;
		// onDismiss hides it again.
		case R.id.textView_account_policy:
			cyclePopup.showAsDropDown(relativeLayoutTrader);
			linearLayoutBackground.setVisibility(View.VISIBLE);
			getActivity().sendBroadcast(new Intent("com.intent.trans"));
			break;
		case R.id.textView_yield:
			yieldPopup.showAsDropDown(relativeLayoutTrader);
			linearLayoutBackground.setVisibility(View.VISIBLE);
			getActivity().sendBroadcast(new Intent("com.intent.trans"));
			break;
		case R.id.button_search:
			// Only a query that is non-empty after removing spaces is saved to history; the list
			// is still reloaded when it is empty.
			if (!editTextSearch.getText().toString().replaceAll(" ", "").equals("")) {
				historyService.save(editTextSearch.getText().toString().replaceAll(" ", ""));
			}
			data.clear();
			myAdapter.notifyDataSetChanged();
			pageNum = 1;
			getData();
			// getData has already read the name on this thread, so clearing the field here does
			// not change the query.
			editTextSearch.setText("");
			getActivity().sendBroadcast(new Intent("com.view.visible"));
			break;
		case R.id.relativeLayout_clear:
			// Clears stored history and the shared in-memory list, so the adapter shows nothing
			// and the clear row is hidden.
			historyService.deleteAll();
			historyData.clear();
			historyAdapter.notifyDataSetChanged();
			relativeLayoutClear.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), PerAccountDetailActivity.class);
		// PullToRefreshListView puts its header at position 0, so data rows start at 1 and
		// position - 1 gives the index into data.
		intent.putExtra("traderSingle", data.get(position - 1));
		intent.putExtra("userId", data.get(position - 1).getUserID());
		AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
		startActivity(intent);
	}

	// 接口
	@Override
	public void onDismiss() {
		// Shared by both popups, so closing either one removes the overlay and sends the matching
		// "notrans" broadcast.
		linearLayoutBackground.setVisibility(View.GONE);
		getActivity().sendBroadcast(new Intent("com.intent.notrans"));
	}

	private class MyBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Receivers run on the main thread, so the list and adapter can be reset here just
			// like the other reload paths.
			data.clear();
			myAdapter.notifyDataSetChanged();
			pageNum = 1;
			getData();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onAttach; the same receiver instance must be passed.
		getActivity().unregisterReceiver(broadCast);
	}
}
