/*
 * Pairs each face image with its chat text through two parallel public arrays that share an index:
 * expressionImgs[k] is the drawable for the text expressionimgNames[k]. Each array lists 135
 * entries, k running from 0 to 134. Nothing in the class links the two arrays except their order,
 * so code that maps text to image finds k in one array and reads the other at the same k. Both
 * arrays must always have the same length and order. Neither field is final, so a change made to
 * one array must be made to the other in the same step.
 */
package com.normero.common;

import com.normero.activity.user.R;

/**
 * 表情: the face images (drawables i0 to i134) and, at the same index, the text each stands
 * for in chat content ("=i12.png=", the form TalkAdapter's pattern and ExpressionUtil read).
 */
public class Expressions {

	/**
	 * Resource ids stand in index order, from R.drawable.i0 at index 0 to R.drawable.i134 at index
	 * 134. Inserting or removing one id shifts every later pairing by one place. Each id in this
	 * array must stay at the same position as its text in expressionimgNames.
	 */
	public static int[] expressionImgs = new int[] {
			R.drawable.i0, R.drawable.i1, R.drawable.i2, R.drawable.i3, R.drawable.i4, R.drawable.i5, R.drawable.i6,
			R.drawable.i7, R.drawable.i8, R.drawable.i9, R.drawable.i10, R.drawable.i11, R.drawable.i12, R.drawable.i13,
			R.drawable.i14, R.drawable.i15, R.drawable.i16, R.drawable.i17, R.drawable.i18, R.drawable.i19, R.drawable.i20,
			R.drawable.i21, R.drawable.i22, R.drawable.i23, R.drawable.i24, R.drawable.i25, R.drawable.i26, R.drawable.i27,
			R.drawable.i28, R.drawable.i29, R.drawable.i30, R.drawable.i31, R.drawable.i32, R.drawable.i33, R.drawable.i34,
			R.drawable.i35, R.drawable.i36, R.drawable.i37, R.drawable.i38, R.drawable.i39, R.drawable.i40, R.drawable.i41,
			R.drawable.i42, R.drawable.i43, R.drawable.i44, R.drawable.i45, R.drawable.i46, R.drawable.i47, R.drawable.i48,
			R.drawable.i49, R.drawable.i50, R.drawable.i51, R.drawable.i52, R.drawable.i53, R.drawable.i54, R.drawable.i55,
			R.drawable.i56, R.drawable.i57, R.drawable.i58, R.drawable.i59, R.drawable.i60, R.drawable.i61, R.drawable.i62,
			R.drawable.i63, R.drawable.i64, R.drawable.i65, R.drawable.i66, R.drawable.i67, R.drawable.i68, R.drawable.i69,
			R.drawable.i70, R.drawable.i71, R.drawable.i72, R.drawable.i73, R.drawable.i74, R.drawable.i75, R.drawable.i76,
			R.drawable.i77, R.drawable.i78, R.drawable.i79, R.drawable.i80, R.drawable.i81, R.drawable.i82, R.drawable.i83,
			R.drawable.i84, R.drawable.i85, R.drawable.i86, R.drawable.i87, R.drawable.i88, R.drawable.i89, R.drawable.i90,
			R.drawable.i91, R.drawable.i92, R.drawable.i93, R.drawable.i94, R.drawable.i95, R.drawable.i96, R.drawable.i97,
			R.drawable.i98, R.drawable.i99, R.drawable.i100, R.drawable.i101, R.drawable.i102, R.drawable.i103, R.drawable.i104,
			R.drawable.i105, R.drawable.i106, R.drawable.i107, R.drawable.i108, R.drawable.i109, R.drawable.i110, R.drawable.i111,
			R.drawable.i112, R.drawable.i113, R.drawable.i114, R.drawable.i115, R.drawable.i116, R.drawable.i117, R.drawable.i118,
			R.drawable.i119, R.drawable.i120, R.drawable.i121, R.drawable.i122, R.drawable.i123, R.drawable.i124, R.drawable.i125,
			R.drawable.i126, R.drawable.i127, R.drawable.i128, R.drawable.i129, R.drawable.i130, R.drawable.i131, R.drawable.i132,
			R.drawable.i133, R.drawable.i134 };

	/**
	 * Each entry is "=i" + k + ".png=". For example, k = 12 gives "=i12.png=", which pairs with
	 * R.drawable.i12. The trailing ".png=" keeps short codes from matching inside longer ones:
	 * "=i1.png=" does not occur within "=i12.png=", so a plain substring search for one code never
	 * hits another.
	 */
	public static String[] expressionimgNames = new String[] {
			"=i0.png=", "=i1.png=", "=i2.png=", "=i3.png=", "=i4.png=", "=i5.png=", "=i6.png=",
			"=i7.png=", "=i8.png=", "=i9.png=", "=i10.png=", "=i11.png=", "=i12.png=", "=i13.png=",
			"=i14.png=", "=i15.png=", "=i16.png=", "=i17.png=", "=i18.png=", "=i19.png=", "=i20.png=",
			"=i21.png=", "=i22.png=", "=i23.png=", "=i24.png=", "=i25.png=", "=i26.png=", "=i27.png=",
			"=i28.png=", "=i29.png=", "=i30.png=", "=i31.png=", "=i32.png=", "=i33.png=", "=i34.png=",
			"=i35.png=", "=i36.png=", "=i37.png=", "=i38.png=", "=i39.png=", "=i40.png=", "=i41.png=",
			"=i42.png=", "=i43.png=", "=i44.png=", "=i45.png=", "=i46.png=", "=i47.png=", "=i48.png=",
			"=i49.png=", "=i50.png=", "=i51.png=", "=i52.png=", "=i53.png=", "=i54.png=", "=i55.png=",
			"=i56.png=", "=i57.png=", "=i58.png=", "=i59.png=", "=i60.png=", "=i61.png=", "=i62.png=",
			"=i63.png=", "=i64.png=", "=i65.png=", "=i66.png=", "=i67.png=", "=i68.png=", "=i69.png=",
			"=i70.png=", "=i71.png=", "=i72.png=", "=i73.png=", "=i74.png=", "=i75.png=", "=i76.png=",
			"=i77.png=", "=i78.png=", "=i79.png=", "=i80.png=", "=i81.png=", "=i82.png=", "=i83.png=",
			"=i84.png=", "=i85.png=", "=i86.png=", "=i87.png=", "=i88.png=", "=i89.png=", "=i90.png=",
			"=i91.png=", "=i92.png=", "=i93.png=", "=i94.png=", "=i95.png=", "=i96.png=", "=i97.png=",
			"=i98.png=", "=i99.png=", "=i100.png=", "=i101.png=", "=i102.png=", "=i103.png=", "=i104.png=",
			"=i105.png=", "=i106.png=", "=i107.png=", "=i108.png=", "=i109.png=", "=i110.png=", "=i111.png=",
			"=i112.png=", "=i113.png=", "=i114.png=", "=i115.png=", "=i116.png=", "=i117.png=", "=i118.png=",
			"=i119.png=", "=i120.png=", "=i121.png=", "=i122.png=", "=i123.png=", "=i124.png=", "=i125.png=",
			"=i126.png=", "=i127.png=", "=i128.png=", "=i129.png=", "=i130.png=", "=i131.png=", "=i132.png=",
			"=i133.png=", "=i134.png=" };
}
