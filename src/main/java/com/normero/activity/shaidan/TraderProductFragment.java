/*
 * Shows a paged list of products loaded from a server, with a policy popup, a filter panel of four
 * option grids, and a search box backed by stored history. User actions set the shared filter
 * fields and pageNum, and then call getData. getData captures the search text on the UI thread and
 * runs initData on the thread pool. initData builds a GET query from those fields and posts the
 * parsed result to handler, which appends the rows to data and ends the pull-to-refresh. onAttach
 * builds the option lists before onCreateView uses them, and onResume binds the activity's views,
 * including the search field that getData reads.
 */
package com.normero.activity.shaidan;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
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
import com.normero.adapter.shaidan.ConditionGridAdapter;
import com.normero.adapter.shaidan.HistoryAdapter;
import com.normero.adapter.shaidan.PerProductAdapter;
import com.normero.adapter.shaidan.ProductPopupAdapter;
import com.normero.common.AspectRatio;
import com.normero.common.InternetRequest;
import com.normero.common.JsonParse;
import com.normero.customview.MyGridView;
import com.normero.customview.MyListView;
import com.normero.db.ProductHistoryService;
import com.normero.entity.financeproduct.FProduct;
import com.normero.entity.shaidan.MoreCondition;
import com.normero.parse.FinanceProductParse;
import com.normero.tool.AnimationUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click, popup-dismiss and list-item listener, so onClick, onDismiss and
 * onItemClick all route through this one instance and share its fields.
 */
public class TraderProductFragment extends Fragment implements View.OnClickListener, PopupWindow.OnDismissListener, AdapterView.OnItemClickListener{
	
	/**Classes*/
	private JsonParse jsonParse;
	private AspectRatio aspectRatio;
	
	/**
	 * Values for Message.what, handled in handler; they must stay distinct from INITDATA_OK and
	 * from each other, or the switch would take the wrong branch.
	 */
	protected static final int REFRESH_COMPLETE=1;
	protected static final int INITDATA_ERROR = 2;
	protected static final int CONDITION_REFRESH = 3;
	
	private ImageLoader imageLoader;
	DisplayImageOptions options;
	
	/**
	 * Carries a parsed page in msg.obj, as the HashMap returned by readFProductList.
	 */
	private static final int INITDATA_OK = 0;
	
	private PullToRefreshListView pullListProduct;
	
	/**
	 * Set from the response's "totalNum" field and compared against pageNum in onPullUpToRefresh,
	 * so it is used as a page count.
	 */
	private int totalNum;
	
	/**
	 * Backing list of the product adapter, touched only on the UI thread: it is cleared before
	 * each first-page load and appended to in insertData.
	 */
	private ArrayList<FProduct> data = new ArrayList<FProduct>();
	private PerProductAdapter myAdapter;
	
	/**LinearLayout*/
	private LinearLayout linearLayoutBackground;
	private LinearLayout linearlayoutNodata;

	
	/**RelativeLayout*/
	private RelativeLayout relativeLayoutCondition;
	private RelativeLayout relativeLayoutTrader;
	
	/**Array*/
	private String [] policyStr;
	
	/**TextView*/
	private TextView textViewPolicy;
	private TextView textViewCondition;
	
	/**
	 * Runs both network calls off the UI thread; a cached pool so the province fetch and page
	 * fetches can overlap.
	 */
	private ExecutorService executorService;
	
	/**
	 * One-based page index sent as pageNum; every fresh query resets it to 1 before calling
	 * getData.
	 */
	private int pageNum=1;
	// 上次查询的产品名，用于上拉加载后续页
	private String lastFundName="";
	
	/**PopupWindow*/
	private PopupWindow policyPopup;
	
	/**EditText*/
	private EditText editTextSearch;
	
	/**Button*/
	private Button buttonSearch;
	private Button buttonConfirm;
	
	/**
	 * Policy filter chosen in the popup: empty for the first entry, "-1" for the last, otherwise
	 * the entry's index as text.
	 */
	private String strategy="";
	
