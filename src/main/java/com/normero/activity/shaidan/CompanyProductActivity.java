/*
 * Shows a company's funds as a paged, pull-to-refresh list, loading each page from the server on a
 * background thread and handing the result to the UI thread through a Handler. onCreate builds the
 * views and an adapter over the shared data list, shows a spinner dialog and requests page 1.
 * Pulling down resets pageNum to 1, clears the list and reloads. Pulling up moves to the next page
 * and fetches it only while pageNum does not exceed totalNum, which the last successful reply set.
 * The worker parses the JSON into a fresh list, and the handler appends it to data, ends the
 * refresh state and dismisses the dialog.
 */
package com.normero.activity.shaidan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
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

public class CompanyProductActivity extends Activity implements OnItemClickListener, OnClickListener {

	private Button buttonReturn;
	private PullToRefreshListView pullListProduct;
	private CompanyProductAdapter myAdapter;
	/**
	 * The adapter is given this same list in onCreate, so appending to it or clearing it and then
	 * calling notifyDataSetChanged is what updates the screen.
	 */
	private ArrayList<CompanyProduct> data = new ArrayList<CompanyProduct>();

	private ProgressDialog dialog;
	private LinearLayout linearlayoutNodata;

	private ExecutorService executorService;

	/**
	 * The 1-based page sent with the next request; totalNum holds the page count from the last
	 * successful reply and stays 0 until one arrives.
	 */
	private int pageNum = 1;
	private int totalNum;

