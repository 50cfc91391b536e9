/*
 * Runs a keyword search screen with eight result sections: products, famous, points, info, private
 * companies, managers, trader accounts and business departments. Each section has a list, a
 * total-count label and a more control. Pressing search empties every list, and initData fetches
 * one combined response on a pooled thread. That response is sorted into sections by each row's
 * col code, with per-section totals read from a separate pageNum array. A more control advances
 * its section's page counter and fetches ten more rows of one type from a second endpoint. Workers
 * only fill local lists; the handler on the UI thread appends them, then recomputes visibility,
 * labels and adapters for every section, and row taps open detail screens with that row's ids.
 */
package com.normero.activity.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normero.activity.onlineaccount.CompanyDetailActivity;
import com.normero.activity.shaidan.PerAccountDetailActivity;
import com.normero.activity.shaidan.PerCompanyDetailActivity;
import com.normero.activity.shaidan.PerMgDetailActivity;
import com.normero.activity.shaidan.ProductDetailActivity;
import com.normero.activity.talkstockandstage.MarketPointDetailActivity;
import com.normero.activity.user.R;
import com.normero.adapter.main.CompanyAdapter;
import com.normero.adapter.main.IndexPrivateAdpater;
import com.normero.adapter.main.IndexSearchMgAdapter;
import com.normero.adapter.main.IndexSearchProductAdater;
import com.normero.adapter.shaidan.MarketInfoAdapter;
import com.normero.adapter.shaidan.TraderListAdapter;
import com.normero.adapter.talk.MarketAdapter;
import com.normero.adpter.privateplacement.PrivateMovieAdapter;
import com.normero.common.DataConvert;
import com.normero.common.InternetRequest;
import com.normero.customview.MyGridView;
import com.normero.customview.MyListView;
import com.normero.entity.main.IndexCompanyInfo;
import com.normero.entity.main.IndexMgInfo;
import com.normero.entity.main.IndexProductInfo;
import com.normero.entity.onlineaccount.OnlineAccountCompany;
import com.normero.entity.privateplacement.PrivateMovieInfo;
import com.normero.entity.shaidan.MarketInfo;
import com.normero.entity.shaidan.TraderSingle;
import com.normero.entity.talk.MarketViewPoint;
import com.normero.tool.AnimationUtil;
import com.normero.tool.ChangeColorTool;
import com.normero.tool.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索
 */
public class IndexSearchActivity extends Activity implements View.OnClickListener {
	private View viewReturn;			//返回按钮
	private EditText editTextSearch;	//搜索关键字
	private Button buttonSearch;		//搜索按钮
	private LinearLayout layoutProduct;	//产品
	private LinearLayout layoutFamous;	//显露之家
	private LinearLayout layoutPoint;	//market观点
	private LinearLayout layoutInfo;	//市场观察
	private LinearLayout layoutMg;		//私募
	private LinearLayout layoutPrivate;	//个人
	private LinearLayout layoutPeraccount;	//交易员账户
	private LinearLayout layoutBusinessdepart;	//商务部
	private TextView textViewProductNum; //产品数量
	private TextView textViewFamousNum;	//显露之家数量
	private TextView textViewPointNum;	//观点数量
	private TextView textViewInfoNum;	//干货数量
	private TextView textViewMgNum;		//私募数量
	private TextView textViewPrivateNum;	//个人数量
	private TextView textViewPeraccountNum;	//交易员账户数量
	private TextView textViewBusinessNum;	//商务部数量
	private LinearLayout layoutProductMore;	//产品更多
	private LinearLayout layoutFamousMore;	//显露之家更多
	private LinearLayout layoutPointMore;	//观点更多
	private LinearLayout layoutInfoMore;	//市场观察更多
	private LinearLayout layoutMgMore;		//私募更多
	private LinearLayout layoutPrivateMore;	//个人更多
	private LinearLayout layoutPeraccountMore;	//交易员账户更多
	private LinearLayout layoutBusinessdepartMore;	//商务部更多
	private MyListView listViewProduct;		//产品listview
	private MyGridView listViewFamous;		//显露之家
	private MyListView listViewPoint;		//market的观点
	private MyListView listViewInfo;		//市场观察
	private MyListView listViewMg;			//私募
	private MyListView listViewPrivate;		//个人
	private MyListView listViewPeraccount;	//交易员账户
	private MyListView listViewBusinessdepart;	//商务部
	
	/**
	 * The eight lists are created once and never reassigned. The adapters built in onCreate wrap
	 * these same objects, so their contents change only through clear() in onClick and addAll()
	 * inside a Runnable the handler runs on the UI thread.
	 */
	private ArrayList<IndexProductInfo> productData = new ArrayList<IndexProductInfo>();	//产品数据
	private ArrayList<PrivateMovieInfo> famousData = new ArrayList<PrivateMovieInfo>();	//显露之家数据
	private ArrayList<MarketViewPoint> pointData = new ArrayList<MarketViewPoint>();	//market的观点数据
	private ArrayList<MarketInfo> infoData = new ArrayList<MarketInfo>();		//市场干货数据
	private ArrayList<OnlineAccountCompany> businessData = new ArrayList<OnlineAccountCompany>();	//商务部
	private ArrayList<IndexMgInfo> mgData = new ArrayList<IndexMgInfo>();	//私募
	private ArrayList<TraderSingle> peraccountData = new ArrayList<TraderSingle>();	//个人账户数据
	private ArrayList<IndexCompanyInfo> privateData = new ArrayList<IndexCompanyInfo>();	//个人公司
	
	private IndexSearchProductAdater productAdater;	//产品的适配器
	private PrivateMovieAdapter famousAdapter;	//显露之家的适配器
	private MarketAdapter pointAdapter;			//market观点的适配器
	private MarketInfoAdapter infoAdapter;		//市场干货的适配器
	private IndexPrivateAdpater privateAdpater;	//私募公司的适配器
	private IndexSearchMgAdapter mgAdapter;		//搜索私募经理的适配器
	private TraderListAdapter peraccountAdapter;	//交易员账户适配器
	private CompanyAdapter businessAdapter;		//商务部适配器
	
