/*
 * Turns matches of a caller-supplied regex into inline drawable images. getExpressionString
 * compiles the pattern case-insensitively and calls dealExpression from offset 0. That method
 * finds a drawable field named after the matched text, wraps its bitmap in a span sized by screen
 * height, then recurses from the end of the match and breaks its own loop. A lookup failure
 * propagates up to getExpressionString, which logs it and returns the text with any spans already
 * set.
 */
package com.normero.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;

import com.normero.activity.user.R;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpressionUtil {

	public static void dealExpression(int screenHeight, Context context,
			SpannableString spannableString, Pattern patten, int start)
			throws SecurityException, NoSuchFieldException,
			NumberFormatException, IllegalArgumentException,
			IllegalAccessException {
		Matcher matcher = patten.matcher(spannableString);
		while (matcher.find()) {
			String key = matcher.group();

			// Drops the first character of the match and removes any text matching the regex
			// =*.png= to form the field name.
			String mkey = key.substring(1, key.length()).replaceAll("=*.png=",
					"");
			// Each recursive call rescans from 0; matches before start were handled by an earlier
			// call.
			if (matcher.start() < start) {
				continue;
			}
			// 通过反射按名字取表情图片的资源id
			Field field = R.drawable.class.getDeclaredField(mkey);
			int resId = Integer.parseInt(field.get(null).toString());
			if (resId != 0) {
				int end;
				try {
					Bitmap bitmap = BitmapFactory.decodeResource(
							context.getResources(), resId);
					BitmapDrawable bd = new BitmapDrawable(bitmap);

					// 按屏幕高度设置表情大小
					if (screenHeight<800) {
						// Icons are 30 px square below 800 px of screen height, 40 px from 800 to
						// 1279, and 50 px at 1280 or more.
						bd.setBounds(0, 0, 30, 30);
					}else if(screenHeight>=800&&screenHeight<1280){
						bd.setBounds(0, 0, 40, 40);
					}else {
						bd.setBounds(0, 0, 50, 50);
					}
						

					ImageSpan imageSpan = new ImageSpan(bd, ImageSpan.ALIGN_BOTTOM);
					end = matcher.start() + key.length();
					spannableString.setSpan(imageSpan, matcher.start(), end,
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
				// One match is handled per call, so recursion depth grows with the number of
				// images.
				if (end < spannableString.length()) {
					// 继续处理剩余文字中的表情
					dealExpression(screenHeight, context, spannableString, patten, end);
				}
				break;

			}
		}
	}

	public static SpannableString getExpressionString(int screenHeight,
			Context context, String str, String zhengze) {
		SpannableString spannableString = new SpannableString(str);
		Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);
		try {
			dealExpression(screenHeight, context, spannableString, sinaPatten, 0);
		} catch (Exception e) {
			Log.e("dealExpression", e.getMessage());
		}
		return spannableString;
	}
}
