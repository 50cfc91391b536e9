/*
 * Draws a circular progress indicator at fixed pixel positions: a gray ring, a green arc sweeping
 * clockwise from twelve o'clock by progress/max of a full turn, and a central label.
 */
package com.normero.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressBar extends View {
	private Paint paint = new Paint();
	private int max;
	private int progress;
	private RectF oval = new RectF();

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		// Only progress triggers a redraw; setMax does not.
		invalidate();
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 画圆圈
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setAntiAlias(true);// 防锯齿
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(10);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawCircle(100, 100, 55, paint);

		paint.setColor(Color.GREEN);
		oval.set(45, 45, 155, 155);
		// With progress 25 and max 100 the sweep is 90 degrees; float division means a max of 0
		// gives a non-finite sweep rather than an exception.
		canvas.drawArc(oval, -90, 360 * ((float) progress / (float) max),
				false, paint);
		paint.reset();
		paint.setStrokeWidth(3);
		paint.setTextSize(35);
		paint.setColor(Color.BLACK);
		if (progress == max) {
			canvas.drawText("完成", 70, 110, paint);
		} else {
			canvas.drawText(this.progress + "%", 70, 110, paint);
		}
	}
	 
	

}
