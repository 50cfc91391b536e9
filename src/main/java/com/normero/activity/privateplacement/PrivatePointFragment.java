/*
 * Shows a paged, pull-to-refresh list of viewpoint entries for the company named by the fragment's
 * "companyId" argument. onAttach shows a spinner dialog and fetches page 1 on a thread pool.
 * initData builds the GET query, parses the JSON into MarketInfo objects and passes the page and
 * the page count to the main thread through the shared item map and a Handler message. The handler
 * appends the page to the list the adapter reads, closes the dialog and ends the refresh
 * animation. Pulling down restarts at page 1; pulling up advances pageNum while it stays within
 * totalNum, and a failed or empty later page steps pageNum back.
 */
package com.normero.activity.privateplacement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normero.activity.user.R;
import com.normero.adapter.shaidan.MarketInfoAdapter;
import com.normero.common.DataConvert;
import com.normero.common.InternetRequest;
import com.normero.entity.shaidan.MarketInfo;
import com.normero.tool.AnimationUtil;
import com.normero.tool.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Item clicks open a detail screen, and the popup dismiss callback hides the dimmed background
 * layout.
 */
@SuppressLint("NewApi")
public class PrivatePointFragment extends Fragment implements PopupWindow.OnDismissListener,AdapterView.OnItemClickListener{
	private LinearLayout linearLayoutBackground;
	private PullToRefreshListView pullListPoint;//下拉刷新控件
	private MarketInfoAdapter myAdapter;//适配器
	/**
	 * The same list object backs the adapter, so rows are added and cleared in place and the
	 * adapter sees them after notifyDataSetChanged.
	 */
	private ArrayList<MarketInfo> data = new ArrayList<MarketInfo>();
	private ExecutorService executorService;
	/**
	 * One-based page requested next; the worker thread reads it when building the URL.
	 */
	private int pageNum = 1;
	/**
	 * Page count from the last response that carried one; pull-up requests stop once pageNum
	 * exceeds it.
	 */
	private int totalNum;
	private LinearLayout linearlayoutNodata;//没有数据时显示
	private ProgressDialog dialog;//加载数据对话框
	/**
	 * Hand-off between the worker thread and the handler: "list" holds the latest page and
	 * "totalNum" the page count; entries are overwritten per response, never removed.
	 */
	private HashMap<String, Object> item = new HashMap<String, Object>();
	private ImageLoader imageLoader;
	/**
	 * Values compared against msg.what in handleMessage.
	 */
	private static final  int INITDATA_OK = 0 ;//获取数据成功
	protected static final int REFRESH_COMPLETE = 1;//刷新完成
	protected static final int INITDATA_ERROR = 2;//获取数据失败
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		executorService = Executors.newCachedThreadPool();
		pageNum = 1;
		data.clear();
		// init needs the activity, which getActivity returns only after super.onAttach has run.
		init();
		dialog = new ProgressDialog(getActivity());
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在加载数据");
		// The handler dismisses this dialog on both the success and the error message.
		dialog.show();
		getData();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.private_point_fragment, null);
		linearLayoutBackground = (LinearLayout)view.findViewById(R.id.linearlayout_background);
		linearlayoutNodata = (LinearLayout)view.findViewById(R.id.linearLayout_nodata);
		// Alpha 150 out of 255 leaves the background about 59% opaque.
		linearLayoutBackground.getBackground().setAlpha(150);
		
		pullListPoint = (PullToRefreshListView)view.findViewById(R.id.listView_point);
		pullListPoint.setOnItemClickListener(this);
		//设置上下拉刷新模式
		pullListPoint.setMode(PullToRefreshBase.Mode.BOTH);
		// getLoadingLayoutProxy(true, false) targets only the header labels; the (false, true)
		// calls below target only the footer.
		pullListPoint.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("下拉刷新");//下拉刷新文字显示
		pullListPoint.getLoadingLayoutProxy(true, false).setPullLabel("");
		pullListPoint.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
		pullListPoint.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以刷新");
		
		pullListPoint.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
		pullListPoint.getLoadingLayoutProxy(false, true).setPullLabel("");
		pullListPoint.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		pullListPoint.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
		pullListPoint.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			//下拉刷新 
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Emptying the list and notifying before the request clears the screen at once
				// while page 1 is fetched again.
				pageNum = 1;
				data.clear();
				myAdapter.notifyDataSetChanged();
				getData();
			}

			//上拉加载
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// For example, with totalNum 3 and page 3 shown, pageNum becomes 4, which is over
				// the limit, so no request is made.
				pageNum++ ;
				if(pageNum<=totalNum){
					getData();
				}else{
					Toast.makeText(getActivity(), "无更多数据", Toast.LENGTH_SHORT).show();
					// The widget keeps its footer spinner until onRefreshComplete, so the handler
					// is messaged even though nothing is fetched.
					handler.sendEmptyMessage(REFRESH_COMPLETE);
				}
			}
		});
		myAdapter = new MarketInfoAdapter(getActivity(), data);
		pullListPoint.setAdapter(myAdapter);
		return view;
	}
	
	
	
	private void init(){
		executorService = Executors.newCachedThreadPool();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		// Rounded corners with radius 20, plus separate drawables for loading, empty-URI and
		// failed images, both caches on.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.ic_stub)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.displayer(new RoundedBitmapDisplayer(20))
		.build();
	}

	
	private void getData(){
		// The network call runs on the pool because Android rejects network access on the main
		// thread.
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				initData();
			}
		});
	}
	private void initData(){
		StringBuffer sb = new StringBuffer();//拼接URL
		sb.append("http://www.fundsite.example/");
		sb.append("app/company_queryViewpoint.do?");
		// Without fragment arguments this throws, and the catch below reports it as an error.
		sb.append("companyId="+getArguments().getString("companyId"));
		sb.append("&themeType="+0);
		sb.append("&order=desc");
		sb.append("&accountId="+2);
		sb.append("&pageNum="+pageNum);
		sb.append("&pageSize="+10);
		System.out.println(sb.toString());
		try {
			String json = InternetRequest.executeGetRequest(sb.toString());
			System.out.println(json);
			// A null response sends no message, so the dialog and refresh spinner are not closed
			// by this call.
			if(json!=null){
				JSONObject jsonObject = new JSONObject(json);////首先把json字符串转换成json对象
				String success = jsonObject.getString("success");
				// The viewpoint object is read before success is checked, so a response lacking it
				// goes straight to the error path.
				JSONObject msg = jsonObject.getJSONObject("viewpoint");
				ArrayList<MarketInfo> list = new ArrayList<MarketInfo>();//数据
				if(success.equals("true")){
					JSONArray pageArr =  msg.getJSONArray("page");//取page数组
					for(int i=0 ; i<pageArr.length() ;i++){
						JSONObject obj = pageArr.getJSONObject(i);
						JSONObject timeObj = obj.getJSONObject("publishDate");
						long longtime = timeObj.getLong("time");
						DataConvert dataConvert = DataConvert.getInstance();
						MarketInfo info = new MarketInfo(obj.getInt("id"),
								StringUtil.isNull(obj.getString("views"))?0:obj.getInt("views") 
								,obj.getString("content") 
								,obj.getString("digest") 
								,obj.getString("title") 
								,dataConvert.getDataOne(longtime) //将json中的long型，转换成string
								,"http://www.fundsite.example/" + obj.getString("avatarImg").replaceAll("/hby/", "")//将得到的地址中的/hby去除，自动拼接
								,obj.getString("userName")
								);
						list.add(info);
					}
					item.put("totalNum", msg.getInt("totalPageNum"));
				}
				item.put("list", list);
				// The total is read back from the shared map, so when success is not "true" the
				// page count from the previous response is reused and the list is empty; on the very first
				// response the cast unboxes null and the catch below reports an error.
				totalNum = (Integer) item.get("totalNum");
				// The handler reads item on the main thread after this message arrives.
				handler.sendEmptyMessage(INITDATA_OK);
			}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(INITDATA_ERROR);
			}
	}
	/*UI刷新 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INITDATA_OK:
				ArrayList<MarketInfo> page = (ArrayList<MarketInfo>)item.get("list");
				// An empty page past the first means pageNum ran beyond the data, so it is stepped
				// back and the next pull asks for the same page.
				if(page.isEmpty() && pageNum > 1){
					pageNum--;
				}
				insertData(page);
				myAdapter.notifyDataSetChanged();
				// Ends whichever header or footer animation started the request.
				pullListPoint.onRefreshComplete();
				dialog.dismiss();
				break;
			case REFRESH_COMPLETE:
				pullListPoint.onRefreshComplete();
				break;
			case INITDATA_ERROR:
				// Stepping back makes a retry request the failed page again; page 1 is never
				// decremented.
				if(pageNum > 1){
					pageNum--;
				}
				dialog.dismiss();
				pullListPoint.onRefreshComplete();
				// getActivity returns null once the fragment is detached, and no toast is shown
				// then.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "服务器异常" , Toast.LENGTH_SHORT).show();
				}
			// The error case has no break and falls into default, which only breaks.
			default:
				break;
			}
		}
	};
	
	/**
	 * 加载更多数据
	 * @param des
	 */
	private void insertData(ArrayList<MarketInfo> des) {
		// An empty page shows the no-data layout only while no rows are loaded.
		if(des.size()>0){
			// Any non-empty page hides the no-data layout, even if it was shown earlier.
			linearlayoutNodata.setVisibility(View.GONE);
			for (MarketInfo src : des) {
				data.add(src);
			}
		}else if(data.isEmpty()){
			linearlayoutNodata.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onDismiss() {
		linearLayoutBackground.setVisibility(View.GONE);
	}
	
	DisplayImageOptions options;
	/**
	 * 点击列表项进入详情页
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), PointDetailActivity.class);
		// Click positions are one ahead of the data index: position 1 maps to data.get(0).
		intent.putExtra("info", data.get(position-1));
		// Passes the fragment's "companyInfo" argument through to the detail screen.
		intent.putExtra("companyInfo", getArguments().getSerializable("companyInfo"));
		AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
		startActivity(intent);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name, so analytics times each
		// visit.
		MobclickAgent.onPageStart("私募咨询列表"); 
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("私募咨询列表");
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The dialog exists here because onAttach always creates it.
		dialog.dismiss();
	}
}
