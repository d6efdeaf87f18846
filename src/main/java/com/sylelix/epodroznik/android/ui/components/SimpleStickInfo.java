/*
 * A clickable label for one sub-stick. The label shows a one-based number, and a click reports the
 * zero-based index to the listener.
 */
package com.sylelix.epodroznik.android.ui.components;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;

/**
 * Label of one sub-stick of a stick; a click reports its index.
 */
public class SimpleStickInfo extends TextView {

	public interface ISimpleStickInfoClickListener {
		void onCarrierClickListener(int carrierIndex);
	}

	public SimpleStickInfo(Context context, final int index, final ISimpleStickInfoClickListener listener) {
		super(context);
		// The index is zero-based, but the label counts from 1: index 0 is shown as sub-stick 1.
		setText(context.getString(R.string.ep_str_sub_stick, index + 1));
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener gets the zero-based index, matching the position in
				// SimpleStickInfoList's data.
				listener.onCarrierClickListener(index);
			}
		});
	}
}