	/**
	 * Values for Message.what; the worker thread posts them and the handler switches on them.
	 */
	private static final int INITDATA_OK = 0;
	protected static final int INITDATA_ERROR = 2;
	protected static final int REFRESH_COMPLETE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_product);

		executorService = Executors.newCachedThreadPool();

		initView();
		// Created after initView because pullListProduct is only assigned there.
		myAdapter = new CompanyProductAdapter(CompanyProductActivity.this, data);

		pullListProduct.setAdapter(myAdapter);

		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在加载数据");
		// Stays up until the first reply; the handler dismisses it on both success and error.
		dialog.show();

		getData();
	}

	private void initView() {
		buttonReturn = (Button) findViewById(R.id.button_return);
		ImageSpanTool.setText(CompanyProductActivity.this, buttonReturn.getText().toString(), buttonReturn);
		buttonReturn.setOnClickListener(this);

		linearlayoutNodata = (LinearLayout) findViewById(R.id.linearLayout_nodata);
		pullListProduct = (PullToRefreshListView) findViewById(R.id.listView_company_product);
		pullListProduct.setOnItemClickListener(this);
		// BOTH enables pull-down and pull-up; proxy (true,false) sets the header labels and
		// (false,true) the footer labels.
		pullListProduct.setMode(Mode.BOTH);
		pullListProduct.getLoadingLayoutProxy(true,false).setLastUpdatedLabel("下拉刷新");
		pullListProduct.getLoadingLayoutProxy(true,false).setPullLabel("");
		pullListProduct.getLoadingLayoutProxy(true,false).setRefreshingLabel("正在刷新");
		pullListProduct.getLoadingLayoutProxy(true,false).setReleaseLabel("放开以刷新");
		pullListProduct.getLoadingLayoutProxy(false,true).setLastUpdatedLabel("上拉加载");
		pullListProduct.getLoadingLayoutProxy(false,true).setPullLabel("");
		pullListProduct.getLoadingLayoutProxy(false,true).setRefreshingLabel("正在加载...");
		pullListProduct.getLoadingLayoutProxy(false,true).setReleaseLabel("放开以加载");
		pullListProduct.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// A pull-down starts over: back to page 1 with an empty list, so the reply is not
				// appended after stale rows.
				pageNum = 1;
				data.clear();
				myAdapter.notifyDataSetChanged();
				getData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Example: with totalNum 3 and pageNum 3, pageNum becomes 4, which is over 3, so
				// no request is made and the message only stops the footer spinner.
				pageNum ++;
				if(pageNum <= totalNum){
					getData();
				}else{
					Toast.makeText(CompanyProductActivity.this, "无更多数据", Toast.LENGTH_SHORT).show();
					handler.sendEmptyMessage(REFRESH_COMPLETE);
				}
			}
		});
	}

	/**
	 * Each call queues one task on the cached pool, so the network request never runs on the UI
	 * thread.
	 */
	private void getData() {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				initData();
			}
		});
	}

	/**
	 * Builds a GET query from the intent's companyId, a fixed isvalid=1, the current pageNum and a
	 * page size of 10. A non-null reply always produces INITDATA_OK; if success is not "true" the
	 * list sent is empty, which shows the no-data view. A null reply, or any exception from the
	 * request, the JSON or a number parse, sends INITDATA_ERROR instead.
	 */
	private void initData() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("http://www.sharehub.example/");
		buffer.append("app/company_queryFundByCompanyId.do?");
		buffer.append("companyId=" + getIntent().getStringExtra("companyId"));
		buffer.append("&isvalid=1");
		buffer.append("&pageNum="+ pageNum);
		buffer.append("&pageSize=10");
		System.out.println(buffer.toString());
		try {
			String result = InternetRequest.executeGetRequest(buffer.toString());
			System.out.println(result);
			if (result != null) {
				JSONObject jsonObject = new JSONObject(result);
				String success = jsonObject.getString("success");
				ArrayList<CompanyProduct> list = new ArrayList<CompanyProduct>();
				if (success.equals("true")) {
					JSONObject msg = jsonObject.getJSONObject("fundList");
					JSONArray pageArr = msg.getJSONArray("page");
					for(int i = 0;i < pageArr.length();i ++){
						JSONObject page = pageArr.getJSONObject(i);
						JSONArray mgArr = page.getJSONArray("managerList");
						// Only the first entry of managerList is used; "--" is kept when the list
						// is empty.
						String mgName = "--";
						if(mgArr != null && mgArr.length() > 0){
							mgName = mgArr.getJSONObject(0).getString("personnel_name");
						}
						float equity = 0;
						// nav is parsed only when it is neither the text "null" nor empty;
						// otherwise equity stays 0. Example: "1.2345" gives 1.2345f.
						if(page.getString("nav") != null && !page.getString("nav").equals("null") && !page.getString("nav").equals("")){
							equity = Float.parseFloat(page.getString("nav"));
						}
						// ret_ytd and ret_incep fall back to 0 whenever StringUtil.isNull accepts
						// the string; otherwise they are parsed as floats.
						CompanyProduct product = new CompanyProduct(page.getString("fund_id"), equity, 
								page.getString("fund_short_name"), mgName, 
								StringUtil.isNull(page.getString("ret_ytd")) ? 0 : Float.parseFloat(page.getString("ret_ytd")),
								StringUtil.isNull(page.getString("ret_incep")) ? 0 : Float.parseFloat(page.getString("ret_incep")),
								page.getString("price_date"));
						list.add(product);
					}
					// Read later by the pull-up listener on the UI thread to decide whether
					// another page exists.
					totalNum = msg.getInt("totalPageNum");
				}
				Message message = new Message();
				message.what = INITDATA_OK;
				message.obj = list;
				handler.sendMessage(message);
			} else {
				handler.sendEmptyMessage(INITDATA_ERROR);
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(INITDATA_ERROR);
		}
	}

	/**
	 * Created during field initialisation on the main thread, so it binds to the main looper and
	 * handleMessage can touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INITDATA_OK:
				insertData((ArrayList<CompanyProduct>) msg.obj);
				myAdapter.notifyDataSetChanged();
				pullListProduct.onRefreshComplete();
				dialog.dismiss();
				break;
			case REFRESH_COMPLETE:
				pullListProduct.onRefreshComplete();
				break;
			case INITDATA_ERROR:
				dialog.dismiss();
				pullListProduct.onRefreshComplete();
				Toast.makeText(CompanyProductActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * A non-empty page hides the no-data view and is appended. An empty page shows that view even
	 * when earlier pages are still listed.
	 */
	private void insertData(ArrayList<CompanyProduct> list) {
		if(list.size() > 0){
			linearlayoutNodata.setVisibility(View.GONE);
			for (CompanyProduct product : list) {
				data.add(product);
			}
		}else{
			linearlayoutNodata.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(CompanyProductActivity.this,ProductDetailActivity.class);
		// position counts the pull-to-refresh header
		intent.putExtra("fundId", data.get(position-1).getProductId());
		AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			finish();
			// Called after finish so the closing screen uses the slide-out pair rather than the
			// default transition.
			CompanyProductActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			break;
		}
	}

	/**
	 * onPageStart here and onPageEnd in onPause use the same page name so the analytics library
	 * can pair them.
	 */
	public void onResume() {
		super.onResume();
		/** 友盟数据分析 **/
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("公司旗下产品");
	}

	public void onPause() {
		super.onPause();
		/** 友盟数据分析 **/
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("公司旗下产品");
	}
}
