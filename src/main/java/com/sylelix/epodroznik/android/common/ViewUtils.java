package com.sylelix.epodroznik.android.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylelix.epodroznik.android.ui.components.ExpandableView;

public class ViewUtils {

	public static void setTextExtendedAppearance(Context c, TextView view, int styleRes) {
		view.setTextAppearance(c, styleRes);
	}

	/**
	 * Puts an ExpandableView holding item and changeButton where item was. A click on toggle
	 * expands or collapses item; a click on changeButton goes to listener.
	 */
	public static ExpandableView wrapExpandableChangeble(Context c, TextView item, View changeButton, View toggle,
			View.OnClickListener listener) {
		ViewGroup parent = (ViewGroup) item.getParent();
		int index = parent.indexOfChild(item);
		ViewGroup.LayoutParams params = item.getLayoutParams();
		parent.removeView(item);
		ExpandableView view = new ExpandableView(c, item, changeButton, toggle);
		changeButton.setOnClickListener(listener);
		parent.addView(view, index, params);
		return view;
	}
}
