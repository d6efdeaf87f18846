/*
 * Asks the service for the logged user's money-box account on the executor, converts it, and shows
 * its balance on the UI thread.
 */
package com.sylelix.epodroznik.android.ui.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.PriceUtils;
import com.sylelix.epodroznik.android.synchronization.UserDataSynchronizer;
import com.sylelix.epodroznik.android.ui.activityBases.MainStateActivity;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;

/**
 * The money-box balance as the service reports it.
 */
public class MoneyBoxActivity extends MainStateActivity {

	private TextView balance;

	public MoneyBoxActivity() {
		super(true, false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing()) {
			return;
		}
		setMainContentView(R.layout.screen_money_box);
		balance = (TextView) findViewById(R.id.screen_money_box_balance);
		getWSTaskManager().executeGUITask(new Runnable() {
			@Override
			public void run() {
				try {
					// The balance is read as an int and formatted by PriceUtils.formatPrize on the
					// UI thread. On any failure the handler receives the exception and the text is
					// not set.
					final int grosze = DataModelConverter.convertMoneyBoxAccount(WebServiceHelper.getWebService().getMoneyBoxAccount(
							UserDataSynchronizer.userInfo())).getBalance();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							balance.setText(getString(R.string.screen_money_box_balance, PriceUtils.formatPrize(grosze)));
						}
					});
				} catch (Exception e) {
					getInProgressComponentsManager().handleUncaughtException(e);
				}
			}
		});
	}
}
