// Stand-in for AChartEngine's org.achartengine.chart.LineChart in this project's build
// (the library is served by no package registry); only what the app calls, written from its callers.
package org.achartengine.chart;

import java.util.Locale;

import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Draws each series of the dataset as a line through its points, scaled to the renderer's axis
 * ranges (or to the data when a range is not set), with title, axis titles, labels, grid and a
 * legend. The plot area of the last drawing is kept so screen and data coordinates can be mapped.
 */
public class LineChart {

	private final XYMultipleSeriesDataset mDataset;

	private final XYMultipleSeriesRenderer mRenderer;

	private float mLeft, mTop, mRight, mBottom;

	public LineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		mDataset = dataset;
		mRenderer = renderer;
	}

	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		XYMultipleSeriesRenderer r = mRenderer;
		int[] margins = r.getMargins();
		float labelsSize = r.getLabelsTextSize();
		float axisTitleSize = r.getAxisTitleTextSize();
		float legendSize = r.getLegendTextSize();
		boolean hasXTitle = r.getXTitle() != null && r.getXTitle().length() > 0;
		float legendHeight = mDataset.getSeriesCount() > 0 ? legendSize + 10 : 0;
		float bottomSpace = Math.max(margins[2], labelsSize + 6 + (hasXTitle ? axisTitleSize + 4 : 0)) + legendHeight;
		mLeft = x + margins[1];
		mTop = y + margins[0];
		mRight = x + width - margins[3];
		mBottom = y + height - bottomSpace;

		paint.setAntiAlias(true);
		if (r.getMarginsColor() != 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(r.getMarginsColor());
			canvas.drawRect(x, y, x + width, y + height, paint);
		}
		if (mRight <= mLeft || mBottom <= mTop) {
			return;
		}
		double[] range = getRange();

		// grid lines and labels
		paint.setTextSize(labelsSize);
		int xLabels = Math.max(1, r.getXLabels());
		for (int i = 0; i <= xLabels; i++) {
			double value = range[0] + (range[1] - range[0]) * i / xLabels;
			float px = toScreenX(value, range);
			if (r.isShowGrid()) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(1);
				paint.setColor(r.getGridColor());
				canvas.drawLine(px, mTop, px, mBottom, paint);
			}
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(r.getLabelsColor());
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(format(value), px, mBottom + labelsSize + 2, paint);
		}
		int yLabels = Math.max(1, r.getYLabels());
		for (int i = 0; i <= yLabels; i++) {
			double value = range[2] + (range[3] - range[2]) * i / yLabels;
			float py = toScreenY(value, range);
			if (r.isShowGrid()) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(1);
				paint.setColor(r.getGridColor());
				canvas.drawLine(mLeft, py, mRight, py, paint);
			}
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(r.getLabelsColor());
			paint.setTextAlign(r.getYLabelsAlign());
			float lx;
			if (r.getYLabelsAlign() == Paint.Align.RIGHT) {
				lx = mLeft - 4;
			} else if (r.getYLabelsAlign() == Paint.Align.LEFT) {
				lx = x + 2;
			} else {
				lx = (x + mLeft) / 2;
			}
			canvas.drawText(format(value), lx, py + labelsSize / 3, paint);
		}

		// axes
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(r.getAxesColor());
		canvas.drawLine(mLeft, mBottom, mRight, mBottom, paint);
		canvas.drawLine(mLeft, mTop, mLeft, mBottom, paint);

		// titles
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(r.getLabelsColor());
		paint.setTextAlign(Paint.Align.CENTER);
		if (r.getChartTitle() != null && r.getChartTitle().length() > 0) {
			paint.setTextSize(r.getChartTitleTextSize());
			float baseline = Math.max(y + margins[0] / 2f + r.getChartTitleTextSize() / 3, y + r.getChartTitleTextSize());
			canvas.drawText(r.getChartTitle(), x + width / 2f, baseline, paint);
		}
		paint.setTextSize(axisTitleSize);
		if (hasXTitle) {
			canvas.drawText(r.getXTitle(), (mLeft + mRight) / 2, mBottom + labelsSize + 6 + axisTitleSize, paint);
		}
		if (r.getYTitle() != null && r.getYTitle().length() > 0) {
			float ty = (mTop + mBottom) / 2;
			float tx = x + axisTitleSize;
			canvas.save();
			canvas.rotate(-90, tx, ty);
			canvas.drawText(r.getYTitle(), tx, ty, paint);
			canvas.restore();
		}

		// series
		float maxPoint = 0;
		int count = Math.min(mDataset.getSeriesCount(), r.getSeriesRendererCount());
		for (int s = 0; s < count; s++) {
			maxPoint = Math.max(maxPoint, r.getSeriesRendererAt(s).getPointStrokeWidth());
		}
		canvas.save();
		canvas.clipRect(mLeft - maxPoint, mTop - maxPoint, mRight + maxPoint, mBottom + maxPoint);
		for (int s = 0; s < count; s++) {
			XYSeries series = mDataset.getSeriesAt(s);
			XYSeriesRenderer sr = r.getSeriesRendererAt(s);
			paint.setColor(sr.getColor());
			Path path = new Path();
			for (int i = 0; i < series.getItemCount(); i++) {
				float px = toScreenX(series.getX(i), range);
				float py = toScreenY(series.getY(i), range);
				if (i == 0) {
					path.moveTo(px, py);
				} else {
					path.lineTo(px, py);
				}
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(sr.getLineWidth());
			canvas.drawPath(path, paint);
			// Only PointStyle.POINT gets point markers in this stub; AChartEngine also draws its
			// other point styles (circles, squares, triangles and so on) as shapes.
			if (sr.getPointStyle() == PointStyle.POINT) {
				paint.setStyle(sr.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
				paint.setStrokeWidth(sr.getPointStrokeWidth());
				for (int i = 0; i < series.getItemCount(); i++) {
					canvas.drawPoint(toScreenX(series.getX(i), range), toScreenY(series.getY(i), range), paint);
				}
			}
		}
		canvas.restore();

		// legend: a short line in the series colour, then the series title
		if (legendHeight > 0) {
			paint.setTextSize(legendSize);
			paint.setTextAlign(Paint.Align.LEFT);
			float baseline = y + height - 5;
			float cursor = mLeft;
			for (int s = 0; s < count; s++) {
				String title = mDataset.getSeriesAt(s).getTitle();
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(r.getSeriesRendererAt(s).getLineWidth());
				paint.setColor(r.getSeriesRendererAt(s).getColor());
				canvas.drawLine(cursor, baseline - legendSize / 3, cursor + 20, baseline - legendSize / 3, paint);
				cursor += 26;
				if (title != null) {
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(r.getLabelsColor());
					canvas.drawText(title, cursor, baseline, paint);
					cursor += paint.measureText(title);
				}
				cursor += 20;
			}
		}
	}

	/**
	 * Maps a data point {x, y} to screen pixels {x, y} within the chart view, as last drawn.
	 */
	public double[] toScreenPoint(double[] realPoint) {
		double[] range = getRange();
		return new double[] { toScreenX(realPoint[0], range), toScreenY(realPoint[1], range) };
	}

	/**
	 * The point nearest to the given screen position, among those whose square of half side
	 * "selectable buffer" contains it; null when there is none.
	 */
	public SeriesSelection getSeriesAndPointForScreenCoordinate(float screenX, float screenY) {
		double[] range = getRange();
		int buffer = mRenderer.getSelectableBuffer();
		int count = Math.min(mDataset.getSeriesCount(), mRenderer.getSeriesRendererCount());
		SeriesSelection best = null;
		float bestDistance = Float.MAX_VALUE;
		for (int s = 0; s < count; s++) {
			XYSeries series = mDataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				float dx = toScreenX(series.getX(i), range) - screenX;
				float dy = toScreenY(series.getY(i), range) - screenY;
				if (Math.abs(dx) <= buffer && Math.abs(dy) <= buffer) {
					float distance = dx * dx + dy * dy;
					if (distance < bestDistance) {
						bestDistance = distance;
						best = new SeriesSelection(s, i, series.getX(i), series.getY(i));
					}
				}
			}
		}
		return best;
	}

	/** x min, x max, y min, y max: the renderer's where set, else the data's; never empty. */
	private double[] getRange() {
		// All series share this single range here, whereas AChartEngine can give series separate y
		// scales.
		double[] range = new double[] { mRenderer.getXAxisMin(), mRenderer.getXAxisMax(), mRenderer.getYAxisMin(),
				mRenderer.getYAxisMax() };
		double[] data = new double[] { Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE };
		for (int s = 0; s < mDataset.getSeriesCount(); s++) {
			XYSeries series = mDataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				data[0] = Math.min(data[0], series.getX(i));
				data[1] = Math.max(data[1], series.getX(i));
				data[2] = Math.min(data[2], series.getY(i));
				data[3] = Math.max(data[3], series.getY(i));
			}
		}
		for (int k = 0; k < 4; k++) {
			if (Double.isNaN(range[k])) {
				range[k] = data[k] == Double.MAX_VALUE || data[k] == -Double.MAX_VALUE ? (k % 2 == 0 ? 0 : 1) : data[k];
			}
		}
		for (int k = 0; k < 4; k += 2) {
			if (range[k + 1] <= range[k]) {
				range[k] -= 1;
				range[k + 1] = range[k] + 2;
			}
		}
		return range;
	}

	private float toScreenX(double value, double[] range) {
		return (float) (mLeft + (value - range[0]) * (mRight - mLeft) / (range[1] - range[0]));
	}

	private float toScreenY(double value, double[] range) {
		return (float) (mBottom - (value - range[2]) * (mBottom - mTop) / (range[3] - range[2]));
	}

	/** Up to two decimals, without trailing zeros: 3, 2.5, -0.13. */
	private static String format(double value) {
		String text = String.format(Locale.US, "%.2f", value);
		if (text.indexOf('.') >= 0) {
			text = text.replaceAll("0+$", "").replaceAll("\\.$", "");
		}
		return text.equals("-0") ? "0" : text;
	}
}
