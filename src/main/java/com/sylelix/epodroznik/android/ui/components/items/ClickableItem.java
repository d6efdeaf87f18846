package com.sylelix.epodroznik.android.ui.components.items;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A clickable label; setError marks it like an edit field.
 */
public class ClickableItem extends TextView {

	public ClickableItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}
}
