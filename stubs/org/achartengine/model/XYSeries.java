// Stand-in for AChartEngine's org.achartengine.model.XYSeries in this project's build
// (the library is served by no package registry); only what the app calls, written from its callers.
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A titled series of x/y values, kept in the order they were added.
 */
public class XYSeries implements Serializable {

	private final String mTitle;

	private final ArrayList<Double> mX = new ArrayList<Double>();

	private final ArrayList<Double> mY = new ArrayList<Double>();

	public XYSeries(String title) {
		mTitle = title;
	}

	public void add(double x, double y) {
		// Insertion order kept; AChartEngine sorts points by x.
		mX.add(x);
		mY.add(y);
	}

	public String getTitle() {
		return mTitle;
	}

	public int getItemCount() {
		return mX.size();
	}

	public double getX(int index) {
		return mX.get(index);
	}

	public double getY(int index) {
		return mY.get(index);
	}
}
