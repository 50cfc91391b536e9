/*
 * Draws a yield curve for one fund, named by the Intent's "fundId" and "fundName" extras, together
 * with a second hsSeries line. onCreate shows a spinner and starts a worker thread that fetches
 * the data and parses it with ProductParse into two series and a point list. The renderer is
 * configured while that request runs. The worker posts DRAW_CHART whatever the result, and the
 * main-thread handler then either builds the chart or hides the container when no points came
 * back. The destroyed flag and onDestroy keep a late message from touching the finished activity.
 */
package com.normero.activity.privateplacement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.normero.activity.user.R;
import com.normero.common.InternetRequest;
import com.normero.common.JsonParse;
import com.normero.common.LineSeries;
import com.normero.entity.shaidan.FProductShow;
import com.normero.parse.ProductParse;
import com.normero.tool.TimeTool;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.achartengine.GraphicalView;
import org.achartengine.chart.LineChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 私募产品示意图
 */
public class PrivateChartActivity extends Activity
{
	protected static final int DRAW_CHART = 0;
	private LineChart xychart;
	private LinearLayout chartView;
	private JsonParse jsonParse;
	private ProgressDialog progressDialog;
	/**
	 * Written by the worker thread and read by the handler only after DRAW_CHART is posted. It
	 * stays null when the response is null. addACE sorts it in place.
	 */
	private ArrayList<FProductShow> list = null;
	private XYMultipleSeriesRenderer renderer;// 这个类用来进行整个图的描绘
	private XYSeries xy1;
	private XYSeries hsXy;
	/**
	 * Set in onDestroy and checked first in the handler, since the worker may finish after the
	 * activity is gone.
	 */
	private boolean destroyed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		jsonParse = new ProductParse();
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		chartView = new LinearLayout(this);
		// A fixed 300 px high container with a 15 px right margin. addACE replaces its children
		// with the chart.
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 300);
		linearParams.rightMargin = 15;
		chartView.setLayoutParams(linearParams);
		setContentView(chartView);
		downData();
		// Runs while the download is usually still in flight, so the X title is set only if list
		// is already filled.
		initRenderer();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (destroyed)
				return;
			switch (msg.what)
			{
			case DRAW_CHART:
				// A missing or empty point list hides the chart area instead of drawing it.
				if (list != null && list.size() > 0)
					addACE();
				else
					chartView.setVisibility(View.GONE);
				progressDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};


	/**
	 * 下载数据
	 * 
	 */
	private void downData()
	{
		progressDialog.show();
		new Thread(new Runnable()
		{
			@SuppressWarnings("unchecked")
			@Override
			public void run()
			{
				StringBuffer myUrl = new StringBuffer();
				myUrl.append("http://www.app-host.example/");
				myUrl.append("app/traderSingle_showNav.do?");
				myUrl.append("fundId=" + getIntent().getStringExtra("fundId"));
				System.out.println(myUrl.toString());
				String jsonStr = InternetRequest.executeGetRequest(myUrl.toString());
				// 解析json
				if (jsonStr != null)
				{
					HashMap<String, Object> map = jsonParse.readProductShowJson(jsonStr, getIntent().getStringExtra("fundName"));
					// The fields are assigned before the message is sent, so the handler sees them
					// once it runs.
					xy1 = (LineSeries) map.get("series");
					hsXy = (XYSeries) map.get("hsSeries");
					list = (ArrayList<FProductShow>) map.get("list");
				}
				// Sent even when the response is null, so the handler still dismisses the spinner.
				handler.sendEmptyMessage(DRAW_CHART);
			}
		}).start();
	}

	// 设置图表的渲染参数及各条线的样式
	private void initRenderer()
	{
		int[] lColor = new int[]
		{ getResources().getColor(R.color.product_line_color),getResources().getColor(R.color.hs_line_color) };// 你可以为多条线分别设置不同的颜色
		renderer = new XYMultipleSeriesRenderer();
		renderer.setChartTitle("收益曲线图");
		renderer.setZoomEnabled(false);// 设置是否支持缩放
		renderer.setClickEnabled(true);// 设置图形是否可以点击
		renderer.setSelectableBuffer(5);
		if (list != null && list.size() > 0)
			renderer.setXTitle(list.get(0).getPriceDate() + "起(天数)");
		renderer.setYTitle("收益率(%)");
		renderer.setYLabelsAlign(Paint.Align.RIGHT);// 设置坐标抬的对齐方式
		renderer.setMarginsColor(Color.WHITE);// 设置背景色
		renderer.setYLabelsAlign(Paint.Align.RIGHT);// 坐标标签对齐方式右对齐
		renderer.setLabelsColor(Color.BLACK);// 设置坐标轴上label的颜色
		renderer.setXLabels(10);// 设置X轴刻度的个数
		renderer.setYLabels(10);// 设置Y轴刻度的个数
		renderer.setAxisTitleTextSize(15); // 设置字体大小
		renderer.setChartTitleTextSize(17);
		renderer.setLabelsTextSize(17);
		renderer.setLegendTextSize(17);
		renderer.setShowGrid(true);// 显示网格
		// 分别是上、左、下、右的间距
		renderer.setMargins(new int[]
		{ 50, 60, 30, 15 });
		// One series renderer per color, added in the same order as the series in addACE: the
		// product line first, the hs line second.
		for (int i = 0; i < lColor.length; i++)
		{
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(lColor[i]);
			r.setPointStrokeWidth(2);// 点的大小
			r.setPointStyle(PointStyle.POINT);// 点风格
			r.setFillPoints(true);
			r.setLineWidth(2);// 线的粗细
			renderer.addSeriesRenderer(r);
		}
	}

	private void addACE()
	{
		// 首先清除原来的图
		chartView.removeAllViews();
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		if (dataset.getSeriesCount() > 0)
			dataset.removeSeries(0);// 先清空前面的dataset
		// The series order must match the renderer order from initRenderer, or the colors swap.
		dataset.addSeries(xy1);// 将构造好的xy1加入到dataset中去
		dataset.addSeries(hsXy);// 将构造好的hsXy加入到dataset中去
		// Computed before the sorts below, which reorder list, so first and last here are the
		// points as parsed. priceDate must be numeric text for parseInt.
		int time = TimeTool.timeDifference(Integer.parseInt(list.get(0).getPriceDate()), Integer.parseInt(list.get(list.size() - 1).getPriceDate()));// 计算选择日期的天数
		Comparator<FProductShow> comparator = new Comparator<FProductShow>()
		{

			@Override
			public int compare(FProductShow lhs, FProductShow rhs)
			{
				// Parses yieldRate as a double on every comparison. A non-numeric value throws
				// NumberFormatException.
				return Double.parseDouble(lhs.getYieldRate()) < Double.parseDouble(rhs.getYieldRate()) ? -1 : Double.parseDouble(lhs.getYieldRate()) > Double.parseDouble(rhs.getYieldRate()) ? 1 : 0;
			}

		};
		Comparator<FProductShow> comparatorIn = new Comparator<FProductShow>()
		{

			@Override
			public int compare(FProductShow lhs, FProductShow rhs)
			{
				return Double.parseDouble(lhs.getInYieldRate()) < Double.parseDouble(rhs.getInYieldRate()) ? -1 : Double.parseDouble(lhs.getInYieldRate()) > Double.parseDouble(rhs.getInYieldRate()) ? 1 : 0;
			}

		};
		// Each sort puts the minimum at index 0 and the maximum at the end. The Y range spans both
		// series; for example, product 1.5 to 8.2 and index -3.1 to 4.0 give -3.1 to 8.2.
		// Afterwards list stays ordered by inYieldRate.
		Collections.sort(list, comparator);// 对示意图产品收益率进行比较
		Double yieldMin = Double.parseDouble(list.get(0).getYieldRate());
		Double yieldMax = Double.parseDouble(list.get(list.size() - 1).getYieldRate());
		Collections.sort(list, comparatorIn);// 对沪深300收益率进行比较
		Double inYieldMin = Double.parseDouble(list.get(0).getInYieldRate());
		Double inYieldMax = Double.parseDouble(list.get(list.size() - 1).getInYieldRate());
		yieldMin = yieldMin < inYieldMin ? yieldMin : inYieldMin;
		yieldMax = yieldMax > inYieldMax ? yieldMax : inYieldMax;
		renderer.setXAxisMin(0);// 设置X轴最小值
		renderer.setXAxisMax(time);// 设置X轴最大值
		renderer.setYAxisMin(yieldMin);// 设置Y轴最小值
		renderer.setYAxisMax(yieldMax);// 设置Y轴最大值
		// The pan limits equal the axis range, so the view cannot be dragged past the data.
		renderer.setPanLimits(new double[]
		{ 0, time, yieldMin, yieldMax });// 分别为x轴的最小值、x轴的最大值、y轴的最小值、y轴的最大值
		xychart = new LineChart(dataset, renderer);// 构造新线形图
		GraphicalView graph = new GraphicalView(this.getApplicationContext(), xychart);
		// 将线形图加入到布局中
		chartView.addView(graph, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));// 为了使线形图展示更美观我们要为它设置layoutparamter,该类的作用的控制屏幕元素的布局
		chartView.invalidate();
		progressDialog.dismiss();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("私募产品曲线");
	}
	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("私募产品曲线");
	}

	@Override
	protected void onDestroy()
	{
		destroyed = true;
		// Drops a DRAW_CHART that is still queued. One posted later is ignored through destroyed.
		handler.removeMessages(DRAW_CHART);
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		super.onDestroy();
	}
}
