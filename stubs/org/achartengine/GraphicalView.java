// Stand-in for AChartEngine's org.achartengine.GraphicalView in this project's build
// (the library is served by no package registry); only what the app calls, written from its callers.
package org.achartengine;

import org.achartengine.chart.LineChart;
import org.achartengine.model.SeriesSelection;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A View that draws its chart over its whole area. It remembers where it was last touched, so a
 * click listener can ask which data point was clicked.
 */
public class GraphicalView extends View {

	private final LineChart mChart;

	private final Paint mPaint = new Paint();

	private float mTouchX, mTouchY;

	private boolean mTouched;

	public GraphicalView(Context context, LineChart chart) {
		super(context);
		mChart = chart;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mChart.draw(canvas, 0, 0, getWidth(), getHeight(), mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
			mTouchX = event.getX();
			mTouchY = event.getY();
			mTouched = true;
		}
		// Touches never zoom or pan, unlike AChartEngine's view.
		return super.onTouchEvent(event);
	}

	/**
	 * The series point at the last touch position (within the renderer's selectable buffer), or
	 * null if none is there or the view was never touched.
	 */
	public SeriesSelection getCurrentSeriesAndPoint() {
		if (!mTouched) {
			return null;
		}
		return mChart.getSeriesAndPointForScreenCoordinate(mTouchX, mTouchY);
	}
}
