/*
 * Shows the details and yield chart of one product, picked by the "fundId" intent extra. onCreate
 * finds the views, builds the chart renderer and the point popup, then calls getDetail. getDetail
 * fetches the product JSON on an executor thread and builds detail; on success it starts downData,
 * which fetches the chart series on a second thread. Each background task posts to handler, which
 * runs on the main thread: INIT_DETAIL_OK fills the text fields and manager chips, and DRAW_CHART
 * draws the chart with addACE. The fields detail, list, xy1 and hsXy are written by the background
 * tasks and read on the main thread by handler and the click listeners.
 */
package com.normero.activity.shaidan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normero.activity.financeproducts.FPCompanyIntroActivity;
import com.normero.activity.financeproducts.FPIntroduceActivity;
import com.normero.activity.financeproducts.FPManagerActivity;
import com.normero.activity.financeproducts.FPTeamIntroduceActivity;
import com.normero.activity.main.ActivityControl;
import com.normero.activity.user.R;
import com.normero.common.DataConvert;
import com.normero.common.ImageSpanTool;
import com.normero.common.InternetRequest;
import com.normero.common.JsonParse;
import com.normero.common.LineSeries;
import com.normero.constants.ShareAddressConstants;
import com.normero.entity.financeproduct.FPTeamIntroduce;
import com.normero.entity.shaidan.FProductShow;
import com.normero.entity.shaidan.PerProductDetail;
import com.normero.parse.ProductParse;
import com.normero.tool.AnimationUtil;
import com.normero.tool.PhoneTool;
import com.normero.tool.ShareUtil;
import com.normero.tool.StringUtil;
import com.normero.tool.TimeTool;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.achartengine.GraphicalView;
import org.achartengine.chart.LineChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProductDetailActivity extends Activity implements OnClickListener{
	/**
	 * Message codes sent by the background tasks and switched on in handler. DRAW_CHART comes from
	 * downData and INIT_DETAIL_OK from getDetail.
	 */
	protected static final int DRAW_CHART = 0;
	protected static final int INIT_DETAIL_OK = 1;
	private Button btnReturn;
	private View viewShare;
	private TextView textViewName;
	private TextView textViewEquity;
	private TextView textViewEquityTime;
	private TextView textViewCreateTime;
	private TextView textViewYield;
	private TextView textViewStatus;
	private TextView textViewCompany;
	private LinearLayout layoutMg;
	private LinearLayout chartView;
	private RelativeLayout relativeLayout1;
	private RelativeLayout relativeLayout2;
	private RelativeLayout relativeLayout3;
	private RelativeLayout relativeLayout4;
	private RelativeLayout relativeLayout5;
	private RelativeLayout relativeLayout6;
	private RelativeLayout relativeLayout7;
	private RelativeLayout relativeLayout8;
	private RelativeLayout relativeLayoutOrder;
	/**
	 * Stays null until getDetail parses a response whose success flag is "true", so the click
	 * cases that need it check for null first.
	 */
	private PerProductDetail detail;
	/**
	 * Chart points in the order downData's parser returned them. addACE sorts only a copy, because
	 * the popup uses a chart point index directly as an index into this list.
	 */
	private ArrayList<FProductShow> list = null;
	/**
	 * Kept after addACE so the chart click listener can turn a data point into screen pixels.
	 */
	private LineChart xychart;
	/**
	 * Second series in the dataset; it gets the second renderer colour.
	 */
	private XYSeries hsXy;
	/**
	 * First series in the dataset; it gets the first renderer colour (product_line_color).
	 */
	private XYSeries xy1;
	/**
	 * Styled once in initRenderer; addACE sets its axis ranges from the data before each draw.
	 */
	private XYMultipleSeriesRenderer renderer;
	private PopupWindow popupWindow;
	private TextView textviewTradingDt;
	private TextView textviewCurrentEquity;
	private JsonParse jsonParse;
	private ProgressDialog progressDialog;
	private ExecutorService executorService;
	private Button buttonOrder;
	//设置显示数值的格式
	private	DecimalFormat	decimalFormat=new	DecimalFormat("#0.00");
	/**
	 * Created as a field initializer, so it is bound to the main thread that creates the activity.
	 * Both message types touch views and dismiss the progress dialog here.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case DRAW_CHART:
				// An empty or missing list hides the chart area. addACE reads list.get(0) and the
				// last element, so it needs at least one point.
				if(list != null && list.size() > 0){
					addACE();
				}else{
					chartView.setVisibility(View.GONE);
				}
				// Both messages dismiss the dialog, so it closes after whichever one arrives last.
				progressDialog.dismiss();
				break;
			case INIT_DETAIL_OK:
				// detail is null after a network failure, an exception or a false success flag;
				// then the fields keep their layout text and only the dialog closes.
				if(detail != null){
					textViewName.setText(detail.getProductName());
					ImageSpanTool.setText(ProductDetailActivity.this, 
							btnReturn.getText().toString(), 
							btnReturn);
					textViewEquity.setText(String.valueOf(detail.getEquity()));
					textViewEquityTime.setText(detail.getEquityTime());
					textViewCreateTime.setText(detail.getCreateTime());
					// Builds one bordered chip per manager. The loop index is stored as the tag so
					// the click listener can look the manager up again in detail's team list.
					if(detail.getTeamArr().size() > 0){
						for(int i = 0; i < detail.getTeamArr().size(); i++){
							TextView mgView = new TextView(ProductDetailActivity.this);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT, 
						    		LinearLayout.LayoutParams.WRAP_CONTENT);
							// The first chip has no left margin; each later chip is spaced 10 px
							// from the one before it.
							if(i != 0){
					    		params.leftMargin = 10;
					    	}
							mgView.setTag(i);
							mgView.setPadding(5, 5, 5, 5);
							mgView.setLayoutParams(params);
							mgView.setTextSize(16f);
							mgView.setText(((FPTeamIntroduce) detail.getTeamArr().get(i)).getName());
							mgView.setTextColor(getResources().getColor(R.color.navigation_color));
							mgView.setBackgroundResource(R.drawable.textview_bolder_blue);
							// Opens the manager page with that manager's user id, plus the company
							// profile, philosophy and this page's fundId.
							mgView.setOnClickListener(new OnClickListener(){
								@Override
								public void onClick(View v) {
									Intent intentMg = new Intent(
											ProductDetailActivity.this, 
											PerMgDetailActivity.class);
									intentMg.putExtra("personnelId", 
											((FPTeamIntroduce) detail
													.getTeamArr().get((Integer) v.getTag()))
													.getUserId());
									intentMg.putExtra("companyProfile", 
											detail.getCompanyProfile());
									intentMg.putExtra("philosopy", 
											detail.getPhilosopy());
									intentMg.putExtra("fundId", 
											getIntent().getStringExtra("fundId"));
									AnimationUtil.setLayout(
											R.anim.slide_right_in, 
											R.anim.slide_left_out);
									startActivity(intentMg);
								}
							});
							layoutMg.addView(mgView);
						}
					}else{
						// With no managers, a single plain "--" text is shown; it has no tag and
						// no click listener.
						TextView mgView = new TextView(ProductDetailActivity.this);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT, 
					    		LinearLayout.LayoutParams.WRAP_CONTENT);
						mgView.setText("--");
						mgView.setTextColor(getResources().getColor(R.color.navigation_color));
						mgView.setLayoutParams(params);
						layoutMg.addView(mgView);
					}
					// The yield is scaled by 100 and formatted to two decimals, e.g. 0.05 becomes
					// "5.00".
					textViewYield.setText(decimalFormat.format(detail.getYield() * 100));
					textViewCompany.setText(detail.getCompanyName());
					// "--" is the placeholder getDetail stores for an empty company name. In that
					// case the label loses its background and padding.
					if(detail.getCompanyName().equals("--")){
						textViewCompany.setBackgroundColor(Color.TRANSPARENT);
						textViewCompany.setPadding(0, 0, 0, 0);
					}
					// Only fund status 2 shows the order row and the "open running" label. Every
					// other value, including the 0 default for an empty status, shows "closed
					// running".
					if(detail.getProductStatus() == 2){
						relativeLayoutOrder.setVisibility(View.VISIBLE);
						textViewStatus.setText("开放运行");
					}else{
						textViewStatus.setText("封闭运行");
					}
				}
				progressDialog.dismiss();
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_detail);
		ActivityControl.add(this);
		// ProductParse supplies readProductShowJson, which downData uses to turn the chart
		// response into series.
		jsonParse = new ProductParse();
		// Used only by getDetail; downData starts its own thread.
		executorService = Executors.newCachedThreadPool();
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
		// The views must be found before the handler or click listeners use them. initRenderer
		// runs while list is still null, so its X-axis title branch is skipped here.
		initView();
		initRenderer();
		initPopuptWindow();
		// Runs last, because its results are written into views that initView has already looked
		// up.
		getDetail();
	}
	
	private void initView() {
		textViewEquity = (TextView) findViewById(R.id.textView_equity);
		textViewEquityTime = (TextView) findViewById(R.id.textView_equity_time);
		textViewCreateTime = (TextView) findViewById(R.id.textView_create_time);
		textViewYield = (TextView) findViewById(R.id.textView_yield);
		textViewStatus = (TextView) findViewById(R.id.textView_status);
		textViewCompany = (TextView) findViewById(R.id.textView_company);
		btnReturn = (Button) findViewById(R.id.button_return);
		textViewName = (TextView) findViewById(R.id.textView_name);
		viewShare = findViewById(R.id.view_share);
		viewShare.setOnClickListener(this);
		layoutMg = (LinearLayout) findViewById(R.id.linearLayout_mg);
		btnReturn.setOnClickListener(this);
		chartView = (LinearLayout) findViewById(R.id.chart_view);
		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout_1);
		relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout_2);
		relativeLayout3 = (RelativeLayout) findViewById(R.id.relativeLayout_3);
		relativeLayout4 = (RelativeLayout) findViewById(R.id.relativeLayout_4);
		relativeLayout5 = (RelativeLayout) findViewById(R.id.relativeLayout_5);
		relativeLayout6 = (RelativeLayout) findViewById(R.id.relativeLayout_6);
		relativeLayout7 = (RelativeLayout) findViewById(R.id.relativeLayout_7);
		relativeLayout8 = (RelativeLayout) findViewById(R.id.relativeLayout_8);
		relativeLayoutOrder = (RelativeLayout) findViewById(R.id.relativeLayout_order);
		buttonOrder = (Button) findViewById(R.id.button_order);
		textViewCompany.setOnClickListener(this);
		relativeLayout1.setOnClickListener(this);
		relativeLayout2.setOnClickListener(this);
		relativeLayout3.setOnClickListener(this);
		relativeLayout4.setOnClickListener(this);
		relativeLayout5.setOnClickListener(this);
		relativeLayout6.setOnClickListener(this);
		relativeLayout7.setOnClickListener(this);
		relativeLayout8.setOnClickListener(this);
		buttonOrder.setOnClickListener(this);
	}

	private void getDetail(){
		progressDialog.setMessage("正在加载数据");
		progressDialog.show();
		// The network call and parsing run off the main thread; all UI work is left to handler.
		executorService.execute(new Runnable(){
			@Override
			public void run() {
				try{
					StringBuffer buffer = new StringBuffer();
					// The query URL is built from the fundId extra. StringBuffer.append writes a
					// null extra as the text "null".
					buffer.append("http://www.product-app.example/");
					buffer.append("app/company_queryProductDetail.do?");
					buffer.append("fundId=");
					buffer.append(getIntent().getStringExtra("fundId"));
					System.out.println(buffer.toString());
					// A null response skips parsing and falls through to the single INIT_DETAIL_OK
					// at the end.
					String jsonStr = InternetRequest.executeGetRequest(buffer.toString());
					DataConvert convert = DataConvert.getInstance();
					if(jsonStr != null){
						JSONObject jsonObject = new JSONObject(jsonStr);
						// Only a "true" success flag builds the detail. Otherwise the handler is
						// still notified so the dialog is dismissed.
						if(jsonObject.getString("success").equals("true")){
							JSONObject msg = jsonObject.getJSONObject("product"); 
							ArrayList<FPTeamIntroduce> teamList = new ArrayList<FPTeamIntroduce>();
							// From each manager entry, only personnel_id and personnel_name are
							// kept; the other constructor slots are left null.
							JSONArray teamArr = msg.getJSONArray("managerList");
							for(int i = 0; i < teamArr.length(); i++){
								JSONObject obj = teamArr.getJSONObject(i);
								FPTeamIntroduce introduce = new FPTeamIntroduce(
										obj.getString("personnel_id"), 
										null, 
										null, 
										null, 
										obj.getString("personnel_name"), 
										null, 
										null);
								teamList.add(introduce);
							}
							String createTime = "";
							// issue_date is used only when it is a JSON object with a long "time"
							// field. Otherwise createTime stays the empty string.
							if(msg.opt("issue_date") instanceof JSONObject){
								createTime = convert.getDataOne(
										msg.getJSONObject("issue_date").getLong("time"));
							}
							// Blank fields get defaults: "--" for the short name and company name,
							// "" for the account, 0 for ret_incep and fund_status. unitnet has no
							// default, so a missing or non-numeric value throws before the
							// assignment and detail stays null.
							detail = new PerProductDetail(
									msg.getString("company_id"), 
									msg.getString("fund_type"), 
									StringUtil.isNull(msg.getString("fund_short_name")) 
										? "--" 
										: msg.getString("fund_short_name"), 
									StringUtil.isNull(msg.getString("company_name")) 
										? "--" 
										: msg.getString("company_name"), 
									msg.getString("company_profile"), 
									msg.getString("investment_ideas"), 
									teamList, 
									Float.parseFloat(msg.getString("unitnet")), 
									msg.getString("price_date"), 
									createTime, 
									StringUtil.isNull(msg.getString("account")) ? "" : msg.getString("account"),
									StringUtil.isNull(msg.getString("ret_incep")) ? 0 : Float.parseFloat(msg.getString("ret_incep")),
									StringUtil.isNull(msg.getString("fund_status")) ? 0 : Integer.parseInt(msg.getString("fund_status")));
							// Starts after detail is set, so downData can read the product name.
							// Its DRAW_CHART message may reach handler before or after the
							// INIT_DETAIL_OK sent next.
							downData();
							handler.sendEmptyMessage(INIT_DETAIL_OK);
							// Returning here keeps the fallback message below from sending
							// INIT_DETAIL_OK a second time.
							return ;
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(INIT_DETAIL_OK);
			}
		});
	}
	
	/**
	 * 后台下载数据
	 */
	private void downData(){
		// Runs on a new plain thread, separate from executorService. It always posts DRAW_CHART,
		// even when the request returns null.
		new Thread(new Runnable(){
			@Override
			public void run() {
				StringBuffer buffer = new StringBuffer();
				buffer.append("http://www.product-app.example/");
				buffer.append("app/traderSingle_showNav.do?");
				buffer.append("fundId=");
				buffer.append(getIntent().getStringExtra("fundId"));
				System.out.println(buffer.toString());
					String temp = InternetRequest.executeGetRequest(buffer.toString());
				// A null response leaves list and both series as they were, which is null on first
				// load, so handler hides the chart.
				if(temp != null){
					String name = "";
					if(detail != null){
						name = detail.getProductName();
					}
					// The parser returns a map with keys "series", "hsSeries" and "list". "series"
					// is cast to LineSeries and "list" holds the points used for the axis ranges
					// and the popup.
					HashMap<String, Object> map = jsonParse.readProductShowJson(temp, name);
					xy1 = (LineSeries) map.get("series");
					hsXy = (XYSeries) map.get("hsSeries");
					list = (ArrayList<FProductShow>) map.get("list");
				}
				handler.sendEmptyMessage(DRAW_CHART);
			}
		}).start();
	}
	
	private void initPopuptWindow()
	{
		// The popup shows the date and value of a tapped chart point. Its two text views are kept
		// as fields so the chart listener can fill them.
		View popupView = LayoutInflater.from(this).inflate(R.layout.product_detail_item, null);
		textviewTradingDt = (TextView)popupView.findViewById(R.id.textview_time);
		textviewCurrentEquity = (TextView)popupView.findViewById(R.id.textview_current_equity);
		//宽和高为wrap_content
		popupWindow = new PopupWindow(popupView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);
		//计算view的大小
		popupView.measure(0, 0);
		//不获取焦点，点击外部可关闭
		popupWindow.setFocusable(false);
		// Touches outside the popup are delivered to it. The background drawable goes with this
		// setting so such touches can close it.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable()); 
	}

	private void initRenderer() {
		// The colour order must match the order in which addACE adds series: the product line
		// first, then hsXy.
		int[] colors = {getResources().getColor(R.color.product_line_color),
				getResources().getColor(R.color.hs_line_color)};
		renderer = new XYMultipleSeriesRenderer();
		renderer.setChartTitle("收益曲线图");
		renderer.setZoomEnabled(false);
		renderer.setClickEnabled(true);
		// A tap within 5 px of a point counts as selecting it, which getCurrentSeriesAndPoint
		// relies on.
		renderer.setSelectableBuffer(5);
		if(list != null && list.size() > 0){
			renderer.setXTitle(new StringBuilder(String.valueOf(list.get(0).getPriceDate())).append("起(天数)").toString());
		}
		renderer.setYTitle("收益率(%)");
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setMarginsColor(Color.WHITE);//设置背景
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setLabelsColor(Color.BLACK);
		renderer.setXLabels(10);
		renderer.setYLabels(10);
		renderer.setAxisTitleTextSize(15f);
		renderer.setChartTitleTextSize(17f);
		renderer.setLabelsTextSize(17f);
		renderer.setLegendTextSize(17f);
		renderer.setShowGrid(true);
		// Margins follow achartengine's top, left, bottom, right order.
		renderer.setMargins(new int[]{50, 60, 30, 15});
		// Adds one series renderer per colour, two in all, matching the two series added in
		// addACE.
		for (int i = 0; i < colors.length; i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors[i]);
			r.setPointStrokeWidth(2);
			r.setPointStyle(PointStyle.POINT);
			r.setFillPoints(true);
			r.setLineWidth(2);
			renderer.addSeriesRenderer(r);
		}
	}
	private void addACE(){
			// Clears any earlier graph so that repeated draws do not stack views.
			chartView.removeAllViews();
			XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
			
			if (dataset.getSeriesCount() > 0) {
				dataset.removeSeries(0);
			}
		   
		   // Series order sets the colours: xy1 takes the first renderer and hsXy the second.
		   dataset.addSeries(xy1);
		   dataset.addSeries(hsXy);

			//首尾两个日期之间的天数
			int time = TimeTool.timeDifference(
					Integer.parseInt(this.list.get(0).getPriceDate()), 
	    			Integer.parseInt(this.list.get(this.list.size()-1).getPriceDate()));
			
			XYMultipleSeriesRenderer r = (XYMultipleSeriesRenderer) renderer;
			//实际横坐标开始的最小值
			r.setXAxisMin(0);
			//实际横坐标最大值
			r.setXAxisMax(time);
			
			Comparator<FProductShow> comparator=new Comparator<FProductShow>(){
				 public int compare(FProductShow s1, FProductShow s2) {
					 return Double.parseDouble(s1.getYieldRate())<Double.parseDouble(s2.getYieldRate()) ? -1 : 
						 Double.parseDouble(s1.getYieldRate())>Double.parseDouble(s2.getYieldRate()) ? 1 : 0;
				  }
	    	};
	    	
	    	Comparator<FProductShow> comparatorIn=new Comparator<FProductShow>(){
				 public int compare(FProductShow s1, FProductShow s2) {
					 return Double.parseDouble(s1.getInYieldRate())<Double.parseDouble(s2.getInYieldRate()) ? -1 : 
						 Double.parseDouble(s1.getInYieldRate())>Double.parseDouble(s2.getInYieldRate()) ? 1 : 0;
				  }
	    	};

	    	//对副本排序，list保持原顺序供点击时按下标取值
	    	ArrayList<FProductShow> sortList = new ArrayList<FProductShow>(list);
	    	Collections.sort(sortList, comparator);
	    	// After sorting, the first and last entries of the copy are the lowest and highest
	    	// yield of each series.
	    	Double yieldMin = Double.parseDouble(sortList.get(0).getYieldRate());
	    	Double yieldMax = Double.parseDouble(sortList.get(sortList.size()-1).getYieldRate());
	    	
	    	Collections.sort(sortList, comparatorIn);
	    	Double inYieldMin = Double.parseDouble(sortList.get(0).getInYieldRate());
	    	Double inYieldMax = Double.parseDouble(sortList.get(sortList.size()-1).getInYieldRate());

	    	// The Y range is the union of both series. For example, product -2..8 and index -5..3
	    	// give an axis of -5..8.
	    	if(yieldMin >= inYieldMin){
	    		yieldMin = inYieldMin;
	    	}
	    	if(yieldMax <= inYieldMax){
	    		yieldMax = inYieldMax;
	    	}
			r.setYAxisMin(yieldMin);
			r.setYAxisMax(yieldMax);
			//设置横纵坐标最大和最小值
			r.setPanLimits(new double[] { 0,time,yieldMin,yieldMax });
			
	  
			// The chart object is stored in xychart so the click listener can map points to screen
			// coordinates.
			xychart = new LineChart(dataset, renderer);
			GraphicalView graph = new GraphicalView(getApplicationContext(), xychart);	
			LayoutParams layoutParams  = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			chartView.addView(graph, layoutParams);    
			chartView.invalidate();
			
			//绑定事件方法在最后
			graph.setOnClickListener(gOCL);
			progressDialog.dismiss();
	}

  //图表GraphicalView的点击事件
  OnClickListener gOCL = new OnClickListener() {
    @Override
	  public void onClick(View v) {
		  
		  if(popupWindow != null)
		  {
		    //如果PopupWindow已经显示,就清除此PopupWindow
			popupWindow.dismiss();
		  } 
		  
		  //v是图表视图,做一次强制转换
		  GraphicalView mVisitsChartView = (GraphicalView)v;
		  
		  //得到当前选择的数据序列
			SeriesSelection ss = mVisitsChartView.getCurrentSeriesAndPoint();
			if (ss != null) {
				double[] xy = new double[2];
				xy[0] = ss.getXValue();
				xy[1] = ss.getValue();
				
					// Turns the point's data coordinates into pixel coordinates inside the chart
					// view.
					double[] result = xychart.toScreenPoint(xy);
					
					//得到图表所在Layout在屏幕上的位置
					int origLocation[] = new int[2];
					// Only the chart area's screen Y offset is used below, to lift the popup into
					// screen coordinates.
					chartView.getLocationOnScreen(origLocation);
					String Date = null;
					if(popupWindow != null)
					{
						// The point index goes straight into the unsorted list, which is why
						// addACE sorted only a copy.
						Date = list.get(ss.getPointIndex()).getPriceDate();
					}
					if(Date != null){
						StringBuilder dtb = new StringBuilder();
						// The price date must have at least 8 characters; "20150302" becomes
						// "2015-03-02", and a shorter string would throw.
						dtb.append(Date.substring(0, 4));
						dtb.append("-");
						dtb.append(Date.substring(4, 6));
						dtb.append("-");
						dtb.append(Date.substring(6, 8));
						Date = dtb.toString();
					}
					textviewTradingDt.setText(Date);
					System.out.println("width="+popupWindow.getWidth());
					System.out.println("heigth="+popupWindow.getHeight());
					
					// The value shown is the product's yield rate at that index, whichever series
					// was tapped.
					textviewCurrentEquity.setText(list.get(ss.getPointIndex())
						.getYieldRate());
					
					//在点击的位置弹出PopupWindow
					//将一个点的位置计算进行相减使得气泡的最后原点是在点上面
					popupWindow.showAtLocation(v, Gravity.NO_GRAVITY,
							(int) result[0] - (popupWindow.getWidth() /2),
							(int) (result[1] - popupWindow.getHeight() + origLocation[1]));
			}
	  }
  };

	/**
	 * Routes taps on the page's rows and buttons. Cases that read detail do nothing until it has
	 * loaded, while the introduce and manager rows need only the fundId extra.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// The share text is the product name plus "reserving" for status 2, or "performance"
		// otherwise. The link is built from a fixed prefix and the fundId.
		case R.id.view_share:
			if(detail == null){
				break;
			}
			String content;
			if(detail.getProductStatus() == 2){
				content = "预约中";
			}else{
				content = "业绩展示";
			}
			ShareUtil.share(
					detail.getCompanyName(), 
					new StringBuilder(
							String.valueOf(detail.getProductName()))
						.append("\n")
						.append(content).toString(), 
					ShareAddressConstants.appendAddress(
							"3003003_", 
							getIntent().getStringExtra("fundId")), 
					this
					);
			break;
		case R.id.button_return:
			// Leaves with the reverse slide animation, the same as the back key does in onKeyDown.
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			break;
		case R.id.relativeLayout_1:
			if(detail == null){
				break;
			}
			// Both history rows pass the fundId and detail's account, so they need detail to be
			// loaded.
			intent = new Intent(this, HistoryEquityActivity.class);
			intent.putExtra("fundId", getIntent()
					.getStringExtra("fundId"));
			intent.putExtra("account", detail.getAccount());
			AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
			startActivity(intent);
			break;
		case R.id.relativeLayout_2:
			if(detail == null){
				break;
			}
			Intent intentAchi = new Intent(this, AchievementActivity.class);
			intentAchi.putExtra("fundId", getIntent()
					.getStringExtra("fundId"));
			intentAchi.putExtra("account", detail.getAccount());
			AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
			startActivity(intentAchi);
			break;
		case R.id.relativeLayout_3:
			// This row and the manager row need only the intent extra, so they work before detail
			// loads.
			Intent intentIntro = new Intent(this, FPIntroduceActivity.class);
			intentIntro.putExtra("fundId", getIntent()
					.getStringExtra("fundId"));
			intentIntro.putExtra("isRun", true);
			AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
			startActivity(intentIntro);
			break;
		case R.id.relativeLayout_4:
			Intent intentMg = new Intent(this, FPManagerActivity.class);
			intentMg.putExtra("fundId", getIntent()
					.getStringExtra("fundId"));
			AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
			startActivity(intentMg);
			break;
		case R.id.relativeLayout_5:
			if(detail == null){
				break;
			}
			// Reuses FPCompanyIntroActivity as a plain text page; row 7 opens the same page with
			// the philosophy text. Each uses "--" when its text is blank.
			Intent intentComIntro = new Intent(this, FPCompanyIntroActivity.class);
			intentComIntro.putExtra("content", 
					StringUtil.isNull(detail.getCompanyProfile()) ? "--" : detail.getCompanyProfile());
			AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
			startActivity(intentComIntro);
			break;
		case R.id.button_order:
			// The order button sits in the row that handler shows only for fund status 2.
			PhoneTool.callPhone(ProductDetailActivity.this);
			break;
		case R.id.textView_company:
			if(detail == null){
				break;
			}
			// A company page opens only when a company id is present.
			if(detail.getCompanyId() == null){
				break;
			}
			Intent intentCompany = new Intent(this, PerCompanyDetailActivity.class);
			intentCompany.putExtra("companyName", detail.getCompanyName());
			intentCompany.putExtra("companyId", detail.getCompanyId());
			intentCompany.putExtra("companyProfile", detail.getCompanyProfile());
			intentCompany.putExtra("philosopy", detail.getPhilosopy());
			AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
			startActivity(intentCompany);
			break;
		case R.id.relativeLayout_6:
			if(detail == null){
				break;
			}
			Intent intentTeam = new Intent(this, FPTeamIntroduceActivity.class);
			// Opens the team introduce page in team mode for this product's company.
			intentTeam.putExtra("companyId", detail.getCompanyId());
			intentTeam.putExtra("isTeam", true);
			intentTeam.putExtra("title", "团队介绍");
			intentTeam.putExtra("companyName", detail.getCompanyName());
			AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
			startActivity(intentTeam);
			break;
		case R.id.relativeLayout_7:
			if(detail == null){
				break;
			}
			Intent intentIdeoIntro = new Intent(this, FPCompanyIntroActivity.class);
			intentIdeoIntro.putExtra("content", 
					StringUtil.isNull(detail.getPhilosopy()) ? "--" : detail.getPhilosopy());
			AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
			startActivity(intentIdeoIntro);
			break;
		case R.id.relativeLayout_8:
			if(detail == null){
				break;
			}
			// Lists the company's other products by its company id.
			Intent intentProduct = new Intent(this, CompanyProductActivity.class);
			intentProduct.putExtra("companyId", detail.getCompanyId());
			AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
			startActivity(intentProduct);
			break;
		default:
			break;
		}
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Only the back key's down event is handled here; it finishes with the same slide as the
		// return button, and all other keys go to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			result = true;
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Analytics page timing is paired with onPause below, using the same page name in both.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("单账户产品详情");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("单账户产品详情");
	}
}
