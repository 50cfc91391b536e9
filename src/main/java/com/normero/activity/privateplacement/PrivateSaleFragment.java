/*
 * Lists a company's funds from a paged HTTP JSON query in a pull-to-refresh list, ten per page,
 * and opens a detail screen when a row is tapped. getData builds the query from the "companyId"
 * argument and the current pageNum, runs it on the executor, parses each entry into a ProductSales
 * and posts the list to handler. handleMessage then rolls pageNum back after an empty or failed
 * page, appends rows through insertData and ends the refresh animation. pageNum, totalNum and data
 * are shared by the pull listeners, the worker task and the handler.
 */
package com.normero.activity.privateplacement;

import android.app.Activity;
import android.app.Fragment;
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
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normero.activity.user.R;
import com.normero.adpter.privateplacement.PrivateSalesAdapter;
import com.normero.common.DataConvert;
import com.normero.common.InternetRequest;
import com.normero.entity.privateplacement.ProductSales;
import com.normero.tool.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 私募微网站在售产品
 * 
 */
public class PrivateSaleFragment extends Fragment implements AdapterView.OnItemClickListener {
	// 产品月列表
	private PullToRefreshListView listViewSales;
	// 数据为空页面
	private LinearLayout layoutNoData;
	// 数据源
	private ArrayList<ProductSales> data = new ArrayList<ProductSales>();
	// 适配器
	private PrivateSalesAdapter adapter;

	// 页数
	private int pageNum = 1;
	// 总页数
	private int totalNum;

	// 帮助类
	private ExecutorService executorService;

