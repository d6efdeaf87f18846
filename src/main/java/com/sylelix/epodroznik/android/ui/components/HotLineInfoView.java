/*
 * A padded TextView in the header menu's text color; fill just sets the hotline text.
 */
package com.sylelix.epodroznik.android.ui.components;

import android.content.Context;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;

/** Content of the hotline popup: the hotline text. */
public class HotLineInfoView extends TextView {

	public HotLineInfoView(Context context) {
		super(context);
		// 12 dp is converted to pixels: at density 2.0 the padding is 24 px on every side.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		setTextColor(getResources().getColor(R.color.header_menu_text));
	}

	public void fill(String hotLineInfo) {
		setText(hotLineInfo);
	}
}
