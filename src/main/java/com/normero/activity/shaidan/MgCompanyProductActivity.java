/*
 * Shows a paged, pull-to-refresh list of fund products tied to the personnelId passed in the
 * launching Intent, and opens a product's detail screen on tap. getData hands initData to a thread
 * pool, which fetches one page of 10 over HTTP and parses the JSON into CompanyProduct objects.
 * The result goes back as a Message to the main-thread handler, which appends it to data,
 * refreshes the adapter and stops the spinners. pageNum and totalNum are shared between the
 * refresh listener and the worker: pull-down restarts at page 1, and pull-up advances one page
 * until totalNum is passed.
 */
package com.normero.activity.shaidan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normero.activity.user.R;
import com.normero.adapter.shaidan.CompanyProductAdapter;
import com.normero.common.ImageSpanTool;
import com.normero.common.InternetRequest;
import com.normero.entity.shaidan.CompanyProduct;
import com.normero.tool.AnimationUtil;
import com.normero.tool.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class MgCompanyProductActivity extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener{
	private Button buttonReturn;
	private PullToRefreshListView pullListProduct;
	private LinearLayout linearlayoutNodata;
	
	private ExecutorService executorService;
	/**
	 * Backing list owned jointly with myAdapter; it is changed only on the main thread (refresh
	 * listener and handler), and each change must be followed by notifyDataSetChanged.
	 */
	private ArrayList<CompanyProduct> data=new ArrayList<CompanyProduct>();;
	private CompanyProductAdapter myAdapter;
	/**
	 * One-based page number, read by initData on the worker thread when it builds the URL.
	 */
	private int pageNum=1;
	/**
	 * Total page count from the last successful response; it stays 0 until then, so a pull-up
	 * before any load always reports no more data.
	 */
	private int totalNum;
	protected static final int REFRESH_COMPLETE = 1;
	private static final int INITDATA_OK = 0;
	protected static final int INITDATA_ERROR = 2;
	
	private ProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_product);
		
		// A cached pool runs each request on a new or idle thread, so requests are not queued
		// behind one another.
		executorService  =  Executors.newCachedThreadPool();
		initView();
		
		myAdapter=new CompanyProductAdapter(this, data);
		pullListProduct.setAdapter(myAdapter);
		
		dialog=new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在加载数据");
		// Dismissed by the handler on both the OK and the ERROR message.
		dialog.show();
		getData();
	}
	
	private void initView(){
		//顶部返回按钮
		buttonReturn=(Button)findViewById(R.id.button_return);
		buttonReturn.setText("经理管理产品");
		ImageSpanTool.setText(this, buttonReturn.getText().toString(), buttonReturn);
		buttonReturn.setOnClickListener(this);
		
		linearlayoutNodata=(LinearLayout)findViewById(R.id.linearLayout_nodata);
		
		pullListProduct=(PullToRefreshListView)findViewById(R.id.listView_company_product);
		pullListProduct.setOnItemClickListener(this);
		//下拉刷新和上拉加载都可用
		pullListProduct.setMode(PullToRefreshBase.Mode.BOTH);
		pullListProduct.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("下拉刷新");
		pullListProduct.getLoadingLayoutProxy(true, false).setPullLabel("");// 刚下拉时，显示的提示  
		pullListProduct.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");// 刷新时
		pullListProduct.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以刷新");// 下来达到一定距离时，显示的提示 

		pullListProduct.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
		pullListProduct.getLoadingLayoutProxy(false, true).setPullLabel("");// 刚上拉时，显示的提示  
		pullListProduct.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");// 刷新时
		pullListProduct.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");// 上拉达到一定距离时，显示的提示 
		
		pullListProduct.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNum=1;
				// Cleared before the fetch so page 1 replaces the old rows instead of being
				// appended after them.
				data.clear();
				myAdapter.notifyDataSetChanged();
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView){
				// Example: with totalNum 3 and pageNum 3, a pull-up makes pageNum 4, which is
				// above 3, so no request is sent and REFRESH_COMPLETE only stops the footer
				// spinner.
				pageNum++;
				if(pageNum<=totalNum){
					getData();
				}else{
					Toast.makeText(MgCompanyProductActivity.this, "无更多数据", Toast.LENGTH_SHORT).show();
					handler.sendEmptyMessage(REFRESH_COMPLETE);
				}
			}
		});
	}
	
	//获取数据
	private void getData(){
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				initData();
			}
		});
	}
	/**
	 * Runs on a worker thread and touches no views; every outcome is reported to the handler. A
	 * reply whose success is not "true" still sends INITDATA_OK with an empty list, a null reply
	 * sends INITDATA_ERROR, and so does any parse or network exception.
	 */
	private void initData(){
		StringBuffer buffer=new StringBuffer();
		buffer.append("http://www.fundlist.example/");
		buffer.append("app/company_queryFundByPersonnelId.do?");
		buffer.append("personnelId="+this.getIntent().getStringExtra("personnelId"));
		buffer.append("&pageNum="+pageNum);
		buffer.append("&pageSize=10");
		System.out.println(buffer.toString());
		try{
			String result=InternetRequest.executeGetRequest(buffer.toString());
			if(result!=null){
				JSONObject jsonObject=new JSONObject(result);
				String success=jsonObject.getString("success");
				ArrayList<CompanyProduct> list=new ArrayList<CompanyProduct>();
				if(success.equals("true")){
					JSONObject msg = jsonObject.getJSONObject("fundList");
					JSONArray pageArr = msg.getJSONArray("page");
					JSONObject page=null;
					JSONArray mgArr;
					String mgName="--";
					float equity=0;
					for(int i=0;i<pageArr.length();i++){
						page=pageArr.getJSONObject(i);
						mgArr=page.getJSONArray("managerList");
						mgName="--";
						// The first entry of managerList supplies the name; with no managers the
						// placeholder "--" is kept.
						if(mgArr!=null&&mgArr.length()>0){
							mgName=mgArr.getJSONObject(0).getString("personnel_name");	
						}
						equity = 0;
						// A nav that is missing, the text "null" or empty gives 0 instead of a
						// parse exception.
						if(page.getString("nav")!=null&&!page.getString("nav").equals("null")&&!page.getString("nav").equals("")){
							equity=Float.parseFloat(page.getString("nav"));
						}
						// ret_incep falls back to 0 when StringUtil.isNull reports it empty; the
						// fifth argument is always passed as 0.
						CompanyProduct product=new CompanyProduct(page.getString("fund_id"), 
								equity, 
								page.getString("fund_short_name"), 
								mgName, 
								0, 
								StringUtil.isNull(page.getString("ret_incep"))?0:Float.parseFloat(page.getString("ret_incep")), 
								page.getString("price_date"));
						list.add(product);
					}
					// Read only on success, so a failed reply leaves the previous page count in
					// place.
					totalNum = (msg.getInt("totalPageNum"));
				}
				
				// The parsed list travels in message.obj so that the adapter's list is only
				// changed on the main thread.
				Message message=new Message();
				message.what=INITDATA_OK;
				message.obj=list;
				handler.sendMessage(message);
			}else{
				handler.sendEmptyMessage(INITDATA_ERROR);
			}
		}catch(Exception e){
			e.printStackTrace();
			handler.sendEmptyMessage(INITDATA_ERROR);
		}
	}
	/**
	 * An empty page shows the no-data layout but keeps any rows already in data; a non-empty page
	 * hides it and appends.
	 */
	private void insertData(ArrayList<CompanyProduct> list){
		if(list.size()>0){
			linearlayoutNodata.setVisibility(View.GONE);
			for(CompanyProduct product:list){
				data.add(product);
			}
		}else{
			linearlayoutNodata.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent=new Intent(this,ProductDetailActivity.class);
		// List positions are one higher than indices in data, so position 1 opens data.get(0).
		intent.putExtra("fundId", data.get(position-1).getProductId());
		AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
		startActivity(intent);
	}
	
	
	/**
	 * Built as a field while the activity is constructed on the main thread, so handleMessage runs
	 * there. Each case ends the pull-to-refresh animation.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case REFRESH_COMPLETE:
				pullListProduct.onRefreshComplete();
				break;
			case INITDATA_OK:
				insertData((ArrayList<CompanyProduct>)msg.obj);
				myAdapter.notifyDataSetChanged();
				pullListProduct.onRefreshComplete();
				dialog.dismiss();
				break;
			case INITDATA_ERROR:
				dialog.dismiss();
				pullListProduct.onRefreshComplete();
				Toast.makeText(MgCompanyProductActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Only the return button is registered with this listener.
		case R.id.button_return:
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			break;
		}
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // Analytics page timing; it is closed by the matching onPageEnd in onPause.
	    MobclickAgent.onResume(this);
	    MobclickAgent.onPageStart("经理管理产品"); //统计页面
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	    MobclickAgent.onPageEnd("经理管理产品"); 
	}
}
