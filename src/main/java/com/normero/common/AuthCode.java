/*
 * Draws a random four-character code in random dark colours over a light grey 160×60 bitmap, adds
 * four random lines, and keeps the code for checking input. getInstance hands out one lazily
 * created instance, so every caller shares the same current code.
 */
package com.normero.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图片验证码: each getBitmap() draws a new code, and getCode() gives the code last drawn.
 */
public class AuthCode {
	/**
	 * The digits 0 and 1 and the letters i, l and o are left out of the set.
	 */
	private static final char[] CHARS = { '2', '3', '4', '5', '6', '7', '8', '9',
			'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'm', 'n', 'p', 'q', 'r',
			's', 't', 'u', 'v', 'w', 'x', 'y', 'z' };

	private static final int CODE_LENGTH = 4;
	private static final int WIDTH = 160;
	private static final int HEIGHT = 60;
	private static final int FONT_SIZE = 40;
	private static final int LINE_COUNT = 4;

	private static AuthCode authCode;

	private Random random = new Random();
	private String code;

	public static AuthCode getInstance() {
		if (authCode == null) {
			authCode = new AuthCode();
		}
		return authCode;
	}

	public Bitmap getBitmap() {
		code = createCode();
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(235, 235, 235));

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(FONT_SIZE);
		paint.setFakeBoldText(true);
		// 160 / 5 gives a step of 32, so character i starts at 16 + 32·i plus 0 to 15 px of
		// jitter; x runs from 16 to 127, which leaves room for the last glyph.
		int step = WIDTH / (CODE_LENGTH + 1);
		for (int i = 0; i < code.length(); i++) {
			paint.setColor(randomColor());
			float x = step / 2 + i * step + random.nextInt(step / 2);
			// The baseline is 30 + 13 (integer 40/3), plus 0 to 9, minus 5, so y falls between 38
			// and 47.
			float y = HEIGHT / 2 + FONT_SIZE / 3 + random.nextInt(HEIGHT / 6) - HEIGHT / 12;
			canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
		}

		paint.setStrokeWidth(2);
		for (int i = 0; i < LINE_COUNT; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT),
					random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	/**
	 * This is null until getBitmap has run once.
	 */
	public String getCode() {
		return code;
	}

	private String createCode() {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			builder.append(CHARS[random.nextInt(CHARS.length)]);
		}
		return builder.toString();
	}

	// dark colours, readable on the light background
	private int randomColor() {
		return Color.rgb(random.nextInt(120), random.nextInt(120), random.nextInt(120));
	}
}
