/*
 * Shows a paged, pull-to-refresh list of viewpoint entries for the company whose id arrives in the
 * "companyId" intent extra, filtered by a theme picked from a popup and an account type picked
 * from two tabs. Each load runs initData on a pooled worker thread, which builds a GET URL from
 * pageNum, themeType and accountType, parses the reply and posts it to the handler. The handler
 * appends the rows to the list the adapter shows, on the main thread. Every filter change or
 * pull-down clears the list, resets to page 1 and bumps requestGen before loading, so a reply
 * begun before the reset is dropped instead of mixed in.
 */
package com.normero.activity.shaidan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normero.activity.main.ActivityControl;
import com.normero.activity.main.MarketInfoDetailAcitivty;
import com.normero.activity.user.R;
import com.normero.adapter.shaidan.MarketInfoAdapter;
import com.normero.adapter.shaidan.ProductPopupAdapter;
import com.normero.common.AspectRatio;
import com.normero.common.ImageSpanTool;
import com.normero.common.InternetRequest;
import com.normero.common.JsonParse;
import com.normero.entity.shaidan.MarketInfo;
import com.normero.parse.TalkParse;
import com.normero.tool.AnimationUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 此类为定向显示页面
 * 就是显示某个公司的相关投资观点
 *
 */
public class PrivateViewActivity extends Activity implements
				AdapterView.OnItemClickListener, PopupWindow.OnDismissListener, View.OnClickListener{
	
	
	/**
	 * 数据加载出错
	 */
	protected static final int INITDATA_ERROR = 2;
	
	/**
	 * 下拉刷新完成的标识
	 */
	protected static final int REFRESH_COMPLETE = 1;
	
	/**
	 * 页面返回按钮
	 */
	private Button buttonReturn;
	
	/**
	 * 类型选择
	 */
	private TextView textViewType,
					 /**
					  * 股票
					  */
					 textViewStock,
					 /**
					  * 基金
					  */
					 textViewFurther;
	
	/**
	 * 股票
	 */
	private RelativeLayout relativeLayoutStock,
						   /**
						    * 基金
						    */
						   relativeLayoutFurther;
	
	/**
	 * 股票
	 */
	private View viewStock,
				 /**
				  * 基金
				  */
				 viewFurther;
	
	/**
	 * 点评列表
	 */
	private PullToRefreshListView pullListPoint;
	
	/**
	 * 背景
	 */
	private LinearLayout linearLayoutBackground,
						 /**
						  * 点评类型
						  */
						 linearLayoutType,
						 /**
						  * 无数据标识
						  */
						 linearlayoutNodata;
	
	/**
	 *弹出框
	 */
	private PopupWindow typePopup;
	
	/**
	 * 分析类型
	 */
	private String[] pointStr = new String[]{"最新主题","最热主题"};
	/**
	 * 屏幕矩阵
	 */
	private DisplayMetrics dm;
	
	/**
	 * 线程池
	 */
	private ExecutorService executorService;
	
	/**
	 * Shown once in onCreate and dismissed on every accepted reply or error, so later reloads do
	 * not show it again.
	 */
	private ProgressDialog dialog;
	
	/**
	 * 图片加载器
	 */
	private ImageLoader imageLoader;
	
	/**
	 * 图片显示参数
	 */
	DisplayImageOptions options ;
	
	/**
	 * 数据解析
	 */
	private JsonParse jsonParse;
	
	/**
	 * 数据请求返回
	 */
	private HashMap<String, Object> item;
	
	/**
	 * 请求代数，重置列表时递增
	 */
	private volatile int requestGen;
	
	/**
	 * 数据
	 */
	private ArrayList<MarketInfo> data = new ArrayList<MarketInfo>();
	
	/**
	 * 适配器
	 */
	private MarketInfoAdapter myAdapter;
	
	/**
	 * 页数
	 */
	private int pageNum = 1;
	
	/**
	 * 分析类型
	 */
	private int themeType = 0,
	/**
	 * 追踪类型
	 */
				accountType = 2,
	/**
	 * 总页数
	 */
				totalNum;
	
	/**
	 * 视图调整类
	 */
	private AspectRatio aspectRatio;
	
	/**
	 * 初始化数据完成的标识
	 */
	private static final int INITDATA_OK = 0;
	
	/**
	 * 消息处理对象
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			case INITDATA_OK:
				// Replies from a request started before the latest reset are ignored; e.g. a page
				// requested at generation 0 arrives after a tab switch set requestGen to 1, so
				// arg1 is 0 and the cleared list is not refilled with the old filter's rows.
				if (msg.arg1 != requestGen) {
					break;
				}
				item = (HashMap<String, Object>) msg.obj;
				// arg2 carries the total page count, which the pull-up listener compares pageNum
				// against.
				totalNum = msg.arg2;
				insertData((ArrayList<MarketInfo>) item.get("list"));
				myAdapter.notifyDataSetChanged();
				// The reply may answer the first load, a pull-down or a pull-up, so both the
				// refresh indicator and the dialog are stopped here.
				pullListPoint.onRefreshComplete();
				dialog.dismiss();
				break;
				
			case REFRESH_COMPLETE:
				// Sent when a pull-up goes past the last page, to close the footer indicator
				// without loading anything.
				pullListPoint.onRefreshComplete();
				break;
				
			case INITDATA_ERROR:
				// On failure the list keeps whatever rows it already had; only the indicators stop
				// and a toast appears.
				dialog.dismiss();
				pullListPoint.onRefreshComplete();
				Toast.makeText(PrivateViewActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.private_view);
		
		ActivityControl.add(this);
		
		// Screen metrics are read before initPolicyPopuptWindow, which derives the popup height
		// from them.
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		aspectRatio = AspectRatio.newInstance();
		
		init();
		initView();
		initPolicyPopuptWindow();
		
		// The adapter wraps the same list that insertData appends to and the resets clear, so
		// notifyDataSetChanged is enough to show either change.
		myAdapter = new MarketInfoAdapter(this, data);
		pullListPoint.setAdapter(myAdapter);
		
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在加载数据");
		// The dialog is shown before the first request so the handler has a showing dialog to
		// dismiss.
		dialog.show();
		
		// First load uses the defaults: page 1, themeType 0 and accountType 2, matching the stock
		// tab.
		getData();
	}
	
	/**
	 * 初始化成员变量
	 */
	private void init()
	{
		// This parser turns the response JSON into the map with "list" and "totalNum" that
		// initData and the handler read.
		jsonParse = new TalkParse();
		// A cached pool starts a thread when none is idle, so overlapping loads run in parallel
		// rather than queueing.
		executorService = Executors.newCachedThreadPool();
		
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		
		options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.ic_stub)          //设置图片下载期间显示的图片
			.showImageForEmptyUri(R.drawable.ic_empty)  //设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.ic_error)       //设置图片加载或解码过程中发生错误显示的图片      
			.cacheInMemory(true)                        //设置下载的图片是否缓存在内存中  
			.cacheOnDisc(true)                          //设置下载的图片是否缓存在SD卡中
			.displayer(new RoundedBitmapDisplayer(20))  //设置成圆角图片  
			.build();	                                //创建配置过得DisplayImageOption对象
	}
	
	/**
	 * 初始化控件
	 */
	private void initView()
	{
		buttonReturn = (Button) findViewById(R.id.button_return);
		ImageSpanTool.setText(this, buttonReturn.getText().toString(), buttonReturn);
		buttonReturn.setOnClickListener(this);
		
		linearLayoutBackground = (LinearLayout) findViewById(R.id.linearlayout_background);
		linearlayoutNodata = (LinearLayout) findViewById(R.id.linearLayout_nodata);
		// Alpha 150 of 255 makes the overlay a half-transparent dimming layer, shown only while
		// the type popup is open.
		linearLayoutBackground.getBackground().setAlpha(150);
		
		relativeLayoutStock = (RelativeLayout) findViewById(R.id.relativeLayout_stock);
		textViewStock = (TextView) findViewById(R.id.textView_stock);
		viewStock = findViewById(R.id.view_stock);
		
		relativeLayoutFurther = (RelativeLayout) findViewById(R.id.relativeLayout_further);
		textViewFurther = (TextView) findViewById(R.id.textView_further);
		viewFurther = findViewById(R.id.view_further);
		
		relativeLayoutStock.setOnClickListener(this);
		relativeLayoutFurther.setOnClickListener(this);
		
		textViewType = (TextView) findViewById(R.id.textView_type);
		linearLayoutType = (LinearLayout) findViewById(R.id.linearLayout_type);
		textViewType.setOnClickListener(this);
		
		pullListPoint = (PullToRefreshListView) findViewById(R.id.listView_point);
		pullListPoint.setOnItemClickListener(this);
		// BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
		// page; the label blocks below set the header (true, false) and footer (false, true)
		// texts.
		pullListPoint.setMode(PullToRefreshBase.Mode.BOTH);
		pullListPoint.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("下拉刷新");
		//设置下来刷新提示
		pullListPoint.getLoadingLayoutProxy(true, false).setPullLabel("");
		//设置刷新标签
		pullListPoint.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
		//设置释放时标签
		pullListPoint.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以刷新");
		// 设置下拉上拉的标签
		pullListPoint.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
		//设置下来刷新提示
		pullListPoint.getLoadingLayoutProxy(false, true).setPullLabel("");
		//设置刷新标签
		pullListPoint.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		//设置释放时标签
		pullListPoint.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
		pullListPoint.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				
				// Reset order matters: requestGen is bumped before getData, so the new request
				// captures the new generation while any older one in flight is discarded.
				pageNum =1;
				data.clear();
				myAdapter.notifyDataSetChanged();
				requestGen++;
				
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				
				// pageNum is advanced before the check; e.g. with totalNum 3 and pageNum 3, it
				// becomes 4, fails the test and only the toast shows. Before any reply totalNum is
				// 0, so every pull-up lands here.
				pageNum = pageNum+1;
				if (pageNum <= totalNum) {
					
					getData();
					
					
				} 
				else 
				{
					Toast.makeText(PrivateViewActivity.this, "无更多数据", Toast.LENGTH_SHORT).show();
					handler.sendEmptyMessage(REFRESH_COMPLETE);
				}
			}
		});
	}
	
	/**
	 *初始化类型的弹出选择框
	 */
	private void initPolicyPopuptWindow()
	{
		View view = LayoutInflater.from(this).inflate(R.layout.popup_spinner_item, null);
		// Measuring with unspecified size lets the inflated content compute its natural size
		// before it is placed in the popup.
		view.measure(0, 0);
		
		ListView listViewTypes = (ListView) view.findViewById(R.id.listView_spinner);
		final ProductPopupAdapter adapter = new ProductPopupAdapter(this, pointStr);
		listViewTypes.setAdapter(adapter);
		listViewTypes.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Marks the chosen row in the popup list and redraws it so the highlight moves.
				adapter.setSelectPosition(position);
				adapter.notifyDataSetInvalidated();
				typePopup.dismiss();
				
				textViewType.setText(pointStr[position]);
				// The position doubles as the themeType request value: 0 for the first entry of
				// pointStr, 1 for the second.
				themeType = position;
				
				// Same reset as a pull-down: clear, bump the generation, back to page 1, then
				// reload with the new theme.
				data.clear();
				myAdapter.notifyDataSetChanged();
				requestGen++;
				pageNum = 1;
				getData();
			}
		});
		
		// The height is whatever aspectRatio.getHeight returns for (half the screen height plus
		// 50) times the screen height; e.g. a 1920 px screen passes (960 + 50) * 1920 = 1939200.
		typePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,aspectRatio.getHeight((dm.heightPixels / 2 + 50) * dm.heightPixels), true);
		typePopup.setFocusable(true);
		// With outside touches enabled and a background drawable set, tapping outside closes the
		// popup, which calls onDismiss to hide the overlay.
		typePopup.setOutsideTouchable(true);
		typePopup.setOnDismissListener(this);
		typePopup.setBackgroundDrawable(new BitmapDrawable());
	}
	
	/**
	 * 获取列表数据
	 */
	private void getData()
	{
		executorService.execute(new Runnable() {
			
			@Override
			public void run() {
				
				initData();
			}
		});
	}
	
	/**
	 * 初始化数据
	 */
	private void initData()
	{
		// The generation is captured before the network call, so the reply is tagged with the
		// state at request time, not at arrival.
		int gen = requestGen;
		StringBuffer sb = new StringBuffer();
		sb.append("http://www.viewpoint-host.example/");
		sb.append("app/company_queryViewpoint.do?");
		// If the extra is missing, string concatenation writes "null" as the id.
		sb.append("companyId="+getIntent().getStringExtra("companyId"));
		sb.append("&themeType="+themeType);
		sb.append("&order=desc");
		sb.append("&accountId="+accountType);
		sb.append("&pageNum="+pageNum);
		sb.append("&pageSize=10");
		
		System.out.println(sb.toString());
		
		try {
			
			// Blocking request; it runs here only because initData is called from the pool thread.
			String json = InternetRequest.executeGetRequest(sb.toString());
			System.out.println(json);
			if (json!=null) 
			{
				// The result travels in the message with its request generation, and the handler
				// stores it on the main thread only if no reset happened since.
				HashMap<String, Object> result = jsonParse.readMartetInfo(json);
				// Unboxing throws if "totalNum" is absent, and the catch below turns that into an
				// error message.
				int total = (Integer) result.get("totalNum");
				
				// arg1 carries the generation and arg2 the page count, so the handler can check
				// and store both on the main thread.
				handler.obtainMessage(INITDATA_OK, gen, total, result).sendToTarget();
			}
			else
			{
				// A null response is reported like any other failure.
				handler.sendEmptyMessage(INITDATA_ERROR);
			}
		} catch (Exception e) {
			
			e.printStackTrace();
			handler.sendEmptyMessage(INITDATA_ERROR);
		}
	}
	
	/**
	 * 填充数据
	 * @param list
	 */
	private void insertData(ArrayList<MarketInfo> list)
	{
		// The check is per reply, so an empty reply shows the no-data view and a non-empty one
		// hides it, whatever rows are already listed.
		if (list.size()>0) 
		{
			linearlayoutNodata.setVisibility(View.GONE);
			for (MarketInfo info : list) 
			{
				data.add(info);
			}
		}else
		{
			linearlayoutNodata.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.button_return:
			finish();
			// The transition is set right after finish so the closing screen slides out to the
			// right.
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			break;
			
		case R.id.textView_type:
			// The popup drops below the type bar while the dimming overlay is shown; onDismiss
			// hides the overlay again.
			typePopup.showAsDropDown(linearLayoutType);
			linearLayoutBackground.setVisibility(View.VISIBLE);
			// Sends an intent with action "com.intent.trans" whenever the popup opens.
			sendBroadcast(new Intent("com.intent.trans"));
			break;
			
		// Stock tab: highlights itself, clears the other tab and reloads page 1 with accountType
		// 2.
		case R.id.relativeLayout_stock:
			textViewStock.setTextColor(getResources().getColor(R.color.yeild_color));
			viewStock.setBackgroundColor(getResources().getColor(R.color.yeild_color));
			textViewFurther.setTextColor(Color.BLACK);
			viewFurther.setBackgroundColor(Color.TRANSPARENT);
			
			accountType = 2;
			pageNum = 1;
			data.clear();
			myAdapter.notifyDataSetChanged();
			requestGen++;
			getData();
			break;
			
		// Second tab: the same reset as the stock tab, but with accountType 1.
		case R.id.relativeLayout_further:
			textViewStock.setTextColor(Color.BLACK);
			viewStock.setBackgroundColor(Color.TRANSPARENT);
			textViewFurther.setTextColor(getResources().getColor(R.color.yeild_color));
			viewFurther.setBackgroundColor(getResources().getColor(R.color.yeild_color));
			
			accountType = 1;
			pageNum = 1;
			data.clear();
			myAdapter.notifyDataSetChanged();
			requestGen++;
			getData();
			break;

		default:
			break;
		}
	}

	@Override
	public void onDismiss() {
		
		linearLayoutBackground.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		Intent intent = new  Intent(this, MarketInfoDetailAcitivty.class);
		// The pull-to-refresh header sits at list position 0, so position 1 maps to data index 0.
		intent.putExtra("info",data.get(position-1));
		AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
		startActivity(intent);
	}
}
