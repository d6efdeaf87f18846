package com.sylelix.epodroznik.android.ui.components;

import android.content.Context;
import android.widget.TextView;

/** Content of the hotline popup: the hotline text. */
public class HotLineInfoView extends TextView {

	public HotLineInfoView(Context context) {
		super(context);
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
	}

	public void fill(String hotLineInfo) {
		setText(hotLineInfo);
	}
}