	/**
	 * Cached pool: a search and several more requests can be in flight at the same time, each on
	 * its own thread when no idle one is free.
	 */
	private ExecutorService executorService;	//线程池
	private ProgressDialog dialog;		//对话框
	/**
	 * An INIT_OK message may carry a Runnable in Message.obj that the handler runs before
	 * redrawing. INIT_ERROR carries nothing and only dismisses the dialog.
	 */
	protected static final int INIT_OK = 0;	//初始化成功
	protected static final int INIT_ERROR = 1;	//初始化失败
	
	/**
	 * Each xIndex counts the pages of ten already fetched for its section, starting at 1 for the
	 * combined search. Each xNum holds the server's total for that section. The handler shows a
	 * section's more control only while xNum is greater than xIndex*10.
	 */
	private int productIndex = 1;	//产品的页码  默认为1
	private int productNum; //产品的数量
	private int famousIndex = 1;	//显露之家页码  默认为1
	private int famousNum;	//显露之家的数量
	private int pointIndex = 1;	//观点的页码  默认为1
	private int pointNum;	//观点的数量
	private int infoIndex = 1;	//干货的页码  默认为1
	private int infoNum;	//干货的数量
	private int businessIndex = 1;	//商务部的页码  默认为1
	private int businessNum;	//商务部的数量
	private int mgIndex = 1;	//私募的页码  默认为1
	private int mgNum;	//私募的数量
	private int peraccountIndex = 1;	//交易员账户的页码  默认为1
	private int peraccountNum;	//交易员账户的数量
	private int privateIndex = 1;		//个人的页码  默认为1
	private int privateNum;	//个人的数量
	
