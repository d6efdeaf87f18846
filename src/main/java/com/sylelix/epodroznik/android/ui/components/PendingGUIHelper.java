package com.sylelix.epodroznik.android.ui.components;

import android.app.Activity;
import android.app.ProgressDialog;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.ui.components.dialogs.DialogUtils;

import outer.ALog;

/**
 * Progress and error dialogs of an activity. Callable from any thread: the dialogs are always
 * handled on the UI thread.
 */
public class PendingGUIHelper {

	private final Activity activity;
	private ProgressDialog progressDialog;

	public PendingGUIHelper(Activity activity) {
		this.activity = activity;
	}

	public void showInProgressDialog(int messageResId) {
		showInProgressDialog(activity.getString(messageResId));
	}

	public void showInProgressDialog(final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activity.isFinishing()) {
					return;
				}
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(activity);
					progressDialog.setCancelable(false);
				}
				progressDialog.setMessage(message);
				progressDialog.show();
			}
		});
	}

	public void hideInProgressDialog() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
	}

	public void showErrorDialog(final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activity.isFinishing()) {
					return;
				}
				DialogUtils.createTwoButtonDialog(activity, activity.getString(R.string.header_error_title), message)
						.show();
			}
		});
	}

	/** Shows the exception's message (the service's messages are meant for the user), or a general one. */
	public void handleUncaughtException(Exception e) {
		ALog.e(activity.getClass().getSimpleName(), e);
		showErrorDialog(e.getMessage() != null ? e.getMessage()
				: activity.getString(R.string.header_unknown_error));
	}
}
