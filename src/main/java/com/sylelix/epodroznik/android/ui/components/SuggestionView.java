/*
 * A layout view for one suggestion, whose child views are found after inflation. fill always shows
 * the name, and shows the description only when full info is switched on and the item has one.
 * setShowFullInfo takes effect only at the next fill.
 */
package com.sylelix.epodroznik.android.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datamodel.suggestions.ISugesstion;

/** One suggested place: its name and, with full info, its description. Root of style_suggestion_view. */
public class SuggestionView extends LinearLayout {

	private TextView name;
	private TextView description;
	private boolean showFullInfo;

	public SuggestionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The children exist only after inflation completes, so fill must not be called before
		// this runs.
		name = (TextView) findViewById(R.id.suggestion_view_name);
		description = (TextView) findViewById(R.id.suggestion_view_description);
	}

	public void setShowFullInfo(boolean show) {
		// Only stored here; already filled rows do not change until fill is called again.
		showFullInfo = show;
	}

	/** The second argument is not used. */
	public void fill(ISugesstion item, Object extra) {
		name.setText(item.getName());
		// Both conditions must hold; otherwise the description is emptied and removed from the
		// layout with GONE.
		boolean withDescription = showFullInfo && item.getDescription() != null;
		description.setText(withDescription ? item.getDescription() : null);
		description.setVisibility(withDescription ? VISIBLE : GONE);
	}
}
