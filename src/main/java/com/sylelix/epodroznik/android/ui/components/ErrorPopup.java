package com.sylelix.epodroznik.android.ui.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Error tip shown under its anchor, like TextView.setError for any view.
 */
public class ErrorPopup {
	private final View anchor;
	private final TextView text;
	private final PopupWindow popup;
	private CharSequence error;

	public ErrorPopup(Context context, View anchor) {
		this.anchor = anchor;
		text = new TextView(context);
		text.setBackgroundColor(Color.rgb(0xb0, 0x10, 0x10));
		text.setTextColor(Color.WHITE);
		text.setPadding(8, 4, 8, 4);
		popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void setError(CharSequence error, Drawable icon) {
		this.error = error;
		text.setText(error);
		text.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
	}

	public CharSequence getError() {
		return error;
	}

	/** Shows only while there is an error and the anchor is in a window. */
	public void showError() {
		if (error != null && anchor.getWindowToken() != null && !popup.isShowing()) {
			popup.showAsDropDown(anchor);
		}
	}

	public void hideError() {
		popup.dismiss();
	}
}
