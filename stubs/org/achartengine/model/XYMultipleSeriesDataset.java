// Stand-in for AChartEngine's org.achartengine.model.XYMultipleSeriesDataset in this project's build
// (the library is served by no package registry); only what the app calls, written from its callers.
package org.achartengine.model;

import java.util.ArrayList;

/**
 * The series a chart draws, in order; series i is drawn with series renderer i.
 */
public class XYMultipleSeriesDataset {

	private final ArrayList<XYSeries> mSeries = new ArrayList<XYSeries>();

	public void addSeries(XYSeries series) {
		mSeries.add(series);
	}

	public void removeSeries(int index) {
		mSeries.remove(index);
	}

	public int getSeriesCount() {
		return mSeries.size();
	}

	public XYSeries getSeriesAt(int index) {
		return mSeries.get(index);
	}
}
