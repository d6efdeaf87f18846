/*
 * Creates ErrorPopup instances; each call returns a new popup for the given anchor.
 */
package com.sylelix.epodroznik.android.ui.components;

import android.content.Context;
import android.view.View;

public class ErrorTipFactory {

	public static ErrorPopup getErrorPopup(Context c, View anchor) {
		return new ErrorPopup(c, anchor);
	}
}
