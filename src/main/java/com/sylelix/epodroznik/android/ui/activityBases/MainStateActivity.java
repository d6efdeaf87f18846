/*
 * Base class for the app's main screens. onCreate creates the web-service executor and the dialog
 * helper, redirects to login when an account is required and no user is logged in, and otherwise
 * starts a background check for a critical upgrade. Subclasses call setMainContentView, which puts
 * a MainActivityHeader above their layout. The header calls back into the
 * IMainStateHeaderController methods here to navigate, show about or help, and log out. Subclasses
 * must test isFinishing after super.onCreate, because the login redirect finishes the activity
 * before any views are set.
 */
package com.sylelix.epodroznik.android.ui.activityBases;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.LoginActivity;
import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.synchronization.SyncUtils;
import com.sylelix.epodroznik.android.ui.activities.AccountActivity;
import com.sylelix.epodroznik.android.ui.activities.MoneyBoxActivity;
import com.sylelix.epodroznik.android.ui.activities.SearchActivity;
import com.sylelix.epodroznik.android.ui.activities.SettingsActivity;
import com.sylelix.epodroznik.android.ui.activities.TicketsActivity;
import com.sylelix.epodroznik.android.ui.components.PendingGUIHelper;
import com.sylelix.epodroznik.android.ui.components.dialogs.DialogBase;
import com.sylelix.epodroznik.android.ui.components.dialogs.DialogUtils;
import com.sylelix.epodroznik.android.ui.components.dialogs.OnDialogResultListener;
import com.sylelix.epodroznik.android.ui.components.dialogs.TwoButtonDialog;
import com.sylelix.epodroznik.android.ui.components.header.IMainStateHeaderController;
import com.sylelix.epodroznik.android.ui.components.header.MainActivityHeader;
import com.sylelix.epodroznik.android.ui.components.selectors.SearchLocationController.ESRequestKind;
import com.sylelix.epodroznik.android.webservice.WebServiceExecutor;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;

import outer.ALog;

/**
 * Base of the app's main screens: the header with the main menu on top of the screen's layout,
 * a web-service executor and dialog helper, the login requirement and the critical-upgrade check.
 */
public abstract class MainStateActivity extends Activity implements IMainStateHeaderController {

	/** Extra of SearchActivity: the name of the SearchLocationController.ESRequestKind to search for. */
	public static final String EXTRA_SEARCH_KIND = "EXTRA_SEARCH_KIND";

	/**
	 * When true, onPause hides the progress dialog, so it does not stay up while the screen is in
	 * the background.
	 */
	private final boolean interuptProgressdialogOnPause;
	private WebServiceExecutor wsTaskManager;
	private PendingGUIHelper inProgressComponentsManager;
	private MainActivityHeader header;

