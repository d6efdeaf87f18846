/*
 * Builds TwoButtonDialog instances from a title and a message.
 */
package com.sylelix.epodroznik.android.ui.components.dialogs;

import android.content.Context;

public class DialogUtils {

	public static TwoButtonDialog createTwoButtonDialog(Context c, String title, String message) {
		return new TwoButtonDialog(c, title, message);
	}
}
