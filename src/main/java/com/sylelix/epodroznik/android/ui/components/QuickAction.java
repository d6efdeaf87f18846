package com.sylelix.epodroznik.android.ui.components;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** Popup menu: a frame layout (given at construction) holding a content view, shown under an anchor. */
public class QuickAction {

	private final Context context;
	private final ViewGroup frame;
	private final PopupWindow window;
	private View content;

	public QuickAction(Context context, int layoutResId) {
		this.context = context;
		frame = (ViewGroup) LayoutInflater.from(context).inflate(layoutResId, null);
		window = new PopupWindow(frame, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Not focusable: the back key reaches the activity, which asks the header to close the popup.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setOutsideTouchable(true);
	}

	public void setContentView(int layoutResId) {
		setContentView(LayoutInflater.from(context).inflate(layoutResId, frame, false));
	}

	public void setContentView(View view) {
		frame.removeAllViews();
		frame.addView(view);
		content = view;
	}

	public View findViewById(int id) {
		return content.findViewById(id);
	}

	public boolean isShowing() {
		return window.isShowing();
	}

	public void hide() {
		window.dismiss();
	}

	/** Shows the popup below the anchor, moved right by offset; the two gravities are combined. */
	public void showAtLocation(int gravity, int gravity2, int offset, View anchor) {
		int[] location = new int[2];
		anchor.getLocationInWindow(location);
		window.showAtLocation(anchor, gravity | gravity2, location[0] + offset, location[1] + anchor.getHeight());
	}
}
