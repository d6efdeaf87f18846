package com.sylelix.epodroznik.android.ui.components.dialogs;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the app's dialogs; hide() closes the dialog for good.
 */
public class DialogBase extends Dialog {

	public DialogBase(Context context) {
		super(context);
	}

	@Override
	public void hide() {
		dismiss();
	}
}