	/**
	 * Index i of childData holds the option list for group i of groupData; getChildView relies on
	 * this pairing and on the fixed order type, year, city, background.
	 */
	private ArrayList<ArrayList<String>> childData = new ArrayList<ArrayList<String>>();
	private ArrayList<MoreCondition> groupData = new ArrayList<MoreCondition>();
	
	private MyExpandabelAdapter adapter;
	private ExpandableListView conditionListView;
	
	/**
	 * Option lists shown in the filter grids; the first entry of the year and city lists is the
	 * "不限" sentinel, which maps to an empty filter.
	 */
	private ArrayList<String> typeList = new ArrayList<String>();
	private ArrayList<String> yearList = new ArrayList<String>();
	private ArrayList<String> cityList = new ArrayList<String>();
	private ArrayList<String> bgList = new ArrayList<String>();
	
	/**
	 * Filter values sent by initData; an empty string leaves that filter blank in the query.
	 */
	private String time="";
	private String city="";
	private String bg="";
	private String type="";
	
	/**
	 * Tracks whether the condition panel is shown, so textView_condition can toggle it;
	 * button_confirm resets it to false when it hides the panel.
	 */
	private boolean isVisible;

	private MyListView listViewHistory;
	
	/**Classes*/
	private ProductHistoryService historyService; 
	
	private ArrayList<String> historyData = new ArrayList<String>();
	
	private HistoryAdapter historyAdapter;

	private RelativeLayout relativeLayoutClear;
	
	private DisplayMetrics dm;
	
	/**
	 * Created with the no-argument constructor, so it delivers on the looper of the thread that
	 * builds the fragment; worker threads post here so that views and data change only on that
	 * thread.
	 */
	private Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case INITDATA_OK:
					// Each response travels in its own INITDATA_OK message, so overlapping requests
					// do not mix.
					insertData((ArrayList<FProduct>)((HashMap<String, Object>) msg.obj).get("list"));
					// The adapter is notified after insertData so the new rows appear, and
					// onRefreshComplete hides the loading header or footer.
					myAdapter.notifyDataSetChanged();
					pullListProduct.onRefreshComplete();
					break;
				case REFRESH_COMPLETE:
					pullListProduct.onRefreshComplete();
					break;
				case INITDATA_ERROR:
					pullListProduct.onRefreshComplete();
					// Duration 0 is Toast.LENGTH_SHORT; the refresh is completed first so the
					// spinner does not stay up after a failed load.
					Toast.makeText(getActivity(), "服务器异常", 0).show();
					break;
				// Posted once the province fetch ends, whether it succeeded, returned null or
				// threw, so the city grid redraws with whatever was added.
				case CONDITION_REFRESH:
					adapter.notifyDataSetChanged();
					break;