	public MainStateActivity(boolean interuptProgressdialogOnPause, boolean showInfoScreen) {
		this.interuptProgressdialogOnPause = interuptProgressdialogOnPause;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both helpers are created before the login check, because onPause uses
		// inProgressComponentsManager even when onCreate returns early.
		wsTaskManager = new WebServiceExecutor();
		inProgressComponentsManager = new PendingGUIHelper(this);
		if (userAccountRequired() && !EPApplication.isUserLoggedIn()) {
			// the login screen brings the user back here after logging in
			startActivity(new Intent(this, LoginActivity.class).putExtra(Intent.EXTRA_INTENT, getIntent()));
			// finish is what subclasses detect through isFinishing to skip their own setup.
			finish();
			return;
		}
		if (shouldCheckForCriticalUpgrade()) {
			// The check runs on the executor, off the UI thread. Its result comes back through
			// runOnUiThread.
			wsTaskManager.executeGUITask(new CheckCriticalUpgrade());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The user may have logged in or out on another screen.
		if (header != null) {
			header.refreshMenuItemsVisibility();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (interuptProgressdialogOnPause) {
			inProgressComponentsManager.hideInProgressDialog();
		}
	}

	@Override
	public void onBackPressed() {
		// The header gets the back key first, so it can close its menu; only when it does not
		// consume it does the activity go back.
		if (header == null || !header.onBackPressesed()) {
			super.onBackPressed();
		}
	}

	/** Sets the content: the header on top, the given layout filling the rest. */
	protected void setMainContentView(int layoutResId) {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		header = new MainActivityHeader(this);
		header.setController(this);
		root.addView(header, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		View content = getLayoutInflater().inflate(layoutResId, root, false);
		// A height of 0 with weight 1 makes the content take all space left below the wrap-content
		// header.
		root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}

	public WebServiceExecutor getWSTaskManager() {
		return wsTaskManager;
	}

	public PendingGUIHelper getInProgressComponentsManager() {
		return inProgressComponentsManager;
	}

	/**
	 * Subclasses override this to return false for screens usable without login.
	 */
	public boolean userAccountRequired() {
		return true;
	}

	protected boolean shouldCheckForCriticalUpgrade() {
		return true;
	}

	@Override
	public void onGoToTickets() {
		startActivity(new Intent(this, TicketsActivity.class));
	}

	@Override
	public void onGoToMyAccount() {
		startActivity(new Intent(this, AccountActivity.class));
	}

	@Override
	public void onGoToPreferences() {
		startActivity(new Intent(this, SettingsActivity.class));
	}

	@Override
	public void onGoToMoneyBox() {
		startActivity(new Intent(this, MoneyBoxActivity.class));
	}

	@Override
	public void onGoToSearchConnection() {
		startSearch(ESRequestKind.SOURCE);
	}

	@Override
	public void onGoToSearchTimeTable() {
		startSearch(ESRequestKind.TIMETABLES);
	}

	private void startSearch(ESRequestKind kind) {
		// The kind is passed by enum name. The receiver must turn it back with
		// ESRequestKind.valueOf.
		startActivity(new Intent(this, SearchActivity.class).putExtra(EXTRA_SEARCH_KIND, kind.name()));
	}

	@Override
	public void onGoToAbout() {
		// The title is the application label, and the message holds the installed versionName.
		showMessageDialog(getApplicationInfo().loadLabel(getPackageManager()).toString(),
				getString(R.string.header_about_version, getPackageInfo().versionName));
	}

	@Override
	public void showHelp() {
		showMessageDialog(getString(R.string.header_menu_help), getString(R.string.header_help_text));
	}

	@Override
	public void logOutUser() {
		// Logging out clears the stored user and turns off periodic sync, so background syncs
		// stop.
		EPApplication.getDataStore().setUser(null);
		SyncUtils.turnOFFPeriodicSync(this);
		// The header leaves the menu open on logout.
		header.refreshMenuItemsVisibility();
		header.hideQuickActionMenu();
		// Unlike the redirect in onCreate, no EXTRA_INTENT is passed, so login does not return to
		// this screen.
		startActivity(new Intent(this, LoginActivity.class));
	}

	private PackageInfo getPackageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (Exception e) {
			// The checked lookup failure is rethrown unchecked, because the app's own package is
			// expected to exist.
			throw new IllegalStateException(e);
		}
	}

	private void showMessageDialog(String title, String message) {
		DialogUtils.createTwoButtonDialog(this, title, message).show();
	}

	private void showUpgradeDialog() {
		TwoButtonDialog dialog = DialogUtils.createTwoButtonDialog(this, getString(R.string.header_upgrade_title),
				getString(R.string.header_upgrade_text));
		// The dialog cannot be cancelled, so it leaves only through its button, which finishes
		// this activity.
		dialog.setCancelable(false);
		dialog.setOnButtonClickListener(new OnDialogResultListener() {
			@Override
			public void onDialogResult(DialogBase d, int buttonId, int externalId) {
				d.hide();
				finish();
			}
		});
		dialog.show();
	}

	/** Blocks the app with a dialog when the service requires a newer version than this one. */
	private class CheckCriticalUpgrade implements Runnable {
		@Override
		public void run() {
			try {
				int minimalVersion = WebServiceHelper.getWebService().getMinimalAppVersion();
				// For example, an installed versionCode of 12 with a service minimum of 14 shows
				// the blocking dialog; at 14 or above nothing happens.
				if (getPackageInfo().versionCode < minimalVersion) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The activity may have finished while the request was running, and a
							// dialog must not be shown on a finished activity.
							if (!isFinishing()) {
								showUpgradeDialog();
							}
						}
					});
				}
			} catch (Exception e) {
				// Without an answer the app goes on: the check is repeated on the next screen.
				ALog.e(MainStateActivity.class.getSimpleName(), e);
			}
		}
	}
}
