/*
 * Shows the stored payer and holders as soon as the screen is built. It then refreshes both from
 * the service on the executor and draws them again on the UI thread. show() reads only the data
 * store, so the second draw shows whatever the sync saved.
 */
package com.sylelix.epodroznik.android.ui.activities;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datamodel.Holder;
import com.sylelix.epodroznik.android.synchronization.UserDataSynchronizer;
import com.sylelix.epodroznik.android.ui.activityBases.MainStateActivity;
import com.sylelix.epodroznik.android.ui.components.SimplePayerView;
import com.sylelix.epodroznik.android.ui.components.items.SimpleHolderItem;

/**
 * The user's payer and holders: the stored copy at once, the service's after the sync.
 */
public class AccountActivity extends MainStateActivity {

	private SimplePayerView payer;
	private LinearLayout holders;

	public AccountActivity() {
		super(true, false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base onCreate may already have finished the activity; the views are never set up in
		// that case.
		if (isFinishing()) {
			return;
		}
		setMainContentView(R.layout.screen_account);
		payer = (SimplePayerView) findViewById(R.id.screen_account_payer);
		holders = (LinearLayout) findViewById(R.id.screen_account_holders);
		show();
		getWSTaskManager().executeGUITask(new Runnable() {
			@Override
			public void run() {
				try {
					UserDataSynchronizer.synchronizePayer();
					UserDataSynchronizer.synchronizeHolderList();
				} catch (Exception e) {
					getInProgressComponentsManager().handleUncaughtException(e);
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// This runs even when the sync failed, and the screen then just redraws
						// the stored data.
						show();
					}
				});
			}
		});
	}

	private void show() {
		payer.fill(EPApplication.getDataStore().getPayer());
		// The rows are cleared first so that the redraw after the sync replaces the holder rows
		// instead of adding a second set.
		holders.removeAllViews();
		for (Holder holder : EPApplication.getDataStore().getHolders()) {
			SimpleHolderItem item = new SimpleHolderItem(this);
			item.fill(holder);
			holders.addView(item);
		}
	}
}
