/*
 * Shows a paged, pull-to-refresh list of LookTrader entries fetched from a remote list endpoint,
 * filtered by account type and by a product type chosen from a drop-down popup. Every reload goes
 * through downData, which tags the request with a new generation number and runs initData on a
 * cached thread pool. initData builds the query from the current pageNum, accountType and
 * productType, parses the reply and posts the outcome to the main-thread handler. The handler
 * appends rows only when the message's generation matches the latest one. Filter changes and
 * pull-down reset pageNum to 1 and clear data before reloading, while pull-up advances pageNum.
 */
package com.normero.activity.shaidan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normero.activity.main.ActivityControl;
import com.normero.activity.user.R;
import com.normero.adapter.shaidan.LookTraderAdapter;
import com.normero.adapter.shaidan.ProductPopupAdapter;
import com.normero.common.AspectRatio;
import com.normero.common.ImageSpanTool;
import com.normero.common.InternetRequest;
import com.normero.common.JsonParse;
import com.normero.entity.shaidan.LookTrader;
import com.normero.parse.LookTraderParse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressWarnings("deprecation")
public class LookTraderActivity extends Activity implements OnClickListener,
		OnItemClickListener,OnDismissListener {
	private PopupWindow typePopup;
	private PullToRefreshListView pullListViewLookTrader;
	private Button btnReturn;
	private LookTraderAdapter myAdapter;
	private ArrayList<LookTrader> data = new ArrayList<LookTrader>();
	private LinearLayout linearlayoutNodata;
	private TextView textView1, textView2;
	private TextView textViewType;
	private int accountType;
	private int pageNum = 1;
	/**
	 * Incremented on the main thread by each downData call. The handler compares it with the
	 * generation a reply carries, so only the newest request's result is applied and replies to
	 * superseded requests are dropped.
	 */
	private int requestGen;
	private int stockPageNum = 1;
	private String productType = "";
	private DisplayMetrics dm;
	private JsonParse jsonParse;
	/**
	 * Set from the "totalNum" value of each successful reply; pull-up only requests another page
	 * while pageNum is below it.
	 */
	private int totalNum;
	private ExecutorService executorService;
	private ProgressDialog dialog;
	protected static final int REFRESH_COMPLETE = 1;
	protected static final int INITDATA_OK = 0;
	private int stockTotalNum;
	private AspectRatio aspectRatio;
	private String[] typeStr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.look_trader);
		ActivityControl.add(this);
		jsonParse = new LookTraderParse();
		typeStr = getResources().getStringArray(R.array.product_type);
		executorService = Executors.newCachedThreadPool();
		// Defaults to 2 when the launching intent omits it; initView uses it to decide which of
		// the two tab labels is highlighted.
		accountType = getIntent().getIntExtra("accountType", 2);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		aspectRatio  =AspectRatio.newInstance();
		initView();
		initTypePopuptWindow();
		dialog = new ProgressDialog(LookTraderActivity.this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在加载数据");
		dialog.show();
		// The request starts before myAdapter exists. Its reply is handled on the main looper,
		// which cannot run until onCreate returns, so the adapter is set by the time the handler
		// touches it.
		downData();
		myAdapter = new LookTraderAdapter(LookTraderActivity.this, data);
		pullListViewLookTrader.setAdapter(myAdapter);
	}

	private void downData() {
		// Captured as a final local so the worker reports the generation it was started under,
		// even if another load begins meanwhile.
		final int gen = ++requestGen;
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				initData(gen);
			}
		});
	}

	/**
	 * Runs on a pool thread and posts exactly one message per call. On success it is INITDATA_OK
	 * with arg1 = generation, arg2 = total and the parsed map as obj; otherwise it is
	 * REFRESH_COMPLETE with arg2 = 1 marking a failure.
	 */
	private void initData(int gen) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("http://www.tradehub.example/");
		buffer.append("app/cooperation_queryListAll.do?");
		buffer.append("userId=" + getIntent().getStringExtra("userId"));
		buffer.append("&accountType=" + accountType);
		buffer.append("&type=1");
		// An empty productType sends earningType with no value, which is how the first popup entry
		// requests every product type.
		buffer.append("&earningType=" + productType);
		buffer.append("&pageNum=" + pageNum);
		buffer.append("&pageSize=" + 10);
		System.out.println(buffer.toString());
		try {
			String result = InternetRequest.executeGetRequest(buffer.toString());
			System.out.println(result);
			if (result != null) {
				HashMap<String, Object> parsed = jsonParse.readLookTraderJson(result);
				// A reply without "totalNum" fails the unboxing here; the exception is caught
				// below and reported as a failure instead of a result.
				int total = (Integer) parsed.get("totalNum");
				handler.obtainMessage(INITDATA_OK, gen, total, parsed).sendToTarget();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when the response is null or when parsing threw.
		handler.obtainMessage(REFRESH_COMPLETE, gen, 1).sendToTarget();

	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INITDATA_OK:
				// A stale reply from a superseded request is ignored, leaving the current list and
				// dialog untouched.
				if (msg.arg1 != requestGen) {
					break;
				}
				totalNum = msg.arg2;
				insertData((ArrayList<LookTrader>) ((HashMap<String, Object>) msg.obj).get("list"));
				myAdapter.notifyDataSetChanged();
				pullListViewLookTrader.onRefreshComplete();
				dialog.dismiss();
				break;
			case REFRESH_COMPLETE:
				// arg2 is 1 only for failures from initData. The empty REFRESH_COMPLETE sent on
				// pull-up past the last page has arg2 0 and just ends the refresh animation.
				if (msg.arg2 == 1) {
					if (msg.arg1 != requestGen) {
						break;
					}
					// Undoes the pull-up increment so the next pull-up asks for the same page
					// again; for example, a failed load of page 3 leaves pageNum at 2.
					if (pageNum > 1) {
						pageNum--;
					}
					dialog.dismiss();
					Toast.makeText(LookTraderActivity.this, "加载失败",
							Toast.LENGTH_SHORT).show();
				}
				pullListViewLookTrader.onRefreshComplete();
				break;
			}
		};
	};

	/**
	 * Appends to the shared data list rather than replacing it, so pages accumulate, and the
	 * caller must notify the adapter. An empty page shows the no-data layout while keeping rows
	 * already loaded.
	 */
	private void insertData(ArrayList<LookTrader> list) {
		if (list.size() > 0) {
			linearlayoutNodata.setVisibility(LinearLayout.GONE);
			for (LookTrader lookTrader : list) {
				data.add(lookTrader);
			}
		} else {
			linearlayoutNodata.setVisibility(LinearLayout.VISIBLE);
		}

	}

	private void initView() {
		btnReturn = (Button) findViewById(R.id.button_return);
		ImageSpanTool.setText(LookTraderActivity.this, btnReturn.getText()
				.toString(), btnReturn);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textViewType = (TextView) findViewById(R.id.textView_type);
		linearlayoutNodata = (LinearLayout) findViewById(R.id.linearLayout_nodata);
		pullListViewLookTrader = (PullToRefreshListView) findViewById(R.id.listView_look_trader);
		pullListViewLookTrader.setOnItemClickListener(this);
		// BOTH enables pull-down to reload from page 1 and pull-up to load the next page.
		pullListViewLookTrader.setMode(PullToRefreshBase.Mode.BOTH);
		pullListViewLookTrader.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNum = 1;
				// The list is cleared before the request, so the old rows disappear even if the
				// reload later fails.
				data.clear();
				myAdapter.notifyDataSetChanged();
				downData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (pageNum < totalNum) {
					pageNum++;
					downData();
				} else {
					handler.sendEmptyMessage(REFRESH_COMPLETE);
				}
			}
		});
		pullListViewLookTrader.getLoadingLayoutProxy(true, false)
				.setLastUpdatedLabel("下拉刷新");
		pullListViewLookTrader.getLoadingLayoutProxy(true, false).setPullLabel(
				"");
		pullListViewLookTrader.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在刷新");
		pullListViewLookTrader.getLoadingLayoutProxy(true, false)
				.setReleaseLabel("放开以刷新");
		pullListViewLookTrader.getLoadingLayoutProxy(false, true)
				.setLastUpdatedLabel("上拉加载");
		pullListViewLookTrader.getLoadingLayoutProxy(false, true).setPullLabel(
				"");
		pullListViewLookTrader.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载...");
		pullListViewLookTrader.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("放开以加载");
		btnReturn.setOnClickListener(this);
		textView1.setOnClickListener(this);
		textView2.setOnClickListener(this);
		textViewType.setOnClickListener(this);
		// Account type 2 highlights textView2 and any other value highlights textView1, matching
		// the values onClick assigns to each label.
		if (accountType == 2) {
			textView2.setTextColor(getResources().getColor(
					R.color.title_select));
			textView1.setTextColor(getResources().getColor(
					R.color.title_no_select));
		} else {
			textView1.setTextColor(getResources().getColor(
					R.color.title_select));
			textView2.setTextColor(getResources().getColor(
					R.color.title_no_select));
		}

	}

	private void initTypePopuptWindow() {
		View popupView = LayoutInflater.from(LookTraderActivity.this).inflate(
				R.layout.popup_spinner_item, null);
		popupView.measure(0, 0);
		// 代表展现的PopupWindow
		typePopup = new PopupWindow(popupView, LayoutParams.FILL_PARENT,
				aspectRatio.getHeight(dm.heightPixels*340), true);
		ListView typeList = (ListView) popupView
				.findViewById(R.id.listView_spinner);
		final ProductPopupAdapter adapter = new ProductPopupAdapter(this,
				typeStr);
		typeList.setAdapter(adapter);
		typeList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.setSelectPosition(position);
				adapter.notifyDataSetInvalidated();
				typePopup.dismiss();
				// The adapter receives position + 1 while the request receives position itself;
				// for example, picking position 2 sends earningType=2 and sets the adapter to 3.
				myAdapter.setProductType(position+1);
				// Position 0 clears the filter and keeps a prefixed label, while other positions
				// filter by their index.
				if(position==0){
					textViewType.setText("产品/"+typeStr[position]);
					productType = "";
				}else{
					productType =String.valueOf(position);
					textViewType.setText(typeStr[position]);
				}
				// Same reset as a pull-down: paging starts from page 1 with an empty list, so rows
				// from the previous filter are not mixed in.
				pageNum = 1;
				data.clear();
				myAdapter.notifyDataSetChanged();
				downData();
			}
		});
		typePopup.setFocusable(true);
		typePopup.setOutsideTouchable(true);
		typePopup.setOnDismissListener(this);
		// 设置一个透明的背景，不然无法实现点击弹框外，弹框消失
		typePopup.setBackgroundDrawable(new BitmapDrawable());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 列表项点击不做处理
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			this.finish();
			overridePendingTransition((R.anim.slide_left_in),
					(R.anim.slide_right_out));
			break;
		case R.id.textView1:
			// Switching account type also restarts paging. productType is kept, so the type filter
			// carries over.
			accountType = 1;
			pageNum = 1;
			textView1.setTextColor(getResources()
					.getColor(R.color.title_select));
			textView2.setTextColor(getResources().getColor(
					R.color.title_no_select));
			myAdapter.setAccountType(accountType);
			data.clear();
			myAdapter.notifyDataSetChanged();
			downData();
			break;
		case R.id.textView2:
			accountType = 2;
			pageNum = 1;
			textView2.setTextColor(getResources()
					.getColor(R.color.title_select));
			textView1.setTextColor(getResources().getColor(
					R.color.title_no_select));
			myAdapter.setAccountType(accountType);
			data.clear();
			myAdapter.notifyDataSetChanged();
			downData();
			break;
		case R.id.textView_type:
			typePopup.showAsDropDown(v);
			// The list is greyed while the popup is open, and onDismiss restores white.
			pullListViewLookTrader.setBackgroundColor(Color.GRAY);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDismiss() {
		pullListViewLookTrader.setBackgroundColor(Color.WHITE);
	}
	/**
	 * Back leaves with the same slide animation as the return button.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			this.finish();
			overridePendingTransition((R.anim.slide_left_in),
					(R.anim.slide_right_out));
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
