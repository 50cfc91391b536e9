// Stand-in for AChartEngine's org.achartengine.model.SeriesSelection in this project's build
// (the library is served by no package registry); only what the app calls, written from its callers.
package org.achartengine.model;

/**
 * The data point picked by a click on the chart: which series, which point, and its values.
 */
public class SeriesSelection {

	private final int mSeriesIndex;

	private final int mPointIndex;

	private final double mXValue;

	private final double mValue;

	public SeriesSelection(int seriesIndex, int pointIndex, double xValue, double value) {
		mSeriesIndex = seriesIndex;
		mPointIndex = pointIndex;
		mXValue = xValue;
		mValue = value;
	}

	public int getSeriesIndex() {
		return mSeriesIndex;
	}

	public int getPointIndex() {
		return mPointIndex;
	}

	public double getXValue() {
		return mXValue;
	}

	public double getValue() {
		return mValue;
	}
}
