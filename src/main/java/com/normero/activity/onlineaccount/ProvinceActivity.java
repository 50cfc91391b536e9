/*
 * Shows a pinned-section list for picking a province. Two fixed section rows come first, then
 * province rows loaded on a worker thread from a server request. The worker parses the JSON into
 * its own list and posts it through the handler, which appends it to the shared data list on the
 * main thread and refreshes the adapter that reads that list. Tapping the second row saves the
 * current city from the launching intent and broadcasts it, while tapping a province row saves its
 * name and opens the city screen. A broadcast on the province action closes the screen.
 */
package com.normero.activity.onlineaccount;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedSectionListView;
import com.hb.views.PinnedSectionListView;
import com.normero.activity.user.R;
import com.normero.common.ImageSpanTool;
import com.normero.common.InternetRequest;
import com.normero.entity.onlineaccount.Province;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProvinceActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private TextView textViewName;
	private Button buttonReturn;
	private PullToRefreshPinnedSectionListView mpPullToRefreshPinnedSectionListView;
	private ProvinceAdapter adapter;
	/**
	 * Shared by the handler and the adapter. Indexes 0 and 1 hold the two section rows added in
	 * initData, and province rows follow from index 2. It is only modified on the main thread.
	 */
	private ArrayList<Item> data = new ArrayList<Item>();
	private ExecutorService executorService;
	protected static final int INITDATA_OK = 0;
	private ProgressDialog dialog;
	private MyBroadCast broadCast;

	/**
	 * One list row: either a section header carrying a title, or a province row carrying a
	 * Province. The type value doubles as the adapter's view type, so it must stay between 0 and
	 * getViewTypeCount() minus 1.
	 */
	public static class Item {
		public static final int SECTION = 1;
		public static final int ITEM = 0;
		public final int type;
		private String title;
		private Province province;
		public int sectionPosition;
		public int listPosition;

		public Item(int type, String text, Province province) {
			this.type = type;
			this.title = text;
			this.province = province;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public Province getProvince() {
			return province;
		}

		public void setProvince(Province province) {
			this.province = province;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.province);
		// A cached pool reuses an idle thread or starts a new one for each execute; here it runs
		// only the single province request.
		executorService = Executors.newCachedThreadPool();
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在加载数据...");
		dialog.show();
		initView();
		initData();
		initializeHeaderAndFooter();
		initializeAdapter();
		// Registered after the list is set up and unregistered in onDestroy; any intent with this
		// action finishes the screen.
		broadCast = new MyBroadCast();
		IntentFilter filter = new IntentFilter("com.broad.province");
		registerReceiver(broadCast, filter);
	}

	private void initView() {
		buttonReturn = (Button) findViewById(R.id.button_return);
		textViewName = (TextView) findViewById(R.id.textView_name);
		textViewName.setText("选择省份");
		ImageSpanTool.setText(ProvinceActivity.this, buttonReturn.getText()
				.toString(), buttonReturn);
		buttonReturn.setOnClickListener(this);
		mpPullToRefreshPinnedSectionListView = (PullToRefreshPinnedSectionListView) findViewById(R.id.listView_province);
		mpPullToRefreshPinnedSectionListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mpPullToRefreshPinnedSectionListView.setOnItemClickListener(this);
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// INITDATA_OK is sent on success and on every failure path. On
			// failure obj is null, so nothing is inserted, but the dialog is still dismissed.
			case INITDATA_OK:
				// The cast holds because the worker posts either an ArrayList of Item or no object
				// at all.
				insertData((ArrayList<Item>) msg.obj);
				adapter.notifyDataSetChanged();
				mpPullToRefreshPinnedSectionListView.onRefreshComplete();
				dialog.dismiss();
				break;
			}
		}

	};

	/**
	 * Appends after the existing section rows, so they stay first. Null or empty input leaves data
	 * unchanged, so a failed request leaves just the two sections.
	 */
	private void insertData(ArrayList<Item> items) {
		if (items != null && items.size() > 0) {
			for (Item name : items) {
				data.add(name);
			}
		}
	}

	private void initData() {
		// The section rows are added before the request starts, so they sit at indexes 0 and 1
		// even when loading fails.
		Item item = new Item(Item.SECTION, "当前城市", null);
		data.add(item);
		item = new Item(Item.SECTION, "当前省份", null);
		data.add(item);
		dialog.show();
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				StringBuffer params = new StringBuffer();
				params.append("http://www.app-host.example/");
				params.append("app/openAccount_queryProvince.do");
				System.out.println(params.toString());
				try {
					String jsonString = InternetRequest
							.executeGetRequest(params.toString());
					if (jsonString != null) {
						// Built separately from data so the worker thread never touches the list
						// the adapter reads.
						ArrayList<Item> items = new ArrayList<Item>();
						JSONObject rootObject = new JSONObject(jsonString);
						// A missing success key throws and lands in the catch below. Any value
						// other than the string true yields an empty list, so only the sections
						// show.
						boolean isSuccess = rootObject.getString("success")
								.equals("true") ? true : false;
						if (isSuccess) {
							JSONArray jsonArray = rootObject
									.getJSONArray("province");
							if (jsonArray != null && jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject object = jsonArray
											.getJSONObject(i);
									// Each entry must carry id, regionName, parentId and
									// regionType. One missing or non-integer field throws, and the
									// catch then drops the whole batch.
									Province province = new Province(
											object.getInt("id"),
											object.getString("regionName"),
											object.getInt("parentId"),
											object.getInt("regionType"));
									items.add(new Item(Item.ITEM, null,
											province));
								}
							}
						}
						Message msg = new Message();
						msg.what = INITDATA_OK;
						msg.obj = items;
						handler.sendMessage(msg);
					} else {
						// With no response body, the dialog is dismissed and no rows are added.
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
	 * Returns the inner ListView wrapped by the pull-to-refresh view, looking it up first if
	 * initView has not run yet.
	 */
	public ListView getListView() {
		if (mpPullToRefreshPinnedSectionListView == null)
			mpPullToRefreshPinnedSectionListView = (PullToRefreshPinnedSectionListView) findViewById(R.id.listView_province);
		return mpPullToRefreshPinnedSectionListView.getRefreshableView();
	}

	private void setListAdapter(Object obj) {
		getListView().setAdapter((ListAdapter) obj);
	}

	/**
	 * Clears the adapter, re-finds the list view and builds a fresh adapter. onCreate then calls
	 * initializeAdapter again, so the adapter installed last is the one the handler notifies;
	 * every adapter wraps the same data list.
	 */
	private void initializeHeaderAndFooter() {
		setListAdapter(null);
		mpPullToRefreshPinnedSectionListView = (PullToRefreshPinnedSectionListView) findViewById(R.id.listView_province);
		initializeAdapter();
	}

	@SuppressLint("NewApi")
	private void initializeAdapter() {
		adapter = new ProvinceAdapter(this, data);
		setListAdapter(adapter);
	}

	private class MyBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		System.out.println(position);

		// Position 1 picks the current city passed in by the launching intent, clears any saved
		// area, broadcasts the city and closes. Positions 0 and 2 do nothing.
		if (position == 1) {
			SharedPreferences sp = getSharedPreferences("address",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("area", "");
			editor.putString("city", getIntent().getStringExtra("currentCity"));
			editor.commit();

			Intent it = new Intent("com.broad.area");
			it.putExtra("area", getIntent().getStringExtra("currentCity"));
			sendBroadcast(it);
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
		}

		// Positions map to data one index lower. Position 3 reads data.get(2), the first province
		// row; its name is saved and its id is passed to CityActivity.
		if (position > 2) {
			SharedPreferences sp = getSharedPreferences("address",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("province",
					data.get(position - 1).getProvince().getProvinceName());
			editor.commit();
			Intent intent = new Intent(ProvinceActivity.this,
					CityActivity.class);
			intent.putExtra("provinceId", data.get(position - 1).getProvince()
					.getProvinceId());
			intent.putExtra("currentCity",
					getIntent().getStringExtra("currentCity"));
			// Request code 1. onActivityResult only passes results to super, so this screen closes
			// only through the broadcast, the back key, the return button or the position 1 tap.
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
		}
	}

	@Override
	protected void onDestroy() {
		// Drops a pending load result so handleMessage cannot touch the adapter or dialog after
		// the screen is gone.
		handler.removeCallbacksAndMessages(null);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
		unregisterReceiver(broadCast);
	}

	/**
	 * Caches a row's child views on the row's tag, so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		RelativeLayout layoutContent;
		LinearLayout layoutSection;
		TextView textViewTitle;
		TextView textViewProvince;
	}

	private class ProvinceAdapter extends BaseAdapter implements
			PinnedSectionListView.PinnedSectionListAdapter {

		private ArrayList<Item> data;
		private LayoutInflater inflater;

		public ProvinceAdapter(Context context, ArrayList<Item> data) {
			this.data = data;
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public int getViewTypeCount() {
			// Two types, matching Item.ITEM (0) and Item.SECTION (1).
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return ((Item) getItem(position)).type;
		}

		@Override
		public boolean isItemViewTypePinned(int viewType) {
			// Section rows stay pinned at the top while the list scrolls.
			return viewType == Item.SECTION;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.province_list_item,
						null);
				holder = new ViewHolder();
				holder.layoutContent = (RelativeLayout) convertView
						.findViewById(R.id.relativeLayout_content);
				holder.layoutContent.setTag(position);
				holder.layoutSection = (LinearLayout) convertView
						.findViewById(R.id.linearLayout_section);
				holder.layoutSection.setTag(position);
				holder.textViewTitle = (TextView) convertView
						.findViewById(R.id.textView_title);
				holder.textViewTitle.setTag(position);
				holder.textViewProvince = (TextView) convertView
						.findViewById(R.id.textView_province);
				holder.textViewProvince.setTag(position);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				holder.textViewTitle.setTag(position);
				holder.textViewProvince.setTag(position);
			}
			Item item = (Item) getItem(position);
			// A recycled row may have shown either type before, so the visibility of both layouts
			// is set on every call.
			if (item.type == Item.SECTION) {
				holder.layoutSection.setVisibility(View.VISIBLE);
				holder.layoutContent.setVisibility(View.VISIBLE);
				holder.textViewTitle.setText(item.getTitle());
				// Every section row shows the current city under its title. The row at position 1
				// then hides that content, so only its header bar remains.
				holder.textViewProvince.setText(getIntent().getStringExtra(
						"currentCity"));
				if (position == 1)
					holder.layoutContent.setVisibility(View.GONE);
			} else {
				if (data.size() > 0) {
					holder.layoutSection.setVisibility(View.GONE);
					holder.layoutContent.setVisibility(View.VISIBLE);
					holder.textViewProvince.setText(item.getProvince()
							.getProvinceName());
				}
			}
			return convertView;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here only on key down, closing with the same slide animation as the
		// return button. Other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// Only the return button has this listener, so any click closes the screen.
		finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end use the same name, so the name in onPause must be kept in step with
		// this one.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("省份列表"); // 手动统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("省份列表");
	}
}
