// Stand-in for AChartEngine's org.achartengine.renderer.XYSeriesRenderer in this project's build
// (the library is served by no package registry); only what the app calls, written from its callers.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

import android.graphics.Color;

/**
 * Look of one series: line colour and width, and how its points are marked.
 */
public class XYSeriesRenderer {

	private int mColor = Color.BLUE;

	private float mLineWidth = 1f;

	private PointStyle mPointStyle = PointStyle.POINT;

	private float mPointStrokeWidth = 1f;

	private boolean mFillPoints;

	public void setColor(int color) {
		mColor = color;
	}

	public int getColor() {
		return mColor;
	}

	public void setLineWidth(float lineWidth) {
		mLineWidth = lineWidth;
	}

	public float getLineWidth() {
		return mLineWidth;
	}

	public void setPointStyle(PointStyle pointStyle) {
		mPointStyle = pointStyle;
	}

	public PointStyle getPointStyle() {
		return mPointStyle;
	}

	public void setPointStrokeWidth(float pointStrokeWidth) {
		mPointStrokeWidth = pointStrokeWidth;
	}

	public float getPointStrokeWidth() {
		return mPointStrokeWidth;
	}

	public void setFillPoints(boolean fillPoints) {
		mFillPoints = fillPoints;
	}

	public boolean isFillPoints() {
		return mFillPoints;
	}
}
