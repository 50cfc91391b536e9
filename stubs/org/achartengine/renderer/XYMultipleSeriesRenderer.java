// Stand-in for AChartEngine's org.achartengine.renderer.XYMultipleSeriesRenderer in this project's
// build (the library is served by no package registry); only what the app calls, written from its
// callers. Zooming and panning are not drawn by this stand-in: their settings are only kept.
package org.achartengine.renderer;

import java.util.ArrayList;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * Look of the whole chart: titles, text sizes, colours, margins, axis ranges, labels and grid,
 * plus one {@link XYSeriesRenderer} per series.
 */
public class XYMultipleSeriesRenderer {

	private final ArrayList<XYSeriesRenderer> mRenderers = new ArrayList<XYSeriesRenderer>();

	private String mChartTitle = "";

	private String mXTitle = "";

	private String mYTitle = "";

	private float mChartTitleTextSize = 15;

	private float mAxisTitleTextSize = 12;

	private float mLabelsTextSize = 10;

	private float mLegendTextSize = 12;

	private int mLabelsColor = Color.LTGRAY;

	private int mAxesColor = Color.LTGRAY;

	private int mGridColor = Color.argb(90, 160, 160, 160);

	/** 0 means no colour: the margins are left as they are. */
	private int mMarginsColor = 0;

	/** Top, left, bottom, right. */
	private int[] mMargins = new int[] { 20, 30, 10, 20 };

	private int mXLabels = 5;

	private int mYLabels = 5;

	private Paint.Align mYLabelsAlign = Paint.Align.CENTER;

	private boolean mShowGrid;

	private boolean mZoomEnabled = true;

	private boolean mClickEnabled;

	private int mSelectableBuffer = 15;

	/** NaN means: take the range from the data. */
	private double mXAxisMin = Double.NaN;

	private double mXAxisMax = Double.NaN;

	private double mYAxisMin = Double.NaN;

	private double mYAxisMax = Double.NaN;

	private double[] mPanLimits;

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		mRenderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return mRenderers.size();
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return mRenderers.get(index);
	}

	public void setChartTitle(String title) {
		mChartTitle = title;
	}

	public String getChartTitle() {
		return mChartTitle;
	}

	public void setXTitle(String title) {
		mXTitle = title;
	}

	public String getXTitle() {
		return mXTitle;
	}

	public void setYTitle(String title) {
		mYTitle = title;
	}

	public String getYTitle() {
		return mYTitle;
	}

	public void setChartTitleTextSize(float size) {
		mChartTitleTextSize = size;
	}

	public float getChartTitleTextSize() {
		return mChartTitleTextSize;
	}

	public void setAxisTitleTextSize(float size) {
		mAxisTitleTextSize = size;
	}

	public float getAxisTitleTextSize() {
		return mAxisTitleTextSize;
	}

	public void setLabelsTextSize(float size) {
		mLabelsTextSize = size;
	}

	public float getLabelsTextSize() {
		return mLabelsTextSize;
	}

	public void setLegendTextSize(float size) {
		mLegendTextSize = size;
	}

	public float getLegendTextSize() {
		return mLegendTextSize;
	}

	public void setLabelsColor(int color) {
		mLabelsColor = color;
	}

	public int getLabelsColor() {
		return mLabelsColor;
	}

	public int getAxesColor() {
		return mAxesColor;
	}

	public int getGridColor() {
		return mGridColor;
	}

	public void setMarginsColor(int color) {
		mMarginsColor = color;
	}

	public int getMarginsColor() {
		return mMarginsColor;
	}

	public void setMargins(int[] margins) {
		mMargins = margins;
	}

	public int[] getMargins() {
		return mMargins;
	}

	public void setXLabels(int count) {
		mXLabels = count;
	}

	public int getXLabels() {
		return mXLabels;
	}

	public void setYLabels(int count) {
		mYLabels = count;
	}

	public int getYLabels() {
		return mYLabels;
	}

	public void setYLabelsAlign(Paint.Align align) {
		mYLabelsAlign = align;
	}

	public Paint.Align getYLabelsAlign() {
		return mYLabelsAlign;
	}

	public void setShowGrid(boolean showGrid) {
		mShowGrid = showGrid;
	}

	public boolean isShowGrid() {
		return mShowGrid;
	}

	public void setZoomEnabled(boolean enabled) {
		mZoomEnabled = enabled;
	}

	public boolean isZoomEnabled() {
		return mZoomEnabled;
	}

	public void setClickEnabled(boolean enabled) {
		mClickEnabled = enabled;
	}

	public boolean isClickEnabled() {
		return mClickEnabled;
	}

	public void setSelectableBuffer(int buffer) {
		mSelectableBuffer = buffer;
	}

	public int getSelectableBuffer() {
		return mSelectableBuffer;
	}

	public void setXAxisMin(double min) {
		mXAxisMin = min;
	}

	/**
	 * In this stub an axis bound that was never set reads as NaN. AChartEngine's renderer marks an
	 * unset bound with MathHelper.NULL_VALUE (Double.MAX_VALUE) instead, so a NaN check on these
	 * getters only works against this stub.
	 */
	public double getXAxisMin() {
		return mXAxisMin;
	}

	public void setXAxisMax(double max) {
		mXAxisMax = max;
	}

	public double getXAxisMax() {
		return mXAxisMax;
	}

	public void setYAxisMin(double min) {
		mYAxisMin = min;
	}

	public double getYAxisMin() {
		return mYAxisMin;
	}

	public void setYAxisMax(double max) {
		mYAxisMax = max;
	}

	public double getYAxisMax() {
		return mYAxisMax;
	}

	/** x min, x max, y min, y max. */
	public void setPanLimits(double[] panLimits) {
		mPanLimits = panLimits;
	}

	public double[] getPanLimits() {
		return mPanLimits;
	}
}
