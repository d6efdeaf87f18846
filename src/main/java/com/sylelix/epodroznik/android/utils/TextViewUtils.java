/*
 * Turns on the underline paint flag of each given view and keeps its other paint flags.
 */
package com.sylelix.epodroznik.android.utils;

import android.graphics.Paint;
import android.widget.TextView;

public class TextViewUtils {

	public static void underline(TextView... views) {
		for (TextView view : views) {
			view.setPaintFlags(view.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		}
	}
}
