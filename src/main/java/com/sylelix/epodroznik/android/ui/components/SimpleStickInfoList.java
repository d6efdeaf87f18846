/*
 * A vertical list with one SimpleStickInfo label per sub-stick entry; every label reports its
 * clicks to the same listener.
 */
package com.sylelix.epodroznik.android.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.sylelix.epodroznik.android.datamodel.SubStickSellingData;

import java.util.List;

public class SimpleStickInfoList extends LinearLayout {

	public SimpleStickInfoList(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void fill(List<SubStickSellingData> data, SimpleStickInfo.ISimpleStickInfoClickListener listener) {
		// Cleared so a second fill replaces the labels instead of adding to them.
		removeAllViews();
		for (int i = 0; i < data.size(); i++) {
			// Only the count of entries and their positions are used; the entries' contents are
			// not read.
			addView(new SimpleStickInfo(getContext(), i, listener));
		}
	}
}
