/*
 * Lists the areas of one city under two pinned section rows and hands the picked place back
 * through preferences and broadcasts. onCreate shows a spinner, seeds data with the two section
 * rows and starts a pooled request for the areas of the "cityId" extra. It then binds a
 * ProvinceAdapter over that same data list. The worker posts one message to the main-thread
 * handler, which appends any fetched rows, refreshes the adapter and closes the spinner. A click
 * saves the choice in the "address" preferences, sends three broadcasts and finishes with a slide
 * animation.
 */
package com.normero.activity.onlineaccount;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
 * 城市区域列表
 */
public class AreaActivity extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener{
	//返回
	private Button buttonReturn;
	//listView
	private PullToRefreshPinnedSectionListView mpPullToRefreshPinnedSectionListView;
	//数据
	private ArrayList<Item> data=new ArrayList<Item>();
	//适配器
	private ProvinceAdapter adapter;
	//线程池
	private ExecutorService executorService;
	//获取区域成功
	protected static final int INITDATA_OK=0;
	//进度框
	private ProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.province);
		//线程池
		executorService=Executors.newCachedThreadPool();
		//进度框
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在加载数据...");
		//显示进度框
		dialog.show();
		//初始化View
		initView();
		//初始化数据
		initData();
		//初始化头和尾
		initializeHeaderAndFooter();
		//初始化adapter
		initializeAdapter();
	}
	
	/**
	 * 初始化View
	 */
	private void initView(){
		//返回
		buttonReturn=(Button)findViewById(R.id.button_return);
		ImageSpanTool.setText(this,buttonReturn.getText().toString(),buttonReturn);
		//点击
		buttonReturn.setOnClickListener(this);
		//listView
		mpPullToRefreshPinnedSectionListView=(PullToRefreshPinnedSectionListView)findViewById(R.id.listView_province);
		//禁止下拉刷新
		mpPullToRefreshPinnedSectionListView.setMode(PullToRefreshBase.Mode.DISABLED);
		//点击
		mpPullToRefreshPinnedSectionListView.setOnItemClickListener(this);
	}
	
	/**
	 * 插入数据
	 */
	private void insertData(ArrayList<Item> items){
		// Null or empty input adds nothing; this is how the failure paths, which post with obj
		// null, leave only the two section rows.
		if(items!=null&&items.size()>0){
			for (Item item : items) {
				data.add(item);
			}
		}
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		// The two section rows always sit at indices 0 and 1, so fetched areas start at index 2;
		// getView and onItemClick rely on these fixed positions.
		Item item=new Item(Item.SECTION, "当前城市", null);
		data.add(item);
		item=new Item(Item.SECTION, "当前区域", null);
		data.add(item);
		dialog.show();
		// The reply may arrive before initializeAdapter runs, but it is handled on the main looper
		// only after onCreate returns, so adapter is already set when the handler uses it.
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				StringBuffer url = new StringBuffer();
				url.append("http://www.app-server.example/");
				url.append("app/openAccount_queryArea.do?");
				// A missing "cityId" extra requests cityId=0.
				url.append("cityId=" + getIntent().getIntExtra("cityId", 0));
				System.out.println(url.toString());
				try {
					String result = InternetRequest.executeGetRequest(url.toString());
					if (result != null) {
						ArrayList<Item> items=new ArrayList<Item>();
						JSONObject jsonObject = new JSONObject(result);
						// When "success" is not "true", items stays empty but is still posted, so
						// the list keeps just its two sections.
						if (jsonObject.getString("success").equals("true")) {
							JSONArray jsonArray=jsonObject.getJSONArray("area");
							if(jsonArray!=null&&jsonArray.length()>0){
								for(int i=0;i<jsonArray.length();i++){
									JSONObject object=jsonArray.getJSONObject(i);
									Province province = new Province(object.getInt("id"), object.getString("regionName"), object.getInt("parentId"), object.getInt("regionType"));
									items.add(new Item(Item.ITEM, null, province));
								}
							}
						}
						Message message = new Message();
						message.what=INITDATA_OK;
						message.obj=items;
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
	 * Created as a field on the main thread, so handleMessage runs on the UI thread; the cast
	 * holds because each sender sets obj to either null or an ArrayList<Item>.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case INITDATA_OK:
				insertData((ArrayList<Item>)msg.obj);
				adapter.notifyDataSetChanged();
				mpPullToRefreshPinnedSectionListView.onRefreshComplete();
				dialog.dismiss();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 列表项
	 * 
	 */
	public static class Item {

		/**
		 * These constants double as view types, so they must stay between 0 and getViewTypeCount()
		 * minus one.
		 */
		public static final int ITEM = 0;
		public static final int SECTION = 1;

		public final int type;
		private String title;
		private Province province;

		public int sectionPosition;
		public int listPosition;

		public Item(int type, String title,Province province) {
			this.type = type;
			this.title = title;
			this.province=province;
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

	/**
	 * 适配器
	 * 
	 */
	private class ProvinceAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

		//布局载入器
		private LayoutInflater inflater;
		
		//数据
		private ArrayList<Item> data;
		
		/**
		 * 构造函数
		 * @param context
		 * @param data
		 */
		public ProvinceAdapter(Context context, ArrayList<Item> data) {
			// Keeps a reference to the activity's list, not a copy, so rows added by insertData
			// show up after notifyDataSetChanged.
			this.data = data;
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A view is inflated only when none is recycled, and the holder caches its child
			// lookups on the view's tag; because getItemViewType keeps sections and areas apart, a
			// recycled view comes from a row of the same kind.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.province_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.layoutContent=(RelativeLayout)convertView.findViewById(R.id.relativeLayout_content);
				viewHolder.layoutContent.setTag(position);
				viewHolder.layoutSection=(LinearLayout)convertView.findViewById(R.id.linearLayout_section);
				viewHolder.layoutSection.setTag(position);
				viewHolder.textViewTitle=(TextView)convertView.findViewById(R.id.textView_title);
				viewHolder.textViewTitle.setTag(position);
				viewHolder.textViewProvince=(TextView)convertView.findViewById(R.id.textView_province);
				viewHolder.textViewProvince.setTag(position);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder)convertView.getTag();
				viewHolder.textViewTitle.setTag(position);
				viewHolder.textViewProvince.setTag(position);
			}
			Item item=(Item)getItem(position);
			// Section rows show their header. Row 0 also shows the "currentCity" extra in its
			// content part, while row 1 hides the content part so only its header appears.
			if(item.type==Item.SECTION){
				viewHolder.layoutSection.setVisibility(View.VISIBLE);
				viewHolder.layoutContent.setVisibility(View.VISIBLE);
				viewHolder.textViewTitle.setText(item.getTitle());
				viewHolder.textViewProvince.setText(getIntent().getStringExtra("currentCity"));
				if(position==1){
					viewHolder.layoutContent.setVisibility(View.GONE);
				}
			}else{
				if(data.size()>0){
					// Area rows hide the header part and show the province name.
					viewHolder.layoutSection.setVisibility(View.GONE);
					viewHolder.layoutContent.setVisibility(View.VISIBLE);
					viewHolder.textViewProvince.setText(item.getProvince().getProvinceName());
				}
			}
			return convertView;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types, matching ITEM (0) and SECTION (1).
			return 2;
		}
		
		@Override
		public int getItemViewType(int position) {
			return ((Item) getItem(position)).type;
		}
		
		@Override
		public boolean isItemViewTypePinned(int viewType) {
			// Only section rows stay pinned at the top while the list scrolls.
			if (viewType == Item.SECTION) {
				return true;
			}
			return false;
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
		
		private class ViewHolder{
			LinearLayout layoutSection;
			RelativeLayout layoutContent;
			TextView textViewTitle;
			TextView textViewProvince;
		}
	}
	
	/**
	 * Finds the wrapper if it is not yet set and returns the inner ListView, which is where the
	 * adapter is attached.
	 */
	public ListView getListView() {
		if (mpPullToRefreshPinnedSectionListView == null) {
			mpPullToRefreshPinnedSectionListView=(PullToRefreshPinnedSectionListView)findViewById(R.id.listView_province);
		}
		return mpPullToRefreshPinnedSectionListView.getRefreshableView();
	}
	
	private void setListAdapter(Object adapter) {
		getListView().setAdapter((ListAdapter) adapter);
	}
	
	/**
	 * 初始化头尾
	 */
	private void initializeHeaderAndFooter(){
		// Clears the adapter, finds the wrapper again and binds a new adapter; onCreate then calls
		// initializeAdapter once more, so the adapter field holds the second instance, which is
		// the one the handler notifies.
		setListAdapter(null);
		mpPullToRefreshPinnedSectionListView=(PullToRefreshPinnedSectionListView)findViewById(R.id.listView_province);
		initializeAdapter();
	}
	
	/**
	 * 初始化基本适配器
	 */
	@SuppressLint("NewApi")
	private void initializeAdapter() {
		adapter=new ProvinceAdapter(this, data);
		setListAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 1 picks the current city itself, so area is saved as empty and the broadcast
		// carries the city name. Positions above 2 read data.get(position-1); for example,
		// position 3 reads index 2, the first fetched area. Positions 0 and 2 do nothing.
		if(position==1){
			//存储当前填写的地址
			SharedPreferences sharedPreferences=this.getSharedPreferences("address", MODE_PRIVATE);
			SharedPreferences.Editor editor=sharedPreferences.edit();
			editor.putString("city", getIntent().getStringExtra("currentCity"));
			editor.putString("area", "");
			// commit writes synchronously, so the preference is stored before the broadcasts are
			// sent.
			editor.commit();
			
			// The city and province broadcasts carry no extras; only the area broadcast carries
			// the chosen name.
			Intent intentCity=new Intent("com.broad.city");
			sendBroadcast(intentCity);
			Intent intentProvince=new Intent("com.broad.province");
			sendBroadcast(intentProvince);
			Intent intent=new Intent("com.broad.area");
			intent.putExtra("area", getIntent().getStringExtra("currentCity"));
			sendBroadcast(intent);
			finish();
			overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
		}else if(position>2){
			//存储当前填写的地址
			SharedPreferences sharedPreferences=this.getSharedPreferences("address", MODE_PRIVATE);
			SharedPreferences.Editor editor=sharedPreferences.edit();
			// Only area is written here; the stored city is left as it was.
			editor.putString("area", data.get(position-1).getProvince().getProvinceName());
			editor.commit();
			
			Intent intentCity=new Intent("com.broad.city");
			sendBroadcast(intentCity);
			Intent intentProvince=new Intent("com.broad.province");
			sendBroadcast(intentProvince);
			Intent intent=new Intent("com.broad.area");
			intent.putExtra("area", data.get(position-1).getProvince().getProvinceName());
			sendBroadcast(intent);
			finish();
			overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key's ACTION_DOWN is consumed so it leaves with the same slide animation as the
		// return button.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		// The return button is the only view registered with this listener, so any click here
		// means leaving the screen.
		finish();
		overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The same page name is used on start and end so the analytics library can pair them into
		// one page visit.
		MobclickAgent.onPageStart("城市区域列表");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("城市区域列表");
	}

	@Override
	protected void onDestroy() {
		// Removes replies already queued so they are not applied after destruction, and dismisses
		// a spinner that is still showing before the window goes away.
		handler.removeCallbacksAndMessages(null);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
}
