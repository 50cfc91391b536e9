// Stand-in for AChartEngine's org.achartengine.chart.PointStyle in this project's build
// (the library is served by no package registry); only what the app calls, written from its callers.
package org.achartengine.chart;

/**
 * How the data points of a series are marked. POINT marks each one with a dot as wide as the
 * series renderer's point stroke width.
 */
public enum PointStyle {
	/**
	 * AChartEngine's enum also has X, CIRCLE, TRIANGLE, SQUARE and DIAMOND.
	 */
	POINT
}
