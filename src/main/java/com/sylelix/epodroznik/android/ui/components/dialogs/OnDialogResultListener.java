package com.sylelix.epodroznik.android.ui.components.dialogs;

public interface OnDialogResultListener {
	/**
	 * buttonId is DialogInterface.BUTTON_POSITIVE (first button) or BUTTON_NEGATIVE (second);
	 * externalId is the one given with the dialog's content.
	 */
	void onDialogResult(DialogBase dialog, int buttonId, int externalId);
}
