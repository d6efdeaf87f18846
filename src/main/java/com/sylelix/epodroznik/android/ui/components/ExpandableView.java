package com.sylelix.epodroznik.android.ui.components;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An item with a change button below it. Collapsed, the item shows its first line only; while
 * disabled, toggle clicks do not expand it (the change button still works).
 */
public class ExpandableView extends LinearLayout implements View.OnClickListener {
	private final TextView item;
	private boolean expanded = true;

	public ExpandableView(Context context, TextView item, View changeButton, View toggle) {
		super(context);
		setOrientation(VERTICAL);
		this.item = item;
		addView(item, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(changeButton, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		toggle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (isEnabled()) {
			setExpanded(!expanded);
		}
	}

	public void collapse() {
		setExpanded(false);
	}

	private void setExpanded(boolean expanded) {
		this.expanded = expanded;
		item.setMaxLines(expanded ? Integer.MAX_VALUE : 1);
	}
}
