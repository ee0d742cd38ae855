/*
 * Marquee setup for TextViews: single line, scrolling text that repeats without end, applied to
 * one view, a set of views, or after setting text.
 */
package com.welremex.helper;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

public class TextViewHelper {

	public static void setMarquee(TextView textView) {
		// A marquee only scrolls while its view is selected or focused.
		textView.setSelected(true);
		textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		textView.setSingleLine(true);
		// A repeat limit of -1 means the marquee repeats forever.
		textView.setMarqueeRepeatLimit(-1);
	}

	public static void setTextMarquee(TextView textView, CharSequence text) {
		textView.setText(text);
		setMarquee(textView);
	}
	
	public static void setTextMarquee(Activity activity, int textViewResId, CharSequence text) {
		setTextMarquee((TextView) activity.findViewById(textViewResId), text);
	}

	public static void setMarquee(TextView ... textViews) {
		for (TextView textView: textViews) {
			setMarquee(textView);
		}
	}

}