				default:
					break;
				}
			}
		};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// onAttach can run again for a new attachment. Clearing here stops the group and child
		// lists from piling up, because init() appends to them; init() clears the option lists.
		groupData.clear();
		childData.clear();
		isVisible = false;
		dm = new DisplayMetrics();
		// Screen metrics are needed later by initPolicyPopuptWindow to size the popup, so they
		// must be read before onCreateView.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		aspectRatio = AspectRatio.newInstance();
		init();
		broadCast = new MyBroadCast();
		IntentFilter filter = new IntentFilter("com.product.refresh");
		// Any "com.product.refresh" broadcast loads the first page again with the current filters.
		// The receiver is unregistered in onDestroy.
		getActivity().registerReceiver(broadCast, filter);
		
		historyService = new ProductHistoryService(getActivity());
		// Loads all saved search terms at attach time; onResume decides from this list whether the
		// clear button shows.
		historyData = historyService.queryAll();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The adapters are attached only after initView, because initView finds pullListProduct
		// and conditionListView that these calls use.
		final View view = inflater.inflate(R.layout.trader_tab_item2, null);
		initView(view);
		initPolicyPopuptWindow();
		
		myAdapter = new PerProductAdapter(getActivity(), data);
		pullListProduct.setAdapter(myAdapter);
		
		adapter = new MyExpandabelAdapter();
		conditionListView.setGroupIndicator(null);
		conditionListView.setAdapter(adapter);
		
		// Expands every group at creation, so each group's single grid child is visible without
		// tapping; groupData was filled by init in onAttach.
		for(int i = 0;i<groupData.size();i++){
			conditionListView.expandGroup(i);
		}
		
		return view;
	}
	
	private void init(){
		// The parser returns a HashMap with a "list" of FProduct and a string "totalNum", which
		// initData and handler read.
		jsonParse=new FinanceProductParse();
		executorService=Executors.newCachedThreadPool();
		
		// The loader is initialised with a default configuration before any image is shown;
		// options adds stub, empty and error images, memory and disk caching, and rounded corners
		// of radius 20.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_stub) 
				.showImageForEmptyUri(R.drawable.ic_empty) 
				.showImageOnFail(R.drawable.ic_error) 
				.cacheInMemory(true) 
				.cacheOnDisc(true) 
				.displayer(new RoundedBitmapDisplayer(20)) 
				.build(); 

		/**Spinner*/
		policyStr=getResources().getStringArray(R.array.spinner_policy);
		
		// The option lists are cleared before being filled so that a repeated onAttach does not
		// duplicate their entries.
		typeList.clear();
		bgList.clear();
		yearList.clear();
		cityList.clear();
		String [] typeStr = getResources().getStringArray(R.array.type_condition);
		for(String string:typeStr){
			typeList.add(string);
		}
		
		String [] bgStr = getResources().getStringArray(R.array.bg_condition);
		for(String string:bgStr){
			bgList.add(string);
		}
		
		// Year options are the sentinel followed by each year from the current one down to the
		// loop's lower bound, newest first, so position 1 is always the current year.
		yearList.add("不限");
		Calendar c = Calendar.getInstance();
		System.out.println("year=="+c.get(Calendar.YEAR)); 
		for(int i = c.get(Calendar.YEAR);i>=2007;i--){
			yearList.add(String.valueOf(i));
		}
		
		// Three fixed cities follow the sentinel; provinces from the server are appended after
		// them by the background task.
		cityList.add("不限");
		cityList.add("北京");
		cityList.add("上海");
		cityList.add("深圳");
		
		// Fetches the province list in the background and appends each "regionName" to cityList;
		// the response must have a string field "success" equal to "true" and a "province" array,
		// otherwise nothing is added.
		executorService.execute(new Runnable(){
			@Override
			public void run() {
				StringBuffer buffer = new StringBuffer();
				buffer.append("http://www.app-server.example/");
				buffer.append("app/openAccount_queryProvince.do");
				System.out.println(buffer.toString());
				try {
					String result=InternetRequest.executeGetRequest(buffer.toString());
					if(result!=null){
						JSONObject jsonObject=new JSONObject(result);
						String success=jsonObject.getString("success");
						if(success.equals("true")){
							JSONArray jsonArray=jsonObject.getJSONArray("province");
							if(jsonArray!=null&&jsonArray.length()>0){
								for(int i=0;i<jsonArray.length();i++){
									JSONObject object=jsonArray.getJSONObject(i);
									cityList.add(object.getString("regionName"));
								}
							}
						}
						handler.sendEmptyMessage(CONDITION_REFRESH);
					}else{
						handler.sendEmptyMessage(CONDITION_REFRESH);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(CONDITION_REFRESH);
				}
			}
		});
		
		// The order of these adds must match the groupPosition branches in getChildView: 0 type, 1
		// year, 2 city, 3 background.
		childData.add(typeList);
		childData.add(yearList);
		childData.add(cityList);
		childData.add(bgList);
		
		// Each group is a title with two false flags; getGroupView displays only the title.
		MoreCondition condition1 = new MoreCondition(false, false, "产品类型");
		MoreCondition condition2 = new MoreCondition(false, false, "成立年份");
		MoreCondition condition3 = new MoreCondition(false, false, "所在地区");
		MoreCondition condition4 = new MoreCondition(false, false, "经理背景");
		
		groupData.add(condition1);
		groupData.add(condition2);
		groupData.add(condition3);
		groupData.add(condition4);
	}

	private void initView(View view){
		linearLayoutBackground=(LinearLayout) view.findViewById(R.id.linearlayout_background);
		linearlayoutNodata=(LinearLayout) view.findViewById(R.id.linearLayout_nodata);
		
		// Alpha 150 of 255 leaves the background partly transparent; this layout is shown while
		// the policy popup is open and hidden in onDismiss.
		linearLayoutBackground.getBackground().setAlpha(150);
		
		pullListProduct=(PullToRefreshListView) view.findViewById(R.id.listView_product);
		pullListProduct.setOnItemClickListener(this);
		
		// BOTH enables pull-down to reload from page 1 and pull-up to load the next page; the
		// proxies below set labels separately for the header (true, false) and the footer (false,
		// true).
		pullListProduct.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
		pullListProduct.getLoadingLayoutProxy(true, false)
		.setLastUpdatedLabel("下拉刷新");
		pullListProduct.getLoadingLayoutProxy(true, false)
		.setPullLabel("");
		pullListProduct.getLoadingLayoutProxy(true, false)
		.setRefreshingLabel("正在刷新");
		pullListProduct.getLoadingLayoutProxy(true, false)
		.setReleaseLabel("放开以刷新");

		pullListProduct.getLoadingLayoutProxy(false, true)
		.setLastUpdatedLabel("上拉加载");
		pullListProduct.getLoadingLayoutProxy(false, true).setPullLabel("");
		pullListProduct.getLoadingLayoutProxy(false, true)
		.setRefreshingLabel("正在加载...");
		pullListProduct.getLoadingLayoutProxy(false, true)
		.setReleaseLabel("放开以加载");

		pullListProduct.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down starts a new query: page 1, the rows cleared and redrawn, then a fetch
				// that reads the current search text.
				pageNum=1;
				data.clear();
				myAdapter.notifyDataSetChanged();
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// pageNum is increased before the check. With totalNum 3 and pageNum 3, a pull
				// makes pageNum 4, which exceeds 3, so the user gets a toast and REFRESH_COMPLETE
				// only closes the footer.
				pageNum++;
				if(pageNum<=totalNum){
					getData();
				}else{
					Toast.makeText(getActivity(), "无更多数据", 0).show();
					handler.sendEmptyMessage(REFRESH_COMPLETE);
				}
			}
		});
		
		relativeLayoutCondition = (RelativeLayout) view.findViewById(R.id.relativeLayout_condition);
		buttonConfirm = (Button) view.findViewById(R.id.button_confirm);
		buttonConfirm.setOnClickListener(this);
		conditionListView = (ExpandableListView) view.findViewById(R.id.expandableList_condition);
		// Returning false leaves group clicks to the default expand and collapse handling.
		conditionListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return false;
			}
		});
	}
	
	private void initPolicyPopuptWindow(){
		View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_spinner_item, null);
		// Measuring with (0, 0), that is UNSPECIFIED, lets the popup content report its natural
		// size before the window is built.
		popupView.measure(0, 0);
		
		ListView typeList = (ListView) popupView.findViewById(R.id.listView_spinner);
		
		final ProductPopupAdapter adapter = new ProductPopupAdapter(getActivity(), policyStr);
		typeList.setAdapter(adapter);
		typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.setSelectPosition(position);
				adapter.notifyDataSetInvalidated();
				// Maps the tapped row to strategy. With five entries, position 0 gives "",
				// position 2 gives "2" and position 4 gives "-1"; the label is shown in
				// textViewPolicy in every case.
				if(position==0){
					strategy = "";
					textViewPolicy.setText(policyStr[position]);
				}else if(position==(policyStr.length-1)){
					strategy = "-1";
					textViewPolicy.setText(policyStr[position]);
				}else{
					strategy=String.valueOf(position);
					textViewPolicy.setText(policyStr[position]);
				}
				// Choosing a policy closes the popup, which runs onDismiss, and reloads from page
				// 1 with the new strategy.
				policyPopup.dismiss();
				data.clear();
				myAdapter.notifyDataSetChanged();
				pageNum=1;
				getData();
			}
		});
		
		// Width fills the parent; the height argument is derived from the screen height read in
		// onAttach. Focusable with outside touch, so tapping elsewhere closes it.
		policyPopup = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, aspectRatio.getHeight((dm.heightPixels/2+50)*dm.heightPixels), true);
		policyPopup.setFocusable(true);
		policyPopup.setOutsideTouchable(true);
		policyPopup.setOnDismissListener(this);
		// An empty BitmapDrawable background is set so that outside touches and the back key can
		// dismiss the popup.
		policyPopup.setBackgroundDrawable(new BitmapDrawable());
	}
	
	public void getData(){
		// Later pages reuse the name from page 1. After button_search stores "abc" and then clears
		// the field, page 2 still sends "abc" rather than an empty name.
		final String fundName = pageNum > 1 ? lastFundName : editTextSearch.getText().toString().replaceAll(" ", "");
		lastFundName = fundName;
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				initData(fundName);
			}
		});
	}
	
	private void initData(String fundName){
		// Runs on a pool thread and reads type, time, city, bg, strategy and pageNum when it runs,
		// so the query reflects the filters at that moment, not at the moment of the call.
		StringBuffer buffer = new StringBuffer();
		buffer.append("http://www.app-server.example/");
		buffer.append("app/traderSingle_queryProductListAll.do?");
		buffer.append("fundStatus=2");
		buffer.append("&fund_type="+type);//产品类型
		// The search text is read in getData on the UI thread, with spaces stripped, matching what
		// is saved to history. editTextSearch is assigned in onResume, so a getData call before the
		// first onResume dereferences null there.
		buffer.append("&fund_name="+fundName);//搜索
		buffer.append("&issue_date="+time);//成立年份
		buffer.append("&city="+city);//所在地区
		buffer.append("&profession_background="+bg);//经理背景
		buffer.append("&strategy="+strategy);
		// Pages hold 10 rows, so pageNum n asks for rows 10(n−1)+1 through 10n.
		buffer.append("&pageNum="+pageNum);
		buffer.append("&pageSize=10");
		System.out.println(buffer.toString());
		try {
			String result=InternetRequest.executeGetRequest(buffer.toString());
			System.out.println(result);
			if(result!=null){
				HashMap<String, Object> item=jsonParse.readFProductList(result);
				// totalNum must arrive as a String. A missing or non-numeric value throws here and
				// leads to INITDATA_ERROR. A null result also leads to INITDATA_ERROR.
				totalNum=Integer.parseInt((String) item.get("totalNum"));
				// The parsed map travels as msg.obj, so handler reads the list from this message
				// rather than from a shared field.
				handler.sendMessage(handler.obtainMessage(INITDATA_OK, item));
			}else{
				handler.sendEmptyMessage(INITDATA_ERROR);
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(INITDATA_ERROR);
		}
	}
	
	private void insertData(ArrayList<FProduct> list){
		// An empty page shows the no-data layout and adds nothing; a non-empty page hides it and
		// appends in server order.
		if(list.size()>0){
			linearlayoutNodata.setVisibility(View.GONE);
			for(FProduct product:list){
				data.add(product);
			}
		}else{
			linearlayoutNodata.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// These views belong to the hosting activity's layout, not to this fragment's view, so
		// they can only be found once the activity's content exists; they are bound here on each
		// resume.
		textViewPolicy=(TextView)getActivity().findViewById(R.id.textView_policy);
		textViewCondition=(TextView) getActivity().findViewById(R.id.textView_condition);
		relativeLayoutTrader=(RelativeLayout) getActivity().findViewById(R.id.relativeLayout_trader);
		editTextSearch=(EditText) getActivity().findViewById(R.id.editText_search);
		// Each text change reloads historyData with the saved terms that match the space-stripped
		// input, and shows the clear button only when there are matches.
		editTextSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				historyData.clear();
				ArrayList<String> array = historyService.query(editTextSearch.getText().toString().replaceAll(" ", ""));
				for(String str:array){
					historyData.add(str);
				}
				if(historyData.size()==0){
					relativeLayoutClear.setVisibility(View.GONE);
				}else{
					relativeLayoutClear.setVisibility(View.VISIBLE);
				}
				historyAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		buttonSearch = (Button) getActivity().findViewById(R.id.button_search);
		
		listViewHistory = (MyListView) getActivity().findViewById(R.id.listView_history);
		
		relativeLayoutClear = (RelativeLayout) getActivity().findViewById(R.id.relativeLayout_clear);
		relativeLayoutClear.setOnClickListener(this);

		// Sets the clear button from the history loaded in onAttach, or as left by the last
		// filter, before any typing happens.
		if(historyData.size()==0){
			relativeLayoutClear.setVisibility(View.GONE);
		}else{
			relativeLayoutClear.setVisibility(View.VISIBLE);
		}
		
		textViewPolicy.setOnClickListener(this);
		textViewCondition.setOnClickListener(this);
		buttonSearch.setOnClickListener(this);
		
		historyAdapter = new HistoryAdapter(getActivity(), historyData);
		listViewHistory.setAdapter(historyAdapter);
		// Tapping a history entry puts it in the search box and starts a page-1 query with it; it
		// then broadcasts "com.view.visible" to the activity.
		listViewHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				editTextSearch.setText(historyData.get(position));
				data.clear();
				myAdapter.notifyDataSetChanged();
				pageNum=1;
				getData();
				getActivity().sendBroadcast(new Intent("com.view.visible"));
			}
		});
		
		// Each resume reloads the first page with the current filters.
		data.clear();
		myAdapter.notifyDataSetChanged();
		pageNum=1;
		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Confirm hides the condition panel and applies the filters chosen in the grids, which
		// take effect only here, with a page-1 reload.
		case R.id.button_confirm:
			isVisible = false;
			relativeLayoutCondition.setVisibility(View.GONE);
			data.clear();
			myAdapter.notifyDataSetChanged();
			pageNum=1;
			getData();
			break;
		case R.id.relativeLayout_clear:
			// Clearing removes the stored history as well as the list on screen.
			historyService.deleteAll();
			historyData.clear();
			historyAdapter.notifyDataSetChanged();
			relativeLayoutClear.setVisibility(View.GONE);
			break;
		case R.id.button_search:
			// Only non-empty text, with spaces stripped, is saved to history; an empty search
			// still reloads page 1 with an empty name.
			if(editTextSearch.getText().toString().replaceAll(" ", "").equals("")){
			}else{
				historyService.save(editTextSearch.getText().toString().replaceAll(" ", ""));
			}
			data.clear();
			myAdapter.notifyDataSetChanged();
			pageNum=1;
			getData();
			// getData has already read the search text, so clearing the field here does not change
			// the request.
			editTextSearch.setText("");
			getActivity().sendBroadcast(new Intent("com.view.visible"));
			break;
		// Opening the popup shows the dimmed background and broadcasts "com.intent.trans";
		// onDismiss reverses both.
		case R.id.textView_policy://策略
			policyPopup.showAsDropDown(relativeLayoutTrader);
			linearLayoutBackground.setVisibility(View.VISIBLE);
			getActivity().sendBroadcast(new Intent("com.intent.trans"));
			break;
		// Toggles the condition panel; isVisible flips after each tap, so taps alternate between
		// show and hide.
		case R.id.textView_condition:
			if(!isVisible){
				relativeLayoutCondition.setVisibility(View.VISIBLE);
			}else{
				relativeLayoutCondition.setVisibility(View.GONE);
			}
			isVisible = !isVisible;
			break;
		default:
			break;
		}
	}

	@Override
	public void onDismiss() {
		// Runs however the popup closes, whether by a choice or an outside touch, so the dimming
		// is always removed and "com.intent.notrans" is sent.
		linearLayoutBackground.setVisibility(View.GONE);
		getActivity().sendBroadcast(new Intent("com.intent.notrans"));
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are one ahead of data indexes, so position 1 opens data[0].
		Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
		intent.putExtra("fundId", data.get(position - 1).getProductId());
		DecimalFormat format = new DecimalFormat("#0.00");
		// The return yield is scaled by 100 and formatted with two decimals; 0.0534 becomes
		// "5.34".
		intent.putExtra("yield", format.format(data.get(position - 1).getRetYield()*100.0F));
		AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
		startActivity(intent);
	}
	
	/**
	 * Shows each filter group as a title row with exactly one child, a grid of that group's
	 * options; tapping a grid option sets the matching filter field.
	 */
	private class MyExpandabelAdapter extends BaseExpandableListAdapter{

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Returns the group's whole option list whatever childPosition is, since each group
			// has a single child.
			return childData.get(groupPosition);
		}
		
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}
		
		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {

			ChildViewHolder holder;
			if(convertView==null){
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.condition_child_item, null);
				holder = new ChildViewHolder();
				holder.gridView = (MyGridView) convertView.findViewById(R.id.gridView_child);
				holder.gridView.setTag(childPosition);
				convertView.setTag(holder);
			}else{
				holder = (ChildViewHolder) convertView.getTag();
				holder.gridView.setTag(childPosition);
			}
			// A fresh grid adapter is made on each call, built on the live list in childData, so
			// cities added later by the province fetch show after CONDITION_REFRESH.
			final ConditionGridAdapter adapter = new ConditionGridAdapter(getActivity(), childData.get(groupPosition));
			holder.gridView.setAdapter(adapter);
			holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					adapter.setSelectPosition(position);
					adapter.notifyDataSetInvalidated();
					
					// Group 0 (type) and group 3 (background) send indexes: "不限" gives "", the
					// last option gives "-1", and others give their position. With four options,
					// position 1 gives "1" and position 3 gives "-1".
					if(groupPosition==0){
						if(childData.get(groupPosition).get(position).equals("不限")){
							type = "";
						}else if(position == childData.get(groupPosition).size()-1){
							type = "-1";
						}else{
							type = String.valueOf(position);
						}
					}else if(groupPosition==1){
						if(childData.get(groupPosition).get(position).equals("不限")){
							time = "";
						}else{
							time = childData.get(groupPosition).get(position);
						}
					}else if(groupPosition==2){
						if(childData.get(groupPosition).get(position).equals("不限")){
							city = "";
						}else{
							city = childData.get(groupPosition).get(position);
						}
					}else{
						if(childData.get(groupPosition).get(position).equals("不限")){
							bg = "";
						}else if(position == childData.get(groupPosition).size()-1){
							bg = "-1";
						}else{
							bg = String.valueOf(position);
						}
					}
				}
			});
			return convertView;
		}
		
		@Override
		public int getChildrenCount(int groupPosition) {
			// Always 1, matching the single grid child per group that getChildView builds.
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupData.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return groupData.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// Holders are reused through the view tag; the tags are reset to the current
			// groupPosition on every bind so that recycled views carry the right group.
			GroupViewHolder holder;
			if(convertView==null){
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.condition_group_item, null);
				holder=new GroupViewHolder();
				
				holder.relativeLayoutGroup = (RelativeLayout) convertView.findViewById(R.id.relativeLayout_group);
				holder.relativeLayoutGroup.setTag(groupPosition);
				holder.textViewTitle = (TextView) convertView.findViewById(R.id.textView_title);
				holder.textViewTitle.setTag(groupPosition);
				holder.imageViewTitle = (ImageView) convertView.findViewById(R.id.imageView_title);
				holder.imageViewTitle.setTag(groupPosition);
				convertView.setTag(holder);
			}else{
				holder=(GroupViewHolder) convertView.getTag();
				holder.relativeLayoutGroup.setTag(groupPosition);
				holder.textViewTitle.setTag(groupPosition);
				holder.imageViewTitle.setTag(groupPosition);
			}
			
			// The indicator image is hidden for every group, and setGroupIndicator(null) removes
			// the default arrow, so only the title shows.
			holder.imageViewTitle.setVisibility(View.GONE);
			
			holder.textViewTitle.setText(groupData.get(groupPosition).getTitle());
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}
		
		private class GroupViewHolder{
			RelativeLayout relativeLayoutGroup;
			TextView textViewTitle;
			ImageView imageViewTitle;
		}
		
		private class ChildViewHolder{
			MyGridView gridView;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver in onAttach on the same activity.
		getActivity().unregisterReceiver(broadCast);
	}
	
	private MyBroadCast broadCast;
	
	/**
	 * Reloads page 1 with the current filters and search text when the activity sends
	 * "com.product.refresh".
	 */
	private class MyBroadCast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			data.clear();
			myAdapter.notifyDataSetChanged();
			pageNum=1;
			getData();
		}
	}
	
}