	// 请求成功
	protected static final int REFRESH_COMPLETE = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A new cached pool is made on each attach. The first page is requested here, before
		// onCreateView has built the list.
		executorService = Executors.newCachedThreadPool();
		// Resetting the page and the rows makes a re-attached fragment start again from page 1
		// instead of appending to old rows.
		pageNum = 1;
		data.clear();
		getData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sales_fragment, null);
		// 显示数据为空页面
		layoutNoData = (LinearLayout) view
				.findViewById(R.id.linearLayout_nodata);
		// 产品列表
		listViewSales = (PullToRefreshListView) view
				.findViewById(R.id.listView_sales);
		// BOTH turns on the pull-down refresh and the pull-up load gestures that the listener
		// below handles.
		listViewSales.setMode(PullToRefreshBase.Mode.BOTH);
		// The (true, false) proxy sets only the header labels for pulling down; the (false, true)
		// calls further on set the footer labels for pulling up.
		listViewSales.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
				"下拉刷新");
		listViewSales.getLoadingLayoutProxy(true, false).setPullLabel("");
		listViewSales.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				"正在刷新");
		listViewSales.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"放开以刷新");
		listViewSales.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(
				"上拉加载");
		listViewSales.getLoadingLayoutProxy(false, true).setPullLabel("");
		listViewSales.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载...");
		listViewSales.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"放开以加载");
		listViewSales.setOnItemClickListener(this);
		// 监听请求
		listViewSales
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					// 下拉刷新
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 清空并请求第一页数据
						pageNum = 1;
						data.clear();
						// Notifying before the request clears the old rows at once instead of when
						// page 1 arrives.
						adapter.notifyDataSetChanged();
						getData();
					}

					// 上拉加载
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page number is raised before the check; when there are no more
						// pages, or the page fails to load, the handler lowers it again.
						pageNum++;
						// totalNum stays 0 until a page parses, so after a failed first load any
						// pull-up goes to the else branch, since pageNum 2 > 0.
						if (pageNum <= totalNum) {
							getData();
						} else {
							Toast.makeText(getActivity(), "无更多数据",
									Toast.LENGTH_SHORT).show();
							// The empty message carries no list, so the handler lowers pageNum and
							// calls onRefreshComplete to stop the footer spinner.
							handler.sendEmptyMessage(REFRESH_COMPLETE);
						}
					}
				});
		// 列表
		adapter = new PrivateSalesAdapter(getActivity(), data);
		listViewSales.setAdapter(adapter);

		return view;
	}

	/**
	 * 插入数据
	 */
	private void insertData(ArrayList<ProductSales> list) {
		// A null list (failed request or exception) and an empty page show the no-data
		// layout only while no rows are loaded; it is hidden again once data arrives.
		if (list != null && list.size() > 0) {
			// 添加数据
			for (ProductSales product : list) {
				data.add(product);
			}
			layoutNoData.setVisibility(View.GONE);
		} else if (data.isEmpty()) {
			layoutNoData.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 请求网络
	 */
	private void getData() {
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				try {
					// 请求地址
					StringBuffer address = new StringBuffer();
					address.append("http://www.fundsite.example/");
					address.append("app/company_queryFundProduct.do?");
					address.append("companyId="
							+ getArguments().getString("companyId"));
					// 发行状态
					address.append("&fundStatus=2");
					address.append("&pageNum=" + pageNum);
					address.append("&pageSize=10");
					System.out.println(address.toString());
					// 数据
					String url = address.toString();
					// 请求数据
					String result = InternetRequest.executeGetRequest(url);
					// A null response still sends a message, so the refresh indicator is closed.
					if (result != null) {
						// 解析数据
						JSONObject jsonData = new JSONObject(result);
						// 列表
						ArrayList<ProductSales> list = new ArrayList<ProductSales>();
						// 时间转换
						DataConvert dataConvert = DataConvert.getInstance();
						// 反馈成功
						if (jsonData.getString("success").equals("true")) {
							// 产品列表
							JSONArray jsonArray = jsonData.getJSONObject(
									"companyList").getJSONArray("page");
							// Fields that StringUtil.isNull reports as blank fall back to "--" or
							// 0.0f. A missing key or an unparsable number throws and drops the
							// whole page to the catch below.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject json = jsonArray.getJSONObject(i);
								ProductSales data = new ProductSales();
								// 产品Id
								data.setProductId(json.getString("fund_id"));
								// 名称
								data.setName(StringUtil.isNull(json
										.getString("fund_short_name")) ? "--"
										: json.getString("fund_short_name"));
								// 收益
								data.setYield(StringUtil.isNull(json
										.getString("ret_incep")) ? 0.0f : Float
										.parseFloat(json
												.getString("ret_incep")));
								// 净值
								data.setEquity(StringUtil.isNull(json
										.getString("nav")) ? 0.0f : Float
										.parseFloat(json.getString("nav")));
								// 募集起始时间
								if (json.opt("status_start_date") instanceof JSONObject) {
									// Only an object-valued status_start_date has its "time" long
									// formatted by DataConvert; any other value shows "--".
									data.setTime(dataConvert.getDataOne(json
											.getJSONObject("status_start_date")
											.getLong("time")));
								} else {
									data.setTime("--");
								}
								// 起投金额
								data.setStartMoney(StringUtil
										.isNull(json
												.getString("min_sub_amount")) ? "--"
										: json.getString("min_sub_amount")
												+ "万");
								// 产品期限
								data.setTimeLimit(StringUtil.isNull(json
										.getString("duration")) ? "--" : json
										.getString("duration") + "个月");
								// 添加数据
								list.add(data);
							}
							// 总页数
							totalNum = jsonData.getJSONObject("companyList")
									.getInt("totalPageNum");
						}
						// 通知UI线程
						Message msg = new Message();
						// When success is not "true" the list stays empty and totalNum keeps its
						// last value; the handler treats that empty list like a failed page.
						msg.what = REFRESH_COMPLETE;
						msg.obj = list;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(REFRESH_COMPLETE);
					}
				} catch (Exception e) {
					// Any exception, including a missing "companyId" argument or bad JSON, ends
					// the same way as a null response, with no rows added.
					handler.sendEmptyMessage(REFRESH_COMPLETE);
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), SalesDetailActivity.class);
		// The refreshable list counts one header row before the products, so position 1 maps to
		// data index 0.
		intent.putExtra("fundId", data.get(position - 1).getProductId());
		intent.putExtra("fundName", data.get(position - 1).getName());
		// The serialized company info argument is passed on so the detail screen can fill its
		// header.
		intent.putExtra("companyInfo",
				getArguments().getSerializable("companyInfo"));
		startActivity(intent);
	}

	// 处理请求后的数据
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_COMPLETE:
				// msg.obj is null for failed requests and an ArrayList otherwise; both cases reach
				// insertData.
				ArrayList<ProductSales> list = (ArrayList<ProductSales>) msg.obj;
				// Example: loading page 3 fails, so pageNum goes back to 2 and the next pull-up
				// asks for page 3 again. Page 1 is never lowered to 0.
				if ((list == null || list.isEmpty()) && pageNum > 1) {
					pageNum--;
				}
				// 插入数据
				insertData(list);
				adapter.notifyDataSetChanged();
				// Runs on every message, so the header or footer animation stops whether or not
				// rows arrived.
				listViewSales.onRefreshComplete();
				break;
			}
		}
	};

	@Override
	public void onResume() {
		// onPageStart here and onPageEnd in onPause use the same page name so the analytics
		// library can pair them.
		super.onResume();
		// 友盟统计
		MobclickAgent.onPageStart("私募运行中产品列表");
	}

	@Override
	public void onPause() {
		super.onPause();
		// 友盟统计
		MobclickAgent.onPageEnd("私募运行中产品列表");
	}
}
