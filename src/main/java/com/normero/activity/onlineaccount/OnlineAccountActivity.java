/*
 * Shows the online account opening home screen: a list of headquarters companies in rows of up to
 * three, and above it an endlessly swiping pager of advertised companies in pages of up to two.
 * onCreate shows a progress dialog and asks the Baidu location client for a fix. The location
 * callback sets the city button and calls initData and getAdCompany. Each of these fetches JSON on
 * the executor, groups the results into rows or pages, and posts a Message to the handler. On the
 * main thread, the handler merges the result into data or adData and refreshes the list or
 * rebuilds the pager. The radio group changes type and fetches both lists again. The
 * "com.broad.area" broadcast fetches only the company list again.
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
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.normero.activity.user.R;
import com.normero.adapter.main.ADCompanyAdapter;
import com.normero.common.ImageSpanTool;
import com.normero.common.InternetRequest;
import com.normero.customview.MyListView;
import com.normero.customview.MyViewPager;
import com.normero.entity.onlineaccount.HeadCompany;
import com.normero.entity.onlineaccount.OnlineAccountCompany;
import com.normero.tool.AnimationUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网上开户首页
 */
public class OnlineAccountActivity extends Activity implements
		OnClickListener, OnPageChangeListener {
	/**
	 * Started in onCreate and stopped after the first callback in MyLocationListener. It is
	 * stopped again in onDestroy.
	 */
	private LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	/**
	 * Mode and coordinate type are read only by initLocation when it builds the client options.
	 */
	private LocationMode tempMode = LocationMode.Hight_Accuracy;
	private String tempcoor = "gcj02";
	/**
	 * These stay empty until a fix reports a non-null city. initData uses them only when no area
	 * and no city are saved, and onClick passes locatedCity to the city picker.
	 */
	private String locatedProvince = "", locatedCity = "";// 定位到的省、市

	private Button buttonReturn, buttonCity;
	private RadioButton radio1, radio2;
	private MyListView listViewCompany;
	private RadioGroup group;
	private ImageView imageViewSearch;

	protected static final int REFRESH_COMPLETE = 2;
	protected static final int INITDATA_OK = 0;
	protected static final int INIT_AD_OK = 1;
	/**
	 * Each inner list is one list row of one to three headquarters. The adapter holds this same
	 * list object, so the handler changes it in place and then calls notifyDataSetChanged.
	 */
	private ArrayList<ArrayList<HeadCompany>> data = new ArrayList<ArrayList<HeadCompany>>();
	/**
	 * Each inner list is one pager page of one or two advertised companies. The pager and dots are
	 * rebuilt from it on every INIT_AD_OK.
	 */
	private ArrayList<ArrayList<OnlineAccountCompany>> adData = new ArrayList<ArrayList<OnlineAccountCompany>>();
	private OnLineAccountAdapter adapter;
	private ProgressDialog dialog;
	/**
	 * Network requests run on pooled worker threads. Their results come back only through handler
	 * messages, so views are touched only on the main thread.
	 */
	private ExecutorService executorService;
	/**
	 * radio_1 sets 2 and radio_2 sets 1. The value is sent as accountId in both requests, given to
	 * each ad adapter, and put into the CompanyListActivity intent.
	 */
	private int type = 2;// 首次进入时的默认开户类型
	/**
	 * Read for the keys "area", "city" and "province". A missing key is treated the same as an
	 * empty string.
	 */
	private SharedPreferences preferences;
	private MyBroadCast broadCast;

	// 广告控制器
	private MyViewPager viewPager;
	/**
	 * tips and listViews are parallel arrays with one dot and one ListView per ad page. Both are
	 * replaced together in the handler.
	 */
	private ImageView[] tips;
	private ListView[] listViews;
	private ViewGroup viewGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_account);
		mLocationClient = new LocationClient(getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		executorService = Executors.newCachedThreadPool();
		preferences = getSharedPreferences("address", Activity.MODE_PRIVATE);
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在加载数据...");
		// The handler dismisses the dialog when either the company or the ad response arrives.
		dialog.show();
		initView();
		initLocation();
		// Options are applied in initLocation before start. requestLocation then asks for a fix
		// that arrives in MyLocationListener.
		mLocationClient.start();
		mLocationClient.requestLocation();
		// 注册广播
		broadCast = new MyBroadCast();
		// The receiver reads the "area" extra from intents with this action. It is unregistered in
		// onDestroy.
		IntentFilter filter = new IntentFilter("com.broad.area");
		this.registerReceiver(broadCast, filter);

		// Passing data by reference lets the handler update the list without creating a new
		// adapter.
		adapter = new OnLineAccountAdapter(OnlineAccountActivity.this, data);
		listViewCompany.setAdapter(adapter);
	}

	/**
	 * 设置百度定位的属性
	 */
	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);
		option.setCoorType(tempcoor);
		// An address type of "all" asks the fix to include place names, because the listener reads
		// getProvince and getCity.
		option.setAddrType("all");
		// A scan span of 0 asks for a single fix rather than periodic updates.
		option.setScanSpan(0);
		option.setOpenGps(true);
		option.setLocationNotify(true);
		option.setIgnoreKillProcess(true);
		mLocationClient.setLocOption(option);
	}

	/**
	 * 初始化UI组件
	 */
	private void initView() {
		buttonReturn = (Button) findViewById(R.id.button_return);
		ImageSpanTool.setText(this, buttonReturn.getText().toString(),
				buttonReturn);
		buttonReturn.setOnClickListener(this);

		buttonCity = (Button) findViewById(R.id.button_city);
		buttonCity.setOnClickListener(this);

		// A saved area takes priority over a saved city for the button label. If both are null or
		// empty, the button keeps its layout text until the location callback sets it.
		if (preferences.getString("area", null) != null
				&& !preferences.getString("area", null).equals("")) {
			buttonCity.setText(preferences.getString("area", null));
		} else if (preferences.getString("city", null) != null
				&& !preferences.getString("city", null).equals("")) {
			buttonCity.setText(preferences.getString("city", null));
		}
		radio1 = (RadioButton) findViewById(R.id.radio_1);
		radio2 = (RadioButton) findViewById(R.id.radio_2);
		group = (RadioGroup) findViewById(R.id.main_radio);
		imageViewSearch = (ImageView) findViewById(R.id.imageView_search);
		imageViewSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OnlineAccountActivity.this,
						CompanySearchActivity.class);
				AnimationUtil
						.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
				startActivity(intent);
			}
		});
		// Checking a radio button updates the colours and type, then fetches both ads and
		// companies. Checking the button that is already checked does not fire this listener.
		group.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio_1:
					radio1.setTextColor(getResources().getColor(
							R.color.navigation_color));
					radio2.setTextColor(Color.WHITE);
					group.setBackgroundResource(R.drawable.buttons_bg_1);
					// type is set before the fetches start because their runnables read the field
					// when they run on the worker.
					type = 2;
					getAdCompany();
					initData();
					break;
				case R.id.radio_2:
					radio2.setTextColor(getResources().getColor(
							R.color.navigation_color));
					group.setBackgroundResource(R.drawable.buttons_bg);
					radio1.setTextColor(Color.WHITE);
					type = 1;
					getAdCompany();
					initData();
					break;
				}
			}
		});
		listViewCompany = (MyListView) findViewById(R.id.listView_company);
		viewPager = (MyViewPager) findViewById(R.id.viewPager);
		viewGroup = (ViewGroup) findViewById(R.id.viewGroup);
		// Both containers start empty, so no pages or dots show until the first ad response.
		viewPager.removeAllViews();
		viewGroup.removeAllViews();
	}

	/**
	 * 将总公司数据插入集合中
	 * 
	 * @param data
	 */
	private void insertData(ArrayList<ArrayList<HeadCompany>> data) {
		// Appends rows and never clears. The handler decides whether to clear, based on msg.arg1.
		// A null or empty argument adds nothing.
		if (data != null && data.size() > 0) {
			for (ArrayList<HeadCompany> headCompanys : data) {
				this.data.add(headCompanys);
			}
		}
	}

	/**
	 * 插入广告公司数据
	 * 
	 * @param adData
	 */
	private void insertAD(ArrayList<ArrayList<OnlineAccountCompany>> adData) {
		// Same append-only rule as insertData, applied to ad pages.
		if (adData != null && adData.size() > 0) {
			for (ArrayList<OnlineAccountCompany> onlineAccountCompanys : adData) {
				this.adData.add(onlineAccountCompanys);
			}
		}
	}

	/**
	 * 获取广告公司数据
	 */
	private void getAdCompany() {
		// Sends a GET with the current type and reads advertisingCompany.page from the reply.
		// Entries are paired in order into pages of two. For example, 5 entries give two full
		// pages from indices 0,1 and 2,3. The odd remainder then adds index 4 as a third page
		// holding one company.
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				StringBuffer url = new StringBuffer();
				url.append("http://www.service-host.example/");
				url.append("app/openAccount_queryAdvertisingCompany.do?");
				url.append("accountId=" + type);
				System.out.println(url.toString());
				try {
					String result = InternetRequest.executeGetRequest(url
							.toString());
					ArrayList<ArrayList<OnlineAccountCompany>> msgObj = new ArrayList<ArrayList<OnlineAccountCompany>>();
					// A null result leaves msgObj empty, so no pages are added.
					if (result != null) {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getString("success").equals("true")) {
							jsonObject = jsonObject
									.getJSONObject("advertisingCompany");
							JSONArray jsonArray = jsonObject
									.getJSONArray("page");
							int size = jsonArray.length() / 2;
							for (int i = 0; i < size; i++) {
								ArrayList<OnlineAccountCompany> onlineAccountCompanys = new ArrayList<OnlineAccountCompany>();
								// The photo field is a relative path, so it is prefixed with the
								// service host to form a full image URL.
								JSONObject object = jsonArray.getJSONObject(i * 2);
								OnlineAccountCompany onlineAccountCompany = new OnlineAccountCompany(
										object.getString("companyId"),
										"http://www.service-host.example/"
												+ object.getString("photo"),
										object.getString("companyName"),
										object.getString("parentCompanyName"),
										null, null);
								onlineAccountCompanys.add(onlineAccountCompany);

								JSONObject object1 = jsonArray
										.getJSONObject(i * 2 + 1);
								OnlineAccountCompany onlineAccountCompany1 = new OnlineAccountCompany(
										object1.getString("companyId"),
										"http://www.service-host.example/"
												+ object1.getString("photo"),
										object1.getString("companyName"),
										object1.getString("parentCompanyName"),
										null, null);
								onlineAccountCompanys.add(onlineAccountCompany1);
								msgObj.add(onlineAccountCompanys);
							}
							// Only one entry can be left over after pairing, so the remainder page
							// always holds just the last entry.
							if (jsonArray.length() % 2 > 0) {
								ArrayList<OnlineAccountCompany> onlineAccountCompanys = new ArrayList<OnlineAccountCompany>();
								JSONObject object = jsonArray
										.getJSONObject(jsonArray.length() - 1);
								OnlineAccountCompany onlineAccountCompany = new OnlineAccountCompany(
										object.getString("companyId"),
										"http://www.service-host.example/"
												+ object.getString("photo"),
										object.getString("companyName"),
										object.getString("parentCompanyName"),
										null, null);
								onlineAccountCompanys.add(onlineAccountCompany);
								msgObj.add(onlineAccountCompanys);
							}
						}
					}
					Message message = new Message();
					message.what = INIT_AD_OK;
					message.obj = msgObj;
					// arg1 is 1 whenever a reply body arrived, even if success was not "true". In
					// that case the handler clears the old pages and shows none.
					message.arg1 = result != null ? 1 : 0;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(INITDATA_OK);
				}
			}
		});
	}

	/**
	 * Created in a field initializer on the thread that constructs the activity, so its messages
	 * are handled on that thread's looper. That is the thread allowed to touch the views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Empty messages have arg1 0 and obj null. Old rows are kept, insertData adds nothing,
			// and only the dialog is dismissed.
			case INITDATA_OK:
				if (msg.arg1 == 1) {
					data.clear();
				}
				insertData((ArrayList<ArrayList<HeadCompany>>) msg.obj);
				adapter.notifyDataSetChanged();
				dialog.dismiss();
				break;
			case INIT_AD_OK:
				dialog.dismiss();
				if (msg.arg1 == 1) {
					adData.clear();
				}
				insertAD((ArrayList<ArrayList<OnlineAccountCompany>>) msg.obj);
				// The number of dots and ListViews follows the number of ad pages after merging,
				// not just the pages in this message.
				int size = adData.size();
				viewPager.removeAllViews();
				viewGroup.removeAllViews();
				tips = new ImageView[size];
				for (int i = 0; i < tips.length; i++) {
					ImageView imageView = new ImageView(
							OnlineAccountActivity.this);
					// LinearLayout parameters take pixels, so each dot is 10×10 px with a 10 px
					// gap to its left.
					LayoutParams layoutParams = new LayoutParams(10, 10);
					layoutParams.leftMargin = 10;
					imageView.setLayoutParams(layoutParams);
					tips[i] = imageView;
					// The first dot starts selected to match setCurrentItem(0) below.
					if (i == 0) {
						tips[i].setBackgroundResource(R.drawable.point_select);
					} else {
						tips[i].setBackgroundResource(R.drawable.point);
					}
					viewGroup.addView(imageView);
				}

				listViews = new ListView[size];
				for (int i = 0; i < listViews.length; i++) {
					listViews[i] = new ListView(OnlineAccountActivity.this);
					listViews[i].setTag(i);
					ADCompanyAdapter adCompanyAdapter = new ADCompanyAdapter(
							OnlineAccountActivity.this, adData.get(i));
					// Each page's adapter receives the type that was current when this message was
					// handled.
					adCompanyAdapter.setType(type);
					listViews[i].setAdapter(adCompanyAdapter);
				}
				// With no pages, the pager gets no adapter. This is required because MyAdapter and
				// onPageSelected take position modulo listViews.length, which would divide by
				// zero.
				if (listViews.length > 0) {
					viewPager.setAdapter(new MyAdapter());
					viewPager.setOnPageChangeListener(OnlineAccountActivity.this);
					viewPager.setCurrentItem(0);
				} else {
					viewPager.setAdapter(null);
				}
				break;
			}
		}
	};

	/**
	 * 获取数据
	 */
	private void initData() {
		// The dialog is shown again for every company fetch, including those started from the
		// radio group and the broadcast.
		dialog.show();
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				StringBuffer url = new StringBuffer();
				url.append("http://www.service-host.example/");
				url.append("app/openAccount_queryHeadquarters.do?");
				// 未保存区域和城市时按定位到的省、市获取数据
				boolean located = preferences.getString("area", "").equals("")
						&& preferences.getString("city", "").equals("");
				// Uri.encode percent-encodes the place names so non-ASCII text can go in the query
				// string.
				url.append("proviceName=" + Uri.encode(located ? locatedProvince
						: preferences.getString("province", "")));
				url.append("&cityName=" + Uri.encode(located ? locatedCity
						: preferences.getString("city", "")));
				url.append("&areaName=" + Uri.encode(preferences.getString("area", "")));
				url.append("&accountId=" + type);
				System.out.println(url.toString());
				try {
					String result = InternetRequest.executeGetRequest(url
							.toString());
					if (result != null) {
						ArrayList<ArrayList<HeadCompany>> onlineAccountArray = new ArrayList<ArrayList<HeadCompany>>();
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getString("success").equals("true")) {
							// The handler only clears the list for a successful reply; a failed or
							// unsuccessful request leaves the previous rows in place and only adds
							// whatever the handler receives.
							JSONArray companyArr = jsonObject
									.getJSONArray("headQuartersCompany");
							if (companyArr != null && companyArr.length() > 0) {
								// Entries are grouped into rows of three. For example, 8 entries
								// give two full rows from indices 0–2 and 3–5, with remainder 2.
								int count = companyArr.length() / 3;
								int remainderCount = companyArr.length() % 3;
								for (int i = 0; i < count; i++) {// 处理余数之前的数据
									ArrayList<HeadCompany> companys = new ArrayList<HeadCompany>();
									JSONObject object = companyArr
											.getJSONObject(i * 3);
									HeadCompany company = new HeadCompany(
											object.getInt("branchCount"),
											object.getString("headQuarters"),
											object.getString("county"),
											object.getString("province"),
											object.getString("city"),
											object.getString("type"));
									companys.add(company);

									object = companyArr.getJSONObject(i * 3 + 1);
									company = new HeadCompany(
											object.getInt("branchCount"),
											object.getString("headQuarters"),
											object.getString("county"),
											object.getString("province"),
											object.getString("city"),
											object.getString("type"));
									companys.add(company);

									object = companyArr.getJSONObject(i * 3 + 2);
									company = new HeadCompany(
											object.getInt("branchCount"),
											object.getString("headQuarters"),
											object.getString("county"),
											object.getString("province"),
											object.getString("city"),
											object.getString("type"));
									companys.add(company);
									onlineAccountArray.add(companys);
								}
								if (remainderCount > 0) {// 处理余数
									ArrayList<HeadCompany> companys = new ArrayList<HeadCompany>();
									// Counting i down from remainderCount makes length − i ascend.
									// With 8 entries it reads indices 6 then 7, so the last row
									// keeps server order.
									for (int i = remainderCount; i > 0; i--) {
										JSONObject object = companyArr
												.getJSONObject(companyArr
														.length() - i);
										HeadCompany company = new HeadCompany(
												object.getInt("branchCount"),
												object.getString("headQuarters"),
												object.getString("county"),
												object.getString("province"),
												object.getString("city"),
												object.getString("type"));
										companys.add(company);
									}
									onlineAccountArray.add(companys);
								}
							}
						}
						Message message = new Message();
						message.what = INITDATA_OK;
						message.obj = onlineAccountArray;
						// Unlike the ad request, arg1 here is 1 only when success is "true". An
						// unsuccessful reply sends an empty list with arg1 0.
						message.arg1 = jsonObject.getString("success").equals("true") ? 1 : 0;
						handler.sendMessage(message);
					} else {
						// A null result posts an empty message. The handler keeps the old rows and
						// only dismisses the dialog.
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			break;
		case R.id.button_city:// 选择城市操作
			Intent intent = new Intent(this, ProvinceActivity.class);
			intent.putExtra("currentCity", locatedCity);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dialog.dismiss();
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		this.unregisterReceiver(broadCast);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Pager positions grow without limit, so the modulo maps them to a page index. For
		// example, with 3 pages, position 7 selects dot 1.
		setImageBackground(position % listViews.length);
	}

	/**
	 * 设置当前页面的图片
	 * 
	 * @param selectItems
	 */
	private void setImageBackground(int selectItems) {
		// Exactly one dot, the one at selectItems, gets the selected drawable. All others are
		// reset.
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.point_select);
			} else {
				tips[i].setBackgroundResource(R.drawable.point);
			}
		}
	}

	/**
	 * Reports Integer.MAX_VALUE pages for endless swiping while reusing one ListView per real
	 * page. destroyItem never removes a view, so a ListView can already be in the pager when
	 * instantiateItem adds it again. addView then throws because the view has a parent, the empty
	 * catch ignores it, and the existing view is returned.
	 */
	public class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			try {
				((ViewPager) container).addView(
						listViews[position % listViews.length], 0);
			} catch (Exception e) {
			}
			return listViews[position % listViews.length];
		}
	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			System.out.println("city=" + location.getCity());
			if (location.getCity() != null) {// 定位成功时记下所在省、市
				locatedProvince = location.getProvince();
				locatedCity = location.getCity();
			}
			if (preferences.getString("area", null) != null
					&& !preferences.getString("area", null).equals("")) {
				buttonCity.setText(preferences.getString("area", null));
			} else if (preferences.getString("city", null) != null
					&& !preferences.getString("city", null).equals("")) {
				buttonCity.setText(preferences.getString("city", null));
			} else {
				buttonCity.setText(location.getCity());
			}
			initData();// 根据地址获取数据
			getAdCompany();// 获取广告数据
			mLocationClient.stop();// 获取到地址后立即停止定位
		}
	}

	private class MyBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			buttonCity.setText(intent.getStringExtra("area"));
			initData();
		}
	}

	/**
	 * Pairs a row of headquarters with a type of ITEM or SECTION plus public section and list
	 * positions. type is fixed at construction, while the row can be replaced through setList.
	 */
	public static class Item {
		public static final int ITEM = 0;
		public static final int SECTION = 1;

		public final int type;
		public int sectionPosition;
		public int listPosition;

		private ArrayList<HeadCompany> list;

		public Item(int type, ArrayList<HeadCompany> list) {
			this.type = type;
			this.list = list;
		}

		public ArrayList<HeadCompany> getList() {
			return list;
		}

		public void setList(ArrayList<HeadCompany> list) {
			this.list = list;
		}
	}

	/**
	 * Binds each inner list of data to one row of three buttons. Each button opens
	 * CompanyListActivity with the name of its headquarters and the current type.
	 */
	private class OnLineAccountAdapter extends BaseAdapter {
		private ArrayList<ArrayList<HeadCompany>> data;
		private LayoutInflater inflater;
		private Context context;

		public OnLineAccountAdapter(Context context,
				ArrayList<ArrayList<HeadCompany>> data) {
			this.context = context;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.list_online_account_item, null);
				holder = new ViewHolder();
				holder.buttonFirst = (Button) convertView
						.findViewById(R.id.button_first);
				// Click listeners are created only once per inflated view, so they read the row
				// index from the button tag. Tags are reset on reuse so a recycled view opens the
				// company for its current row.
				holder.buttonFirst.setTag(position);
				holder.buttonSecond = (Button) convertView
						.findViewById(R.id.button_second);
				holder.buttonSecond.setTag(position);
				holder.buttonThird = (Button) convertView
						.findViewById(R.id.button_third);
				holder.buttonThird.setTag(position);

				holder.buttonFirst.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								CompanyListActivity.class);
						// The row comes from the tag and the column index is fixed per button.
						// type is the activity field at click time, not at bind time.
						intent.putExtra("name", data.get((Integer) v.getTag())
								.get(0).getHeadQuarters());
						intent.putExtra("type", type);
						startActivity(intent);
						AnimationUtil.setLayout(R.anim.slide_right_in,
								R.anim.slide_left_out);
					}
				});
				holder.buttonSecond.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								CompanyListActivity.class);
						intent.putExtra("name", data.get((Integer) v.getTag())
								.get(1).getHeadQuarters());
						intent.putExtra("type", type);
						startActivity(intent);
						AnimationUtil.setLayout(R.anim.slide_right_in,
								R.anim.slide_left_out);
					}
				});
				holder.buttonThird.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								CompanyListActivity.class);
						intent.putExtra("name", data.get((Integer) v.getTag())
								.get(2).getHeadQuarters());
						intent.putExtra("type", type);
						startActivity(intent);
						AnimationUtil.setLayout(R.anim.slide_right_in,
								R.anim.slide_left_out);
					}
				});
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				holder.buttonFirst.setTag(position);
				holder.buttonSecond.setTag(position);
				holder.buttonThird.setTag(position);
			}
			// Row size controls button visibility. For example, a last row holding 1 company hides
			// the second and third buttons. VISIBLE is set again on larger rows because a recycled
			// view may have been hidden before.
			if (data.size() > 0) {
				holder.buttonFirst.setText(data.get(position).get(0)
						.getHeadQuarters());
				if (data.get(position).size() >= 2) {
					holder.buttonSecond.setVisibility(View.VISIBLE);
					holder.buttonSecond.setText(data.get(position).get(1)
							.getHeadQuarters());
					if (data.get(position).size() == 3) {
						holder.buttonThird.setVisibility(View.VISIBLE);
						holder.buttonThird.setText(data.get(position).get(2)
								.getHeadQuarters());
					} else {
						holder.buttonThird.setVisibility(View.GONE);
					}
				} else {
					holder.buttonSecond.setVisibility(View.GONE);
					holder.buttonThird.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		private class ViewHolder {
			Button buttonFirst;
			Button buttonSecond;
			Button buttonThird;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles back on key down so it finishes with the same slide animation as the return
		// button. Returning true consumes the event.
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
	public void onResume() {
		super.onResume();
		// Page start and end use the same page name in onResume and onPause so the analytics can
		// pair them.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("网上开户首页");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("网上开户首页");
	}
}
