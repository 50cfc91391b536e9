/*
 * Wraps the text in a span builder and colors the characters from start up to, but not including,
 * end; with exclusive-exclusive flags, text later inserted at either edge stays uncolored.
 */
package com.normero.tool;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

public class ChangeColorTool {
	public static SpannableStringBuilder changeColor(String text,int color,int start,int end){
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		//ForegroundColorSpan用于改变文字的颜色。
		ForegroundColorSpan redSpan = new ForegroundColorSpan(color);
		//设置字符串、颜色样式
		builder.setSpan(redSpan, start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}
}
