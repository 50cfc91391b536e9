/*
 * Shows one trading account's profile from the launching Intent, then fetches that account's yield
 * history on a worker thread and draws it with a benchmark curve as a two-line chart. onCreate
 * runs initView, initRenderer, initPopuptWindow and downData in that order. The worker fills xy1,
 * hsXy and list, then posts DRAW_CHART to handler, which calls addACE on the main thread to set
 * the axis ranges and attach the chart. onClick routes taps to closing the screen, sharing, or
 * opening related screens for the same account or user.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normero.activity.main.ActivityControl;
import com.normero.activity.user.R;
import com.normero.common.ImageSpanTool;
import com.normero.common.InternetRequest;
import com.normero.common.JsonParse;
import com.normero.common.LineSeries;
import com.normero.constants.ShareAddressConstants;
import com.normero.entity.shaidan.FProductShow;
import com.normero.entity.shaidan.TraderSingle;
import com.normero.parse.ProductParse;
import com.normero.tool.AnimationUtil;
import com.normero.tool.ShareUtil;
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
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 单账户详情
 */
public class PerAccountDetailActivity extends Activity implements View.OnClickListener {
	/**
	 * Account and benchmark curves from the parser; written on the worker thread in downData and
	 * read by addACE after the handler message arrives.
	 */
	private XYSeries xy1,hsXy;
	private Button btnPolicy,btnHomePage;
	private Button btnName;//头像
	private TextView textViewType , textViewEquity , textViewEquityTime,textViewCreateTime,textViewYield;
	private PopupWindow popupWindow;
	private JsonParse jsonParse;

	private ExecutorService executorService;
	/**
	 * Built once in initRenderer; addACE later overwrites its axis ranges and pan limits whenever
	 * it draws.
	 */
	private XYMultipleSeriesRenderer renderer ;
	
	private LineChart xychart;
	private LinearLayout chartView;
	