	/**
	 * Created on the UI thread, so handleMessage runs there; worker threads only parse rows
	 * and post INIT_OK or INIT_ERROR, and the lists, views and adapters are all updated here.
	 */
	private Handler handler = new Handler() {		//用来处理初始化事务,或更新ui
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_OK:	//初始化成功,更新ui
				// Rows parsed by the worker are added here, in the same message that notifies
				// the adapters.
				if (msg.obj instanceof Runnable) {
					((Runnable) msg.obj).run();
				}
				// Every section is recomputed on each INIT_OK, even when the message only appended
				// rows to one of them. For example, productNum 25 with productIndex 1 gives 25 >
				// 10, so more is visible. After two more pages productIndex is 3, and 25 > 30
				// fails, so more is hidden.
				if (productData.size() > 0) {	//产品的数据不为空
					layoutProduct.setVisibility(View.VISIBLE);
					if (productNum > productIndex*10) {	//数据比较多,显示更多
						layoutProductMore.setVisibility(View.VISIBLE);
					}else {
						layoutProductMore.setVisibility(View.GONE);
					}
				}else {	//数据为空时,隐藏该控件
					layoutProduct.setVisibility(View.GONE);
				}
				if (famousData.size() > 0) {	//显露之家的数据不为空
					layoutFamous.setVisibility(View.VISIBLE);
					if (famousNum > famousIndex*10) {	//数据比较多,显示更多
						layoutFamousMore.setVisibility(View.VISIBLE);
					}else {
						layoutFamousMore.setVisibility(View.GONE);
					}
				}else {	//数据为空时,隐藏该控件
					layoutFamous.setVisibility(View.GONE);
				}
				if (pointData.size() > 0) {	//观点的数据不为空
					layoutPoint.setVisibility(View.VISIBLE);
					if (pointNum > pointIndex*10) {	//数据比较多,显示更多
						layoutPointMore.setVisibility(View.VISIBLE);
					}else {
						layoutPointMore.setVisibility(View.GONE);
					}
				}else {	//数据为空时,隐藏该控件
					layoutPoint.setVisibility(View.GONE);
				}
				if (infoData.size() > 0) {	//干货的数据不为空
					layoutInfo.setVisibility(View.VISIBLE);
					if (infoNum > infoIndex*10) {	//数据比较多,显示更多
						layoutInfoMore.setVisibility(View.VISIBLE);
					}else {
						layoutInfoMore.setVisibility(View.GONE);
					}
				}else {	//数据为空时,隐藏该控件
					layoutInfo.setVisibility(View.GONE);
				}
				if (privateData.size() > 0) {	//个人的数据不为空
					layoutPrivate.setVisibility(View.VISIBLE);
					if (privateNum > privateIndex*10) {	//数据比较多,显示更多
						layoutPrivateMore.setVisibility(View.VISIBLE);
					}else {
						layoutPrivateMore.setVisibility(View.GONE);
					}
				}else {	//数据为空时,隐藏该控件
					layoutPrivate.setVisibility(View.GONE);
				}
				if (mgData.size() > 0) {	//私募经理的数据不为空
					layoutMg.setVisibility(View.VISIBLE);
					if (mgNum > mgIndex*10) {	//数据比较多,显示更多
						layoutMgMore.setVisibility(View.VISIBLE);
					}else {
						layoutMgMore.setVisibility(View.GONE);
					}
				}else {	//数据为空时,隐藏该控件
					layoutMg.setVisibility(View.GONE);
				}
				if (peraccountData.size() > 0) {	//交易员账户的数据不为空
					layoutPeraccount.setVisibility(View.VISIBLE);
					if (peraccountNum > peraccountIndex*10) {	//数据比较多,显示更多
						layoutPeraccountMore.setVisibility(View.VISIBLE);
					}else {
						layoutPeraccountMore.setVisibility(View.GONE);
					}
				}else {	//数据为空时,隐藏该控件
					layoutPeraccount.setVisibility(View.GONE);
				}
				if (businessData.size() > 0) {	//商务部的数据不为空
					layoutBusinessdepart.setVisibility(View.VISIBLE);
					if (businessNum > businessIndex*10) {	//数据比较多,显示更多
						layoutBusinessdepartMore.setVisibility(View.VISIBLE);
					}else {
						layoutBusinessdepartMore.setVisibility(View.GONE);
					}
				}else {	//数据为空时,隐藏该控件
					layoutBusinessdepart.setVisibility(View.GONE);
				}
				// Each label is 共, the count, then 条记录. The offsets passed are 1 and the digit
				// count plus one, which bracket the count's digits: for 25 the text is 共25条记录 and
				// the offsets are 1 and 3.
				textViewProductNum.setText(ChangeColorTool.changeColor("共" + productNum + "条记录", 
						getResources().getColor(R.color.yeild_color), 1, String.valueOf(productNum).length()+1));
				textViewFamousNum.setText(ChangeColorTool.changeColor("共" + famousNum + "条记录", 
						getResources().getColor(R.color.yeild_color), 1, String.valueOf(famousNum).length()+1));
				textViewPointNum.setText(ChangeColorTool.changeColor("共" + pointNum + "条记录", 
						getResources().getColor(R.color.yeild_color), 1, String.valueOf(pointNum).length()+1));
				textViewInfoNum.setText(ChangeColorTool.changeColor("共" + infoNum + "条记录", 
						getResources().getColor(R.color.yeild_color), 1, String.valueOf(infoNum).length()+1));
				textViewBusinessNum.setText(ChangeColorTool.changeColor("共" + businessNum + "条记录", 
						getResources().getColor(R.color.yeild_color), 1, String.valueOf(businessNum).length()+1));
				textViewPrivateNum.setText(ChangeColorTool.changeColor("共" + privateNum + "条记录", 
						getResources().getColor(R.color.yeild_color), 1, String.valueOf(privateNum).length()+1));
				textViewPeraccountNum.setText(ChangeColorTool.changeColor("共" + peraccountNum + "条记录", 
						getResources().getColor(R.color.yeild_color), 1, String.valueOf(peraccountNum).length()+1));
				textViewMgNum.setText(ChangeColorTool.changeColor("共" + mgNum + "条记录", 
						getResources().getColor(R.color.yeild_color), 1, String.valueOf(mgNum).length()+1));
				// Adapters are notified only after the Runnable has appended the rows, so each
				// list view redraws from lists that already hold the new page.
				notifyAdapters();
				// The single shared dialog is dismissed by whichever request's message arrives,
				// whether it came from the search or from a more control.
				dialog.dismiss();	//取消对话框
				break;
			// Rows parsed before the exception are dropped; only the dialog is dismissed and
			// nothing is redrawn.
			case INIT_ERROR:	//初始化数据异常
				dialog.dismiss();	//取消对话框
			// INIT_ERROR falls through into default, which only breaks.
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index_search);
		// The pool runs initData and every more request. Worker threads only build local row lists
		// and post messages to the handler.
		executorService =  Executors.newCachedThreadPool();
		// One spinner dialog serves the search and all eight more controls. It is shown before
		// each request is queued and dismissed in the handler.
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在加载数据");
		// initView must run first, because the adapters below are set on list views that initView
		// looks up.
		initView();
		// Each adapter is handed the field list itself, so later clear() and addAll() calls on
		// that list are what it shows after notifyDataSetChanged.
		productAdater = new IndexSearchProductAdater(this, productData);
		listViewProduct.setAdapter(productAdater);
		famousAdapter = new PrivateMovieAdapter(this, famousData);
		listViewFamous.setAdapter(famousAdapter);
		pointAdapter = new MarketAdapter(this, pointData);
		listViewPoint.setAdapter(pointAdapter);
		infoAdapter = new MarketInfoAdapter(this, infoData);
		listViewInfo.setAdapter(infoAdapter);
		privateAdpater = new IndexPrivateAdpater(this, privateData);
		listViewPrivate.setAdapter(privateAdpater);
		mgAdapter = new IndexSearchMgAdapter(this, mgData);
		listViewMg.setAdapter(mgAdapter);
		peraccountAdapter = new TraderListAdapter(this, peraccountData);
		listViewPeraccount.setAdapter(peraccountAdapter);
		businessAdapter = new CompanyAdapter(this, businessData);
		listViewBusinessdepart.setAdapter(businessAdapter);
	}
	
	/**
	 * 初始化数据,用来获得所有的数据
	 */
	private void initData() {
		// The dialog is shown on the UI thread before the task is queued. The task's try ends by
		// posting INIT_OK and its catch by posting INIT_ERROR, and the handler dismisses the
		// dialog for both.
		dialog.show();
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				StringBuffer buffer = new StringBuffer();
				buffer.append("http://www.fundsite.example/");
				buffer.append("app/index_initIndexSearch.do?");
				// Every space is removed before Uri.encode escapes the rest, so "big fund" is sent
				// as bigfund.
				buffer.append("keyWords=" + Uri.encode(editTextSearch.getText().toString().replaceAll(" ", "")));
				// Parsed rows go into these local lists rather than the fields. Nothing the
				// adapters read is touched off the UI thread; the lists are handed over in the
				// INIT_OK Runnable.
				final ArrayList<IndexProductInfo> newProducts = new ArrayList<IndexProductInfo>();
				final ArrayList<OnlineAccountCompany> newBusiness = new ArrayList<OnlineAccountCompany>();
				final ArrayList<IndexMgInfo> newMg = new ArrayList<IndexMgInfo>();
				final ArrayList<TraderSingle> newPeraccount = new ArrayList<TraderSingle>();
				final ArrayList<MarketViewPoint> newPoints = new ArrayList<MarketViewPoint>();
				final ArrayList<MarketInfo> newInfo = new ArrayList<MarketInfo>();
				final ArrayList<PrivateMovieInfo> newFamous = new ArrayList<PrivateMovieInfo>();
				final ArrayList<IndexCompanyInfo> newPrivate = new ArrayList<IndexCompanyInfo>();
				System.out.println(buffer.toString());
				try {
					String result = InternetRequest.executeGetRequest(buffer.toString());
					// A null result skips all parsing but still posts INIT_OK. Because onClick
					// emptied the lists first, every section then ends up hidden.
					if (result!=null) {
						JSONObject jsonObject = new JSONObject(result);
						privateNum = 1;
						// Page counters restart at 1 for the new keyword, so the first more click
						// on any section asks for page 2.
						productIndex = 1;
						famousIndex = 1;
						pointIndex = 1;
						infoIndex = 1;
						businessIndex = 1;
						mgIndex = 1;
						peraccountIndex = 1;
						privateIndex = 1;
						// success is compared as a string. Any value other than true skips both
						// arrays and still posts INIT_OK with empty lists.
						if (jsonObject.getString("success").equals("true")) {
							// getJSONArray throws when the key is absent. A response without msg,
							// or later without pageNum, goes to the catch and none of its rows are
							// kept.
							JSONArray msg = jsonObject.getJSONArray("msg");
							if(msg!=null&&msg.length()>0){
								for(int i=0;i<msg.length();i++){
									JSONObject obj = msg.getJSONObject(i);
									// col is the section code for the row: 1 product, 2 business,
									// 3 manager, 4 trader account, 5 point, 7 info, 8 famous, 9
									// private company. Any other code, 6 included, is skipped. The
									// other colN keys are positional, and their meaning depends on
									// that code.
									switch (Integer.parseInt(obj.getString("col"))) {
									case 1:	//其他产品
										newProducts.add(new IndexProductInfo(obj.getString("col2"), obj.getString("col3"), obj.getString("col5"), obj.getString("col6"), obj.getString("col7"), obj.getString("col9")));;
										break;
									case 2:		//商务部
										// Image paths have every /hby/ occurrence removed and the
										// site root prepended. For example, /hby/upload/a.jpg
										// becomes the root followed by upload/a.jpg.
										newBusiness.add(new OnlineAccountCompany(obj.getString("col2"), "http://www.fundsite.example/"+obj.getString("col10").replaceAll("/hby/", ""), obj.getString("col3"), obj.getString("col6"), obj.getString("col4"), obj.getString("col8")));
										break;
									case 3:		//私募经理
										newMg.add(new IndexMgInfo(obj.getString("col2"), obj.getString("col3"), obj.getString("col4"), obj.getString("col5"), obj.getString("col7"), obj.getString("col8"), obj.getString("col9"), obj.getString("col10"), "http://www.fundsite.example/"+obj.getString("col11").replaceAll("/hby/", ""), obj.getString("col12")));
										break;
									case 4:		//交易员账户
										// Only some TraderSingle fields come from the row: col13
										// is parsed as an int and col8 as a float, and the rest
										// are passed as strings. The remaining arguments are null
										// or zero. A non-numeric col13 or col8 throws and loses
										// the whole response.
										newPeraccount.add(new TraderSingle(obj.getString("col6"), obj.getString("col2"), obj.getString("col3"), null, null, null, null, null, 0, obj.getString("col10"), 0, Integer.parseInt(obj.getString("col13")), "http://www.fundsite.example/"+obj.getString("col4").replaceAll("/hby/", ""), null, obj.getString("col9"), Float.parseFloat(obj.getString("col8")), null));
										break;
									case 5:		//权威点评
										newPoints.add(new MarketViewPoint(obj.getString("col2"), obj.getString("col3"), obj.getString("col5"), obj.getString("col11"), obj.getString("col7"),  "http://www.fundsite.example/"+obj.getString("col10").replaceAll("/hby/", ""), obj.getString("col4"), null, null, obj.getString("col8"),null));
										break;
									case 7:		//市场干货
										// col2 and col7 must be integer strings. When
										// StringUtil.isNull accepts col5, the summary passed is --
										// instead.
										newInfo.add(new MarketInfo(Integer.parseInt(obj.getString("col2")), Integer.parseInt(obj.getString("col7")), obj.getString("col10"), StringUtil.isNull(obj.getString("col5"))?"--":obj.getString("col5"), obj.getString("col3"), obj.getString("col6"), "http://www.fundsite.example/"+obj.getString("col9").replaceAll("/hby/", ""), null));
										break;
									case 8:		//显露之家
										// col8 and col5 are parsed as ints, and both image and
										// video arguments after the title image are null in this
										// combined result.
										newFamous.add(new PrivateMovieInfo(Integer.parseInt(obj.getString("col8")), obj.getString("col3"), obj.getString("col10"), Integer.parseInt(obj.getString("col5")), "http://www.fundsite.example/"+obj.getString("col13").replaceAll("/hby/", ""), null, obj.getString("col12"), null));
										break;
									case 9:		//个人公司
										newPrivate.add(new IndexCompanyInfo(obj.getString("col2"), obj.getString("col3"), obj.getString("col4"), obj.getString("col5"), obj.getString("col6"), obj.getString("col7"), obj.getString("col8"), obj.getString("col9"), "http://www.fundsite.example/"+obj.getString("col10").replaceAll("/hby/", ""), obj.getString("col11"), obj.getString("col12")));
										break;
									default:
										break;
									}
								}
							}
							
							// Totals come from a separate array keyed by the same col codes. Only
							// codes present there overwrite a total; the rest keep their current
							// value.
							JSONArray pageArray = jsonObject.getJSONArray("pageNum");
							if (pageArray!=null&&pageArray.length()>0) {
								for (int i = 0; i < pageArray.length(); i++) {
									JSONObject obj = pageArray.getJSONObject(i);
									switch (Integer.parseInt(obj.getString("col"))) {
									case 1:	//其他产品
										productNum = Integer.parseInt(obj.getString("num"));
										break;
									case 2:		//商务部
										businessNum = Integer.parseInt(obj.getString("num"));
										break;
									case 3:		//私募经理
										mgNum = Integer.parseInt(obj.getString("num"));
										break;
									case 4:		//交易员账户
										peraccountNum = Integer.parseInt(obj.getString("num"));
										break;
									case 5:		//权威点评
										pointNum = Integer.parseInt(obj.getString("num"));
										break;
									case 7:		//市场干货
										infoNum = Integer.parseInt(obj.getString("num"));
										break;
									case 8:		//显露之家
										famousNum = Integer.parseInt(obj.getString("num"));
										break;
									case 9:		//个人公司
										privateNum = Integer.parseInt(obj.getString("num"));
										break;
									default:
										break;
									}
								}
							}
						}
					}
					// Sent even when nothing was parsed, so the dialog is still dismissed and
					// empty sections are hidden.
					handler.obtainMessage(INIT_OK, new Runnable() {
						@Override
						public void run() {
							productData.addAll(newProducts);
							businessData.addAll(newBusiness);
							mgData.addAll(newMg);
							peraccountData.addAll(newPeraccount);
							pointData.addAll(newPoints);
							infoData.addAll(newInfo);
							famousData.addAll(newFamous);
							privateData.addAll(newPrivate);
						}
					}).sendToTarget();
				}catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(INIT_ERROR);
				}
			}
		});
	}

	/** Shows every section's list as it now stands. */
	private void notifyAdapters() {
		// Called only on the UI thread, from onClick before a search and from the handler after
		// rows are appended.
		productAdater.notifyDataSetChanged();
		famousAdapter.notifyDataSetChanged();
		pointAdapter.notifyDataSetChanged();
		infoAdapter.notifyDataSetChanged();
		privateAdpater.notifyDataSetChanged();
		mgAdapter.notifyDataSetChanged();
		peraccountAdapter.notifyDataSetChanged();
		businessAdapter.notifyDataSetChanged();
	}

	/**
	 * Hands rows parsed on a worker thread to the UI thread, where they are added to the list in
	 * the same INIT_OK message that notifies the adapters.
	 */
	private <T> void sendRows(final ArrayList<T> target, final ArrayList<T> rows) {
		handler.obtainMessage(INIT_OK, new Runnable() {
			@Override
			public void run() {
				// target is one of the field lists. Appending keeps earlier pages, so a more click
				// grows the section instead of replacing it.
				target.addAll(rows);
			}
		}).sendToTarget();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Each section has a container, a count label, a list and a more control. onClick tells
		// the controls apart by these same view ids.
		viewReturn = findViewById(R.id.view_return);
		viewReturn.setOnClickListener(this);
		editTextSearch = (EditText) findViewById(R.id.editText_search);
		buttonSearch = (Button) findViewById(R.id.button_search);
		layoutProduct = (LinearLayout) findViewById(R.id.linearLayout_product);
		textViewProductNum = (TextView) findViewById(R.id.textView_product_num);
		listViewProduct = (MyListView) findViewById(R.id.listView_product);
		layoutProductMore = (LinearLayout) findViewById(R.id.linearlayout_product_more);
		layoutPoint = (LinearLayout) findViewById(R.id.linearLayout_point);
		textViewPointNum = (TextView) findViewById(R.id.textView_point_num);
		listViewPoint = (MyListView) findViewById(R.id.listView_point);
		layoutPointMore = (LinearLayout) findViewById(R.id.linearlayout_point_more);
		layoutInfo = (LinearLayout) findViewById(R.id.linearLayout_info);
		textViewInfoNum = (TextView) findViewById(R.id.textView_info_num);
		listViewInfo = (MyListView) findViewById(R.id.listView_info);
		layoutInfoMore = (LinearLayout) findViewById(R.id.linearlayout_info_more);
		layoutFamous = (LinearLayout) findViewById(R.id.linearLayout_famous);
		textViewFamousNum = (TextView) findViewById(R.id.textView_famous_num);
		listViewFamous = (MyGridView) findViewById(R.id.listView_famous);
		layoutFamousMore = (LinearLayout) findViewById(R.id.linearlayout_famous_more);
		layoutPrivate = (LinearLayout) findViewById(R.id.linearLayout_private);
		textViewPrivateNum = (TextView) findViewById(R.id.textView_private_num);
		listViewPrivate = (MyListView) findViewById(R.id.listView_private);
		layoutPrivateMore = (LinearLayout) findViewById(R.id.linearlayout_private_more);
		layoutMg = (LinearLayout) findViewById(R.id.linearLayout_mg);
		textViewMgNum = (TextView) findViewById(R.id.textView_mg_num);
		listViewMg = (MyListView) findViewById(R.id.listView_mg);
		layoutMgMore = (LinearLayout) findViewById(R.id.linearlayout_mg_more);
		layoutPeraccount = (LinearLayout) findViewById(R.id.linearLayout_peraccount);
		textViewPeraccountNum = (TextView) findViewById(R.id.textView_peraccount_num);
		listViewPeraccount = (MyListView) findViewById(R.id.listView_peraccount);
		layoutPeraccountMore = (LinearLayout) findViewById(R.id.linearlayout_peraccount_more);
		layoutBusinessdepart = (LinearLayout) findViewById(R.id.linearLayout_businessdepart);
		textViewBusinessNum = (TextView) findViewById(R.id.textView_business_num);
		listViewBusinessdepart = (MyListView) findViewById(R.id.listView_businessdepart);
		layoutBusinessdepartMore = (LinearLayout) findViewById(R.id.linearlayout_businessdepart_more);
		
		// The search button, the back view and the eight more controls all use this activity as
		// listener, and onClick switches on the clicked view's id.
		buttonSearch.setOnClickListener(this);
		layoutProductMore.setOnClickListener(this);
		layoutPointMore.setOnClickListener(this);
		layoutInfoMore.setOnClickListener(this);
		layoutPrivateMore.setOnClickListener(this);
		layoutFamousMore.setOnClickListener(this);
		layoutPeraccountMore.setOnClickListener(this);
		layoutMgMore.setOnClickListener(this);
		layoutBusinessdepartMore.setOnClickListener(this);
		
		// position indexes productData, the list this list view's adapter wraps. Both change only
		// on the UI thread before notifyDataSetChanged.
		listViewProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(IndexSearchActivity.this, ProductDetailActivity.class);
				intent.putExtra("fundId", productData.get(position).getProductId());
				// The transition is handed to AnimationUtil.setLayout before startActivity, the
				// same way as in every row listener except the info list.
				AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
				startActivity(intent);
			}
		});
		
		listViewFamous.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The famous detail screen is opened with the row's periodical and, as sequences,
				// the row's getTimes() value.
				Intent intentMovieDetail = new Intent(IndexSearchActivity.this, FamousDetailActivity.class);
				intentMovieDetail.putExtra("periodical", famousData.get(position).getPeriodical());
				intentMovieDetail.putExtra("sequences", famousData.get(position).getTimes());
				AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
				startActivity(intentMovieDetail);
			}
		});
		listViewPoint.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intentPoint = new Intent(IndexSearchActivity.this, MarketPointDetailActivity.class);
				// The point detail screen receives the point id as vId together with the digest
				// text.
				intentPoint.putExtra("vId", pointData.get(position).getPointId());
				intentPoint.putExtra("digest", pointData.get(position).getDigest());
				AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
				startActivity(intentPoint);
			}
		});
		listViewInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intentInfo = new Intent(IndexSearchActivity.this, MarketInfoDetailAcitivty.class);
				// The whole MarketInfo is passed as a Serializable extra, and its id is also sent
				// separately as vId.
				intentInfo.putExtra("info", (Serializable)infoData.get(position));
				intentInfo.putExtra("vId", infoData.get(position).getInfoId());
				startActivity(intentInfo);
				// overridePendingTransition is called right after startActivity so the slide
				// applies to this launch.
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out); 
			}
		});
		listViewPrivate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intentCompany = new Intent(IndexSearchActivity.this, PerCompanyDetailActivity.class);
				intentCompany.putExtra("companyName", privateData.get(position).getCompanyName());
				intentCompany.putExtra("companyId", privateData.get(position).getCompanyId());
				// Profile and philosophy extras are sent as empty strings; only the company name
				// and id come from the row.
				intentCompany.putExtra("companyProfile", "");
				intentCompany.putExtra("philosopy", "");
				AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
				startActivity(intentCompany);
			}
		});
		listViewPeraccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intentPeraccount = new Intent(IndexSearchActivity.this, PerAccountDetailActivity.class);
				// The whole TraderSingle goes as a Serializable extra, and its user id is also
				// sent separately.
				intentPeraccount.putExtra("traderSingle", (Serializable)peraccountData.get(position));
				intentPeraccount.putExtra("userId", peraccountData.get(position).getUserID());
				AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
				startActivity(intentPeraccount);
			}
		});
		listViewMg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intentMg = new Intent(IndexSearchActivity.this, PerMgDetailActivity.class);
				// The manager detail screen receives the manager id and fund id from the row;
				// profile and philosophy are empty strings.
				intentMg.putExtra("personnelId", mgData.get(position).getMgId());
				intentMg.putExtra("companyProfile", "");
				intentMg.putExtra("philosopy", "");
				intentMg.putExtra("fundId", mgData.get(position).getFundId());
				AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
				startActivity(intentMg);
			}
		});
		listViewBusinessdepart.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intentBusiness = new Intent(IndexSearchActivity.this, CompanyDetailActivity.class);
				intentBusiness.putExtra("name", businessData.get(position).getTitle());
				intentBusiness.putExtra("id", businessData.get(position).getId());
				// type is forwarded from this activity's own launch intent, or 2 when that intent
				// has no type extra.
				intentBusiness.putExtra("type", getIntent().getIntExtra("type", 2));
				AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
				startActivity(intentBusiness);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// finish runs first and the slide is set right after it, so the animation applies to
		// closing this screen.
		case R.id.view_return:
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			break;
		case R.id.button_search:	//点击搜索
			// Lists are emptied and adapters notified before the request so old rows disappear at
			// once. The INIT_OK Runnable only calls addAll, so without this clear the new results
			// would be appended to the old ones.
			productData.clear();	//清空所有数据
			famousData.clear();
			pointData.clear();
			infoData.clear();
			businessData.clear();
			mgData.clear();
			peraccountData.clear();
			privateData.clear();
			notifyAdapters();
			initData();
			break;
		case R.id.linearlayout_product_more:	//点击产品模块更多控件
			// Each more control shows the dialog here, not inside its more method. The handler
			// dismisses it when that request's message arrives.
			dialog.show();
			productMoreClick();
			break;
		case R.id.linearlayout_famous_more:		//点击显露之家更多控件
			dialog.show();
			famousMoreClick();
			break;
		case R.id.linearlayout_private_more:		//点击个人公司更多模块
			dialog.show();
			privateMoreClick();
			break;
		case R.id.linearlayout_mg_more:		//点击私募更多
			dialog.show();
			mgMoreClick();
			break;
		case R.id.linearlayout_point_more:		//点击观点更多
			dialog.show();
			pointMoreClick();
			break;
		case R.id.linearlayout_info_more:		//点击市场干货更多
			dialog.show();
			infoMoreClick();
			break;
		case R.id.linearlayout_peraccount_more:	//点击交易员账户更多
			dialog.show();
			peraccountMoreClick();
			break;
		case R.id.linearlayout_businessdepart_more:	//点击商务部更多
			dialog.show();
			businessMoreClick();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 产品模块下点击更多
	 */
	private void productMoreClick() {
		// The page counter is advanced on the UI thread before the request is queued. It stays
		// advanced if the request fails, so the next click asks for the page after it.
		productIndex++;
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				
				StringBuffer buffer = new StringBuffer();
				buffer.append("http://www.fundsite.example/");
				buffer.append("app/index_ajaxIndexSearchInfo.do?");
				buffer.append("type=1");
				// The keyword is read from the field when the URL is built, so text typed since
				// the last search is the keyword used for this page.
				buffer.append("&keyWords="+Uri.encode(editTextSearch.getText().toString().replaceAll(" ", "")));
				// pageSize is fixed at 10, matching the handler's xIndex*10 test that decides
				// whether more stays visible.
				buffer.append("&pageNum="+productIndex);
				buffer.append("&pageSize=10");
				final ArrayList<IndexProductInfo> rows = new ArrayList<IndexProductInfo>();
				System.out.println(buffer.toString());
				try {
					String result = InternetRequest.executeGetRequest(buffer.toString());
					if (result!=null) {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getString("success").equals("true")) {
							// This endpoint nests rows under msg.page and uses named keys, unlike
							// the combined search's flat msg array of colN fields.
							JSONArray pageArr = jsonObject.getJSONObject("msg").getJSONArray("page");
							if(pageArr!=null&&pageArr.length()>0){
								for(int i=0;i<pageArr.length();i++){
									JSONObject obj = pageArr.getJSONObject(i);
									// fund_type and strategy are replaced by -1 when
									// StringUtil.isNull accepts them.
									rows.add(new IndexProductInfo(obj.getString("fund_id"), obj.getString("fund_short_name"), StringUtil.isNull(obj.getString("fund_type"))?"-1":obj.getString("fund_type"), StringUtil.isNull(obj.getString("strategy"))?"-1":obj.getString("strategy"), obj.getString("fund_status"), obj.getString("price_date")));;
								}
							}
						}
					}
					// Posted even when success is not true, so the dialog is dismissed and the
					// section keeps the rows it already had.
					sendRows(productData, rows);
				}catch (Exception e) {
					e.printStackTrace();
					// A failed page adds nothing. The handler only dismisses the dialog, so the
					// section and its more control stay as they were.
					handler.sendEmptyMessage(INIT_ERROR);
				}
			}
		});
	}
	
	/**
	 * 点击权威点评下更多
	 */
	private void pointMoreClick() {
		pointIndex++;
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				
				StringBuffer buffer = new StringBuffer();
				buffer.append("http://www.fundsite.example/");
				buffer.append("app/index_ajaxIndexSearchInfo.do?");
				// Type codes sent to this endpoint are the same col codes the combined search
				// uses: 5 is the point section.
				buffer.append("type=5");
				buffer.append("&keyWords="+Uri.encode(editTextSearch.getText().toString().replaceAll(" ", "")));
				buffer.append("&pageNum="+pointIndex);
				buffer.append("&pageSize=10");
				final ArrayList<MarketViewPoint> rows = new ArrayList<MarketViewPoint>();
				System.out.println(buffer.toString());
				try {
					String result = InternetRequest.executeGetRequest(buffer.toString());
					if (result!=null) {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getString("success").equals("true")) {
							JSONArray pageArr = jsonObject.getJSONObject("msg").getJSONArray("page");
							// The nested publishDate.time long is passed to DataConvert, and the
							// string it returns becomes the date field.
							DataConvert convert = DataConvert.getInstance();
							if(pageArr!=null&&pageArr.length()>0){
								for(int i=0;i<pageArr.length();i++){
									JSONObject obj = pageArr.getJSONObject(i);
									rows.add(new MarketViewPoint(obj.getString("id"), obj.getString("title"), convert.getDataOne(obj.getJSONObject("publishDate").getLong("time")), obj.getString("userName"), obj.getString("views"), "http://www.fundsite.example/"+obj.getString("avatarImg").replaceAll("/hby/", ""), obj.getString("content"), null, null,  obj.getString("authorId"),null));
								
								}
							}
						}
					}
					// Rows are appended to pointData in the handler and all sections are then
					// redrawn.
					sendRows(pointData, rows);
				}catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(INIT_ERROR);
				}
			}
		});
	}
	
	/**
	 * 点击市场干货
	 */
	private void infoMoreClick() {
		infoIndex++;
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				
				StringBuffer buffer = new StringBuffer();
				buffer.append("http://www.fundsite.example/");
				buffer.append("app/index_ajaxIndexSearchInfo.do?");
				// Type 7 selects the info section.
				buffer.append("type=7");
				buffer.append("&keyWords="+Uri.encode(editTextSearch.getText().toString().replaceAll(" ", "")));
				buffer.append("&pageNum="+infoIndex);
				buffer.append("&pageSize=10");
				final ArrayList<MarketInfo> rows = new ArrayList<MarketInfo>();
				System.out.println(buffer.toString());
				try {
					String result = InternetRequest.executeGetRequest(buffer.toString());
					if (result!=null) {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getString("success").equals("true")) {
							JSONArray pageArr = jsonObject.getJSONObject("msg").getJSONArray("page");
							DataConvert convert = DataConvert.getInstance();
							if(pageArr!=null&&pageArr.length()>0){
								for(int i=0;i<pageArr.length();i++){
									JSONObject obj = pageArr.getJSONObject(i);
									// id and reads must be integer strings. intro falls back to --
									// when StringUtil.isNull accepts it, and addDate.time goes
									// through DataConvert.
									rows.add(new MarketInfo(Integer.parseInt(obj.getString("id")), Integer.parseInt(obj.getString("reads")), obj.getString("content"), StringUtil.isNull(obj.getString("intro"))?"--":obj.getString("intro"), obj.getString("title"), convert.getDataOne(obj.getJSONObject("addDate").getLong("time")), "http://www.fundsite.example/"+obj.getString("imgPath").replaceAll("/hby/", ""), null));
								}
							}
						}
					}
					sendRows(infoData, rows);
				}catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(INIT_ERROR);
				}
			}
		});
	}
	
	/**
	 * 点击显露之家
	 */
	private void famousMoreClick() {
		famousIndex++;
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				
				StringBuffer buffer = new StringBuffer();
				buffer.append("http://www.fundsite.example/");
				buffer.append("app/index_ajaxIndexSearchInfo.do?");
				// Type 8 selects the famous section.
				buffer.append("type=8");
				buffer.append("&keyWords="+Uri.encode(editTextSearch.getText().toString().replaceAll(" ", "")));
				buffer.append("&pageNum="+famousIndex);
				buffer.append("&pageSize=10");
				final ArrayList<PrivateMovieInfo> rows = new ArrayList<PrivateMovieInfo>();
				System.out.println(buffer.toString());
				try {
					String result = InternetRequest.executeGetRequest(buffer.toString());
					if (result!=null) {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getString("success").equals("true")) {
							JSONArray pageArr = jsonObject.getJSONObject("msg").getJSONArray("page");
							if(pageArr!=null&&pageArr.length()>0){
								for(int i=0;i<pageArr.length();i++){
									JSONObject obj = pageArr.getJSONObject(i);
									// periodical and sequences must be integer strings. This page
									// fills the big image and video fields that the combined
									// search passes as null.
									rows.add(new PrivateMovieInfo(Integer.parseInt(obj.getString("periodical")), obj.getString("title"), obj.getString("userName"), Integer.parseInt(obj.getString("sequences")), "http://www.fundsite.example/"+obj.getString("titleImg").replaceAll("/hby/", ""), "http://www.fundsite.example/"+obj.getString("wxbigImg").replaceAll("/hby/", ""), obj.getString("views"), obj.getString("wxvideoUrl")));
								}
							}
						}
					}
					sendRows(famousData, rows);
				}catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(INIT_ERROR);
				}
			}
		});
	}
	
	/**
	 * 点击交易员账号更多
	 */
	private void peraccountMoreClick() {
		peraccountIndex++;
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				
				StringBuffer buffer = new StringBuffer();
				buffer.append("http://www.fundsite.example/");
				buffer.append("app/index_ajaxIndexSearchInfo.do?");
				// Type 4 selects the trader account section.
				buffer.append("type=4");
				buffer.append("&keyWords="+Uri.encode(editTextSearch.getText().toString().replaceAll(" ", "")));
				buffer.append("&pageNum="+peraccountIndex);
				buffer.append("&pageSize=10");
				final ArrayList<TraderSingle> rows = new ArrayList<TraderSingle>();
				System.out.println(buffer.toString());
				try {
					String result = InternetRequest.executeGetRequest(buffer.toString());
					if (result!=null) {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getString("success").equals("true")) {
							JSONArray pageArr = jsonObject.getJSONObject("msg").getJSONArray("page");
							if(pageArr!=null&&pageArr.length()>0){
								for(int i=0;i<pageArr.length();i++){
									JSONObject obj = pageArr.getJSONObject(i);
									// Only perId is read from the row, from col6. The other set
									// fields get empty strings or zero, whereas the combined
									// search fills them from the row.
									TraderSingle single = new TraderSingle();
									single.setPerId(obj.getString("col6"));
									single.setUserID("");
									single.setUserName("");
									single.setAccount("");
									single.setTrasactionKind(0);
									single.setImgUrl("");
									single.setEquityTime("");
									single.setEquity(0.0f);
									rows.add(single);
								}
							}
						}
					}
					sendRows(peraccountData, rows);
				}catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(INIT_ERROR);
				}
			}
		});
	}
	
	/**
	 * 点击商务部更多
	 */
	private void businessMoreClick() {
		// The business counter advances before the request, as in the other more methods.
		businessIndex++;
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				
				StringBuffer buffer = new StringBuffer();
				buffer.append("http://www.fundsite.example/");
				buffer.append("app/index_ajaxIndexSearchInfo.do?");
				// Type 2 selects the business section.
				buffer.append("type=2");
				buffer.append("&keyWords="+Uri.encode(editTextSearch.getText().toString().replaceAll(" ", "")));
				buffer.append("&pageNum="+businessIndex);
				buffer.append("&pageSize=10");
				final ArrayList<OnlineAccountCompany> rows = new ArrayList<OnlineAccountCompany>();
				System.out.println(buffer.toString());
				try {
					String result = InternetRequest.executeGetRequest(buffer.toString());
					if (result!=null) {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getString("success").equals("true")) {
							JSONArray pageArr = jsonObject.getJSONObject("msg").getJSONArray("page");
							if(pageArr!=null&&pageArr.length()>0){
								for(int i=0;i<pageArr.length();i++){
									JSONObject obj = pageArr.getJSONObject(i);
									// The last constructor argument is null here, where the
									// combined search passes col8. The photo path is rewritten the
									// same way as the other images.
									rows.add(new OnlineAccountCompany(obj.getString("id"), "http://www.fundsite.example/"+obj.getString("photo").replaceAll("/hby/", ""), obj.getString("companyName"), obj.getString("parentName"), obj.getString("address"), null));
								}
							}
						}
					}
					sendRows(businessData, rows);
				}catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(INIT_ERROR);
				}
			}
		});
	}
	
	/**
	 * 点击个人公司更多
	 */
	private void privateMoreClick() {
		// The private company counter advances before the request, as in the other more methods.
		privateIndex++;
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				
				StringBuffer buffer = new StringBuffer();
				buffer.append("http://www.fundsite.example/");
				buffer.append("app/index_ajaxIndexSearchInfo.do?");
				// Type 9 selects the private company section.
				buffer.append("type=9");
				buffer.append("&keyWords="+Uri.encode(editTextSearch.getText().toString().replaceAll(" ", "")));
				buffer.append("&pageNum="+privateIndex);
				buffer.append("&pageSize=10");
				final ArrayList<IndexCompanyInfo> rows = new ArrayList<IndexCompanyInfo>();
				System.out.println(buffer.toString());
				try {
					String result = InternetRequest.executeGetRequest(buffer.toString());
					if (result!=null) {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getString("success").equals("true")) {
							JSONArray pageArr = jsonObject.getJSONObject("msg").getJSONArray("page");
							if(pageArr!=null&&pageArr.length()>0){
								for(int i=0;i<pageArr.length();i++){
									JSONObject obj = pageArr.getJSONObject(i);
									// The third argument is null and the tenth is null, where the
									// combined search passes col4 and col11. The other named
									// fields fill the same positions.
									rows.add(new IndexCompanyInfo(obj.getString("fund_id"), obj.getString("company_name"), null, obj.getString("company_type"), obj.getString("fund_name"), obj.getString("fund_status"), obj.getString("nav"), obj.getString("company_id"), "http://www.fundsite.example/"+obj.getString("avatarImg").replaceAll("/hby/", ""), null, obj.getString("price_date")));
								}
							}
						}
					}
					sendRows(privateData, rows);
				}catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(INIT_ERROR);
				}
			}
		});
	}
	
	/**
	 * 点击私募经理更多
	 */
	private void mgMoreClick() {
		// The manager counter advances before the request, as in the other more methods.
		mgIndex++;
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				
				StringBuffer buffer = new StringBuffer();
				buffer.append("http://www.fundsite.example/");
				buffer.append("app/index_ajaxIndexSearchInfo.do?");
				// Type 3 selects the manager section.
				buffer.append("type=3");
				buffer.append("&keyWords="+Uri.encode(editTextSearch.getText().toString().replaceAll(" ", "")));
				buffer.append("&pageNum="+mgIndex);
				buffer.append("&pageSize=10");
				final ArrayList<IndexMgInfo> rows = new ArrayList<IndexMgInfo>();
				System.out.println(buffer.toString());
				try {
					String result = InternetRequest.executeGetRequest(buffer.toString());
					if (result!=null) {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getString("success").equals("true")) {
							JSONArray pageArr = jsonObject.getJSONObject("msg").getJSONArray("page");
							if(pageArr!=null&&pageArr.length()>0){
								for(int i=0;i<pageArr.length();i++){
									JSONObject obj = pageArr.getJSONObject(i);
									// The ten named fields fill the same constructor positions as
									// col2 through col12 in the combined search, with the photo
									// path rewritten to the site root.
									rows.add(new IndexMgInfo(obj.getString("personnel_id"), obj.getString("personnel_name"), obj.getString("profession_background"), obj.getString("fund_id"), obj.getString("nav"), obj.getString("company_name"), obj.getString("fund_name"), obj.getString("fund_status"), "http://www.fundsite.example/"+obj.getString("photo").replaceAll("/hby/", ""), obj.getString("price_date")));
								}
							}
						}
					}
					// Rows are appended to mgData in the handler, and every section's visibility
					// and count label is then recomputed.
					sendRows(mgData, rows);
				}catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(INIT_ERROR);
				}
			}
		});
	}
}
