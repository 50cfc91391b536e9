/*
 * Lists the cities of a chosen province in a pinned-section list and routes the user's pick.
 * onCreate shows a progress dialog, seeds data with two section rows, starts a background request
 * for the province's cities and binds CityAdapter to the same data list. The main-thread handler
 * appends the parsed rows, refreshes the list and dismisses the dialog, whatever the outcome.
 * Picking the current-city row saves it and broadcasts it back, while picking a city saves its
 * name and opens AreaActivity. A "com.broad.city" broadcast finishes this screen.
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

/**
 * 城市列表：所选省份下的城市
 */
public class CityActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private TextView textViewName;
	//返回
	private Button buttonReturn;
	//listView
	private PullToRefreshPinnedSectionListView mpPullToRefreshPinnedSectionListView;
	//适配器
	private CityAdapter adapter;
	//数据
	private ArrayList<Item> data = new ArrayList<Item>();
	//线程池
	private ExecutorService executorService;
	//获取城市成功
	protected static final int INITDATA_OK = 0;
	//进度框
	private ProgressDialog dialog;
	//区域选择完成后关闭本界面
	private MyBroadCast broadCast;

	/**
	 * 列表项
	 */
	public static class Item {
		/**
		 * type values double as adapter view types, so they must stay 0 and 1 to fit
		 * getViewTypeCount.
		 */
		public static final int ITEM = 0;
		public static final int SECTION = 1;
		public final int type;
		private String title;
		private Province city;
		public int sectionPosition;
		public int listPosition;

		/**
		 * SECTION rows carry a title and a null city; ITEM rows carry a city and a null title.
		 */
		public Item(int type, String title, Province city) {
			this.type = type;
			this.title = title;
			this.city = city;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public Province getCity() {
			return city;
		}

		public void setCity(Province city) {
			this.city = city;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city);
		// The cached pool creates a thread on demand for the one-off request.
		executorService = Executors.newCachedThreadPool();
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在加载数据...");
		// The dialog is dismissed only by the INITDATA_OK message, which every outcome of the
		// request sends.
		dialog.show();
		initView();
		// initData runs before initializeAdapter, but the handler dereferences adapter only when
		// processing a message, which happens after onCreate returns on the main thread, so
		// adapter is set by then.
		initData();
		initializeAdapter();
		broadCast = new MyBroadCast();
		IntentFilter filter = new IntentFilter("com.broad.city");
		// Registered here and unregistered in onDestroy.
		registerReceiver(broadCast, filter);
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		buttonReturn = (Button) findViewById(R.id.button_return);
		textViewName = (TextView) findViewById(R.id.textView_name);
		textViewName.setText("选择城市");
		ImageSpanTool.setText(this, buttonReturn.getText().toString(),
				buttonReturn);
		buttonReturn.setOnClickListener(this);
		mpPullToRefreshPinnedSectionListView = (PullToRefreshPinnedSectionListView) findViewById(R.id.listView_city);
		//禁止下拉刷新
		mpPullToRefreshPinnedSectionListView.setMode(PullToRefreshBase.Mode.DISABLED);
		// Even with pulling disabled, the handler still calls onRefreshComplete.
		mpPullToRefreshPinnedSectionListView.setOnItemClickListener(this);
	}

	/**
	 * Created as a field of the activity on the main thread, so handleMessage runs on the UI
	 * thread and may touch views.
	 */
	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INITDATA_OK:
				// msg.obj is null on failure paths (sendEmptyMessage), which insertData ignores,
				// leaving only the two section rows.
				insertData((ArrayList<Item>) msg.obj);
				adapter.notifyDataSetChanged();
				mpPullToRefreshPinnedSectionListView.onRefreshComplete();
				dialog.dismiss();
				break;
			}
		}

	};

	/**
	 * 插入数据
	 */
	private void insertData(ArrayList<Item> items) {
		if (items != null && items.size() > 0) {
			for (Item item : items) {
				data.add(item);
			}
		}
	}

	/**
	 * 初始化数据：前两项为当前城市和城市标题，之后为服务器返回的城市
	 */
	private void initData() {
		// These two rows always occupy data[0] and data[1]; getView and onItemClick rely on those
		// indexes.
		Item item = new Item(Item.SECTION, "当前城市", null);
		data.add(item);
		item = new Item(Item.SECTION, "当前省份城市", null);
		data.add(item);
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				StringBuffer url = new StringBuffer();
				url.append("http://www.app-server.example/");
				url.append("app/openAccount_queryCity.do?");
				// A missing provinceId extra sends 0.
				url.append("provinceId=" + getIntent().getIntExtra("provinceId", 0));
				System.out.println(url.toString());
				try {
					String result = InternetRequest.executeGetRequest(url.toString());
					// A null response skips parsing and still sends INITDATA_OK so the dialog
					// closes.
					if (result != null) {
						ArrayList<Item> items = new ArrayList<Item>();
						JSONObject jsonObject = new JSONObject(result);
						// If success is not "true", items stays empty but is still sent, which
						// shows the same list as a failure.
						if (jsonObject.getString("success").equals("true")) {
							JSONArray jsonArray = jsonObject.getJSONArray("city");
							if (jsonArray != null && jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject object = jsonArray.getJSONObject(i);
									// The Province type holds a city here: id, regionName,
									// parentId and regionType.
									Province city = new Province(
											object.getInt("id"),
											object.getString("regionName"),
											object.getInt("parentId"),
											object.getInt("regionType"));
									items.add(new Item(Item.ITEM, null, city));
								}
							}
						}
						Message message = new Message();
						message.what = INITDATA_OK;
						message.obj = items;
						handler.sendMessage(message);
					} else {
						handler.sendEmptyMessage(INITDATA_OK);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any parse or network exception still sends INITDATA_OK so the dialog is
					// dismissed.
					handler.sendEmptyMessage(INITDATA_OK);
				}
			}
		});
	}

	/**
	 * Looks the view up lazily in case it is called before initView; returns the inner ListView,
	 * whose positions include the header row.
	 */
	public ListView getListView() {
		if (mpPullToRefreshPinnedSectionListView == null)
			mpPullToRefreshPinnedSectionListView = (PullToRefreshPinnedSectionListView) findViewById(R.id.listView_city);
		return mpPullToRefreshPinnedSectionListView.getRefreshableView();
	}

	private void setListAdapter(Object obj) {
		getListView().setAdapter((ListAdapter) obj);
	}

	/**
	 * 初始化适配器
	 */
	@SuppressLint("NewApi")
	private void initializeAdapter() {
		// The adapter holds the same data list, so insertData's additions show after
		// notifyDataSetChanged.
		adapter = new CityAdapter(this, data);
		setListAdapter(adapter);
	}

	/**
	 * 区域界面选择完成后发送"com.broad.city"，关闭本界面
	 */
	private class MyBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}

	}

	/**
	 * 列表位置比data下标大1：位置1为当前城市，位置2为城市标题，大于2为城市
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 选择当前城市：保存城市，清空区域，通知省份界面关闭并把城市传回开户界面
		if (position == 1) {
			// Click position 1 is data[0], the current-city row. Position 2, the province-cities
			// title at data[1], matches neither branch and is ignored.
			SharedPreferences sp = getSharedPreferences("address",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("city", getIntent().getStringExtra("currentCity"));
			// A newly chosen city clears any previously stored area.
			editor.putString("area", "");
			editor.commit();

			// One broadcast closes the province screen; the other carries the current city name in
			// the "area" extra.
			Intent intentProvince = new Intent("com.broad.province");
			sendBroadcast(intentProvince);
			Intent intent = new Intent("com.broad.area");
			intent.putExtra("area", getIntent().getStringExtra("currentCity"));
			sendBroadcast(intent);
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
		}

		// 保存城市名，进入该城市的区域列表
		if (position > 2) {
			SharedPreferences sp = getSharedPreferences("address",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// Example: click position 3 is data[2], the first city the server returned.
			editor.putString("city", data.get(position - 1).getCity()
					.getProvinceName());
			editor.commit();
			Intent intent = new Intent(CityActivity.this, AreaActivity.class);
			intent.putExtra("cityId", data.get(position - 1).getCity()
					.getProvinceId());
			intent.putExtra("currentCity",
					getIntent().getStringExtra("currentCity"));
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Paired with the registerReceiver call in onCreate.
		unregisterReceiver(broadCast);
	}

	/**
	 * 适配器
	 */
	private class CityAdapter extends BaseAdapter implements
			PinnedSectionListView.PinnedSectionListAdapter {

		private ArrayList<Item> data;
		private LayoutInflater inflater;

		public CityAdapter(Context context, ArrayList<Item> data) {
			this.data = data;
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
		public int getViewTypeCount() {
			// Two view types matching Item.ITEM = 0 and Item.SECTION = 1; getItemViewType must
			// stay within this range.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return ((Item) getItem(position)).type;
		}

		@Override
		public boolean isItemViewTypePinned(int viewType) {
			// PinnedSectionListView pins rows whose type is SECTION.
			return viewType == Item.SECTION;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// Both row types use one layout, and the parts are toggled per item below.
				convertView = inflater.inflate(R.layout.list_city_item, null);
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
				holder.textViewCity = (TextView) convertView
						.findViewById(R.id.textView_city);
				holder.textViewCity.setTag(position);
				convertView.setTag(holder);
			} else {
				// Recycled rows get every visibility set again below, so no state leaks from a
				// previous item.
				holder = (ViewHolder) convertView.getTag();
				holder.textViewTitle.setTag(position);
				holder.textViewCity.setTag(position);
			}
			Item item = (Item) getItem(position);
			// Adapter positions exclude the list header, so here position 0 is data[0], the
			// current-city row, which shows its title and the current city. Position 1 is data[1],
			// which shows only its title.
			if (item.type == Item.SECTION) {
				holder.layoutSection.setVisibility(View.VISIBLE);
				holder.layoutContent.setVisibility(View.VISIBLE);
				holder.textViewTitle.setText(item.getTitle());
				holder.textViewCity.setText(getIntent().getStringExtra(
						"currentCity"));
				// 城市标题只显示标题
				if (position == 1)
					holder.layoutContent.setVisibility(View.GONE);
			} else {
				// City rows hide the section strip and show only the name.
				holder.layoutSection.setVisibility(View.GONE);
				holder.layoutContent.setVisibility(View.VISIBLE);
				holder.textViewCity.setText(item.getCity().getProvinceName());
			}
			return convertView;
		}

		private class ViewHolder {
			RelativeLayout layoutContent;
			LinearLayout layoutSection;
			TextView textViewTitle;
			TextView textViewCity;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key's ACTION_DOWN is consumed; other keys fall through to super.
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
		// Only the return button is registered with this listener, so any click closes the screen.
		finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

	@Override
	public void onResume() {
		super.onResume();
		// onPageStart here and onPageEnd in onPause bracket the time this list is visible.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("城市列表");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("城市列表");
	}
}
