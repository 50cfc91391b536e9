/*
 * Draws its image as a centre-cropped disc, with an optional ring around it. Each setImage
 * override lets ImageView store the drawable and then caches a Bitmap of it. onDraw paints that
 * bitmap through a BitmapShader. It never calls ImageView's own drawing, so scaleType has no
 * effect on what is shown.
 */
package com.normero.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.normero.activity.user.R;

/**
 * 圆形头像: the image is cropped to the largest centred circle and ringed by a border
 * (attrs border_width, border_color).
 */
public class CircleImageView extends ImageView {
	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();

	private int borderWidth = 0;
	private int borderColor = Color.BLACK;

	private Bitmap bitmap;

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// defStyle serves as the default style attribute. A missing border_width gives 0, which
		// means no ring, and a missing border_color gives black.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
		a.recycle();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		bitmap = toBitmap(drawable);
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		// After super resolves the resource id, the drawable is read back with getDrawable.
		bitmap = toBitmap(getDrawable());
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		bitmap = toBitmap(getDrawable());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until an image is set. toBitmap returns null for a null drawable, so
		// clearing the image also leaves the view blank.
		if (bitmap == null) {
			return;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		float radius = Math.min(width, height) / 2f;
		float imageRadius = radius - borderWidth;

		// centre-crop the bitmap into the circle inside the border
		float size = imageRadius * 2;
		// The max of the two ratios makes the bitmap cover the whole disc. Example: a 100x80 view
		// with no padding and a 4px border gives radius 40, imageRadius 36 and size 72. A 200x100
		// bitmap gets scale max(0.36, 0.72) = 0.72, so it becomes 144x72.
		float scale = Math.max(size / bitmap.getWidth(), size / bitmap.getHeight());
		shaderMatrix.setScale(scale, scale);
		// Centres the scaled bitmap on the view. In the example it moves by (50-72, 40-36) = (-22,
		// 4), so 22px are cut from each side.
		shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(shaderMatrix);
		bitmapPaint.setShader(shader);
		canvas.drawCircle(cx, cy, imageRadius, bitmapPaint);

		if (borderWidth > 0) {
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setColor(borderColor);
			borderPaint.setStrokeWidth(borderWidth);
			// A stroke is centred on its path. Drawing at radius - borderWidth/2 puts the ring's
			// outer edge at radius and its inner edge at imageRadius.
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}

	private Bitmap toBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			// Uses the drawable's own bitmap instead of drawing a copy.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without an intrinsic size report -1, such as a ColorDrawable. Those are
		// rasterised at 1x1 at least.
		int w = Math.max(drawable.getIntrinsicWidth(), 1);
		int h = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return result;
	}
}
