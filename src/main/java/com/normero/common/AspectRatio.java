/*
 * Shared, lazily created helper that divides a width by 720 and a height by 1280.
 */
package com.normero.common;

/**
 * 分辨率
 *
 */

public class AspectRatio {

	private static AspectRatio aspectRatio;

	public static AspectRatio newInstance() {

		if (aspectRatio == null) {
			aspectRatio = new AspectRatio();
		}
		return aspectRatio;
	}

	public int getWidth(int width) {
		// Integer division, so 1080 gives 1 and 700 gives 0.
		return width / 720;
	}

	public int getHeight(int height) {
		return height / 1280;
	}

}
