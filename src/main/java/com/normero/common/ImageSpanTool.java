/*
 * Prefixes a button's label with the return-arrow drawable, drawn as a square the size of the
 * button text.
 */
package com.normero.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.Button;

import com.normero.activity.user.R;

public class ImageSpanTool {
	
	public static void setText (Context context,String text,Button button) {
		// The leading "1" is a placeholder character that the ImageSpan covering index 0 to 1
		// draws over.
		SpannableString spanText = new SpannableString("1"+text);
		Drawable d = context.getResources().getDrawable(R.drawable.arows_return);
		int textSize = (int) button.getTextSize();
		d.setBounds(0, 0, textSize, textSize);
		ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
		spanText.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		button.setText(spanText);
	}

}