	private ProgressDialog progressDialog;
	/**
	 * Fetched history points; stays null when the request returns null, in which case the handler
	 * skips drawing. addACE sorts it in place, so its order changes after the first draw.
	 */
	private ArrayList<FProductShow> list =null;
	/**
	 * Account handed over by the caller; downData and the row-click branches read its account
	 * number.
	 */
	private TraderSingle traderSingle;
	private RelativeLayout relativeLayout1,relativeLayout2;
	private View viewShare;//分享
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chart);
		ActivityControl.add(this);
		traderSingle = (TraderSingle)this.getIntent().getSerializableExtra("traderSingle");
		jsonParse = new ProductParse();
		// A cached pool creates threads on demand; downData is the only submitter.
		executorService = Executors.newCachedThreadPool();
		initView();
		initRenderer();
		initPopuptWindow();
		downData();
	}
	/**
	 * 初始化控件
	 * */
	private void initView()
	{
		viewShare = findViewById(R.id.view_share);
		viewShare.setOnClickListener(this);
		textViewYield = (TextView)findViewById(R.id.textView_yield);
		textViewType  = (TextView)findViewById(R.id.textView_type);
		textViewEquity = (TextView)findViewById(R.id.textView_equity);
		textViewEquityTime = (TextView)findViewById(R.id.textView_equity_time);
		textViewCreateTime = (TextView)findViewById(R.id.textView_create_time);
		btnName = (Button)findViewById(R.id.button_name);
		relativeLayout1 = (RelativeLayout)findViewById(R.id.relativeLayout_1);
		relativeLayout2 = (RelativeLayout)findViewById(R.id.relativeLayout_2);
		btnPolicy = (Button)findViewById(R.id.btn_policy);
		btnHomePage = (Button)findViewById(R.id.btn_homepage);
		btnName.setOnClickListener(this);
		btnPolicy.setOnClickListener(this);
		btnHomePage.setOnClickListener(this);
		relativeLayout1.setOnClickListener(this);
		relativeLayout2.setOnClickListener(this);
		chartView = ((LinearLayout)findViewById(R.id.chart_view));
		if(traderSingle != null)
		{
			//头像信息
			btnName.setText(traderSingle.getUserName());
			ImageSpanTool.setText(this, btnName.getText().toString(), btnName);
			DecimalFormat dcfm = new DecimalFormat("#0.00");
			DecimalFormat dcfm1 = new DecimalFormat("#0.0000");
			// Yield is scaled to a percentage with two decimals, e.g. 0.1234 becomes "12.34".
			textViewYield.setText(dcfm.format(traderSingle.getYield()*100));
			String[] typeArr = getResources().getStringArray(R.array.transactionKind);
			// A kind of -1 falls back to the first label; any other value indexes the
			// transactionKind array directly, so it must lie within that array's bounds.
			if(traderSingle.getTrasactionKind()==-1)
			{
				textViewType.setText(typeArr[0]);
			}
			else
			{
				textViewType.setText(typeArr[traderSingle.getTrasactionKind()]);
			}		
			 
			// Equity keeps four decimals, e.g. 1.5 becomes "1.5000".
			textViewEquity.setText(dcfm1.format(traderSingle.getEquity()));
			textViewEquityTime.setText(traderSingle.getEquityTime());
			textViewCreateTime.setText(traderSingle.getStartTime());
		}
	}
	//加载数据
	private void downData()
	{
		// The spinner is shown before the work is queued and is dismissed once the handler
		// receives the message.
		progressDialog = new ProgressDialog(this);					
		progressDialog.setMessage("正在加载数据");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				StringBuffer buffer = new StringBuffer();
				buffer.append("http://www.tradeshow.example/");
				buffer.append("app/traderSingle_showNav.do?");
				buffer.append("customerAcct="+traderSingle.getAccount());
				System.out.println(buffer.toString());
				String json = InternetRequest.executeGetRequest(buffer.toString());
				// On a null response the fields keep their previous values and list stays null, so
				// the handler draws nothing.
				if(json!=null)
				{
					String userName="";
					if(traderSingle!=null)
					{
						userName = traderSingle.getUserName();
					}
					// The parser returns a map whose "series", "hsSeries" and "list" entries feed
					// the chart; the user name is passed through to it.
					HashMap<String, Object> map = jsonParse.readProductShowJson(json,userName);
					xy1 = (LineSeries) map.get("series");
					hsXy = (XYSeries)map.get("hsSeries");
					list = (ArrayList<FProductShow>) map.get("list");
				}
				// Sent whether or not data arrived, so the spinner is always dismissed.
				handler.sendEmptyMessage(DRAW_CHART);
			}
		});
	}
	//数据加载完成后绘制曲线图
	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread because the Handler is created while the activity is built;
			// only a non-empty list is charted.
			if(list!=null&&list.size()>0)
			{
				addACE();
			}
			progressDialog.dismiss();		
		}
		
	};
	/**
	 * 创建配置弹出popUpWindow
	 * */
	private void initPopuptWindow()
	{
		// 获取弹出窗口布局的视图
		View popupView = LayoutInflater.from(this).inflate(R.layout.trader_detail,
								null);
		popupWindow = new PopupWindow(popupView,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT,true);
		// Measuring with zero specs lets the popup content take its natural size.
		popupView.measure(0, 0);
		// 设置popupwindow的焦点
		popupWindow.setFocusable(false);
		// 设置popupwindow外触屏是否使之消失
		popupWindow.setOutsideTouchable(true);
		// The popup needs a background drawable for outside touches to dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
	}
	/**
	 * Message code posted by downData; handleMessage reacts to any message without checking it.
	 */
	protected static final int DRAW_CHART = 0x00; 
	/**
	 * 设置轴, 样式
	 * */
	private void initRenderer()
	{
		// The first color goes to the account line and the second to the benchmark; renderers pair
		// with dataset series by index, so this order must match addACE.
		int[] colors = new int[] {
				getResources().getColor(R.color.product_line_color),
				getResources().getColor(R.color.hs_line_color)};
		renderer = new XYMultipleSeriesRenderer();
		renderer.setChartTitle("收益曲线图");
		renderer.setZoomEnabled(false);
		renderer.setClickEnabled(true);
		renderer.setSelectableBuffer(5);
		
		if(list!=null&&list.size()>0)
		{
			renderer.setXTitle(list.get(0).getPriceDate()+"起(天数)");
		}
		renderer.setYTitle("收益率(%)");
		renderer.setMarginsColor(Color.WHITE);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);//Y轴标签右对齐
		renderer.setLabelsColor(Color.BLACK);
		renderer.setAxisTitleTextSize(17);//轴标题文字大小
		renderer.setChartTitleTextSize(17);
		renderer.setLabelsTextSize(17);
		renderer.setLegendTextSize(17);
		renderer.setShowGrid(true);
		// Margins in top, left, bottom, right order, leaving room for the axis titles.
		renderer.setMargins(new int[]{50, 60, 30, 15});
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
	/**
	 * 添加曲线图
	 * */
	private void addACE()
	{
		// Clears the previous chart so that a redraw does not stack views.
		chartView.removeAllViews();
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		if (dataset.getSeriesCount() > 0) {
			dataset.removeSeries(0);
		}
		// The account series is added first to line up with the first renderer color.
		dataset.addSeries(xy1);
		dataset.addSeries(hsXy);
		// The day span is computed while list is still in its fetched order, before the sorts
		// below reorder it; it becomes the X-axis maximum.
		int time = TimeTool.timeDifference(Integer.parseInt(list.get(0).getPriceDate()),Integer.parseInt(list.get(list.size()-1).getPriceDate()));
		// Ascending by account yield parsed as a double, so after sorting index 0 holds the
		// minimum and the last element holds the maximum.
		Comparator<FProductShow>comparator = new Comparator<FProductShow>(){
		public int compare(FProductShow s1, FProductShow s2)
		{
				if (Double.parseDouble(s1.getYieldRate())<Double.parseDouble(s2.getYieldRate()))
				{
					return -1;
				}
				else if(Double.parseDouble(s1.getYieldRate())>Double.parseDouble(s2.getYieldRate()))
				{
					return 1;
				}
				return 0;

		}
		};
		Comparator<FProductShow>comparatorIn = new Comparator<FProductShow>(){
			public int compare(FProductShow s1, FProductShow s2)
			{
				if (Double.parseDouble(s1.getInYieldRate())<Double.parseDouble(s2.getInYieldRate()))
				{
					return -1;
				}
				else if(Double.parseDouble(s1.getInYieldRate())>Double.parseDouble(s2.getInYieldRate()))
				{
					return 1;
				}
				return 0;

			}
		};
		// Each sort exposes one series' extremes at the two ends of the list; the second sort
		// leaves the list ordered by benchmark yield.
		Collections.sort(list, comparator);
		Double yieldMin = Double.parseDouble(list.get(0).getYieldRate());
		Double yieldMax = Double.parseDouble(list.get(list.size()-1).getYieldRate());
		Collections.sort(list, comparatorIn);
		//基准
		Double inYieldMin = Double.parseDouble(list.get(0).getInYieldRate());
		Double inYieldMax = Double.parseDouble(list.get(list.size()-1).getInYieldRate());
		// The Y range covers both curves: an account range of 2.0 to 8.5 and a benchmark range of
		// -1.2 to 5.0 give -1.2 to 8.5.
		if(yieldMin>=inYieldMin)
		{
			yieldMin = inYieldMin;
		}
		if(yieldMax<=inYieldMax)
		{
			yieldMax = inYieldMax;
		}
        renderer.setXAxisMin(0);
        renderer.setXAxisMax(time);
        renderer.setYAxisMin(yieldMin);
        renderer.setYAxisMax(yieldMax);
        // Pan limits equal the axis range, so the chart cannot be dragged past the data.
        renderer.setPanLimits(new double[] { 0, time, yieldMin,yieldMax });
		xychart = new LineChart(dataset, renderer);
		GraphicalView graph =  new GraphicalView(getApplicationContext(), xychart);
		chartView.addView(graph, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
		chartView.invalidate();
		graph.setOnClickListener(gOCL);
		// Also dismissed by the handler right after this method returns.
		progressDialog.dismiss();
	}
	/**
	 * 点击事件
	 * */
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.button_name:
			// The name button acts like back, using the reverse slide.
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			break;
		case R.id.view_share:
			if(traderSingle!=null)
			{
				// The share link combines a fixed prefix with the account's perId; nothing is
				// shared without traderSingle.
				String url = ShareAddressConstants.appendAddress("3003004_",traderSingle.getPerId());
				ShareUtil.share(traderSingle.getUserName(), "单账户详情", url, this);
			}
			break;
		case R.id.relativeLayout_1:
			// Both detail rows pass the account number under the "account" key.
			Intent intentHistory = new Intent(this,HistoryEquityActivity.class);
			intentHistory.putExtra("account", traderSingle.getAccount());
			// The transition is set through AnimationUtil before starting the screen, unlike the
			// buttons below, which call overridePendingTransition afterwards.
			AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
			startActivity(intentHistory);
			break;
		case R.id.relativeLayout_2:
			Intent intentAchi = new Intent(this,AchievementActivity.class);
			intentAchi.putExtra("account", traderSingle.getAccount());
			AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
			startActivity(intentAchi);
			break;
		case R.id.btn_policy:
			Intent intent = new Intent(this,PolicyActivity.class);
			// userId and accountType are forwarded from the launching Intent, with accountType
			// defaulting to 2.
			intent.putExtra("userId", getIntent().getStringExtra("userId"));
			intent.putExtra("accountType",getIntent().getIntExtra("accountType",2));
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			break;
		case R.id.btn_homepage:
			Intent intentHomepage = new Intent(this,HomePageActivity.class);
			intentHomepage.putExtra("userId", getIntent().getStringExtra("userId"));
			intentHomepage.putExtra("accountType",getIntent().getIntExtra("accountType",2));
			startActivity(intentHomepage);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			break;
		}
	}
	//曲线图点击监听，目前不做处理
	View.OnClickListener gOCL = new View.OnClickListener()
	{

		@Override
		public void onClick(View view) {
		}
	};
	
	/**
	 * 手机back键
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = false;
		int action = event.getAction();
		// Only a back-key press closes the screen with the reverse slide; every other key goes to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK&& action == KeyEvent.ACTION_DOWN) {
			    finish();
			    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				result = true;
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		return result;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reports the session and page start to the Umeng analytics agent; onPause reports the
		// matching end.
		MobclickAgent.onResume(this);  
		MobclickAgent.onPageStart("单账户详情");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("单账户详情");
	}
}
