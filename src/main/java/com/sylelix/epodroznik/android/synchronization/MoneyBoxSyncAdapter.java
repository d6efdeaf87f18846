/*
 * Runs a money-box sync: fetches the account document from the web service and saves it in the
 * data store. When the balance differs from the one saved before, it also posts a money-box
 * notification that opens MoneyBoxActivity. Nothing happens when no user is logged in.
 */
package com.sylelix.epodroznik.android.synchronization;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.PriceUtils;
import com.sylelix.epodroznik.android.datamodel.moneybox.MAccount;
import com.sylelix.epodroznik.android.datastore.IEPDataStore;
import com.sylelix.epodroznik.android.notyfications.ENotificationType;
import com.sylelix.epodroznik.android.ui.activities.MoneyBoxActivity;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;

import org.json.JSONObject;

import outer.ALog;

/**
 * Sync adapter of the MoneyBox authority: keeps the account in the data store and notifies of a
 * balance that differs from the stored one.
 */
public class MoneyBoxSyncAdapter extends AbstractThreadedSyncAdapter
{
	public MoneyBoxSyncAdapter(Context context, boolean autoInitialize)
	{
		super(context, autoInitialize);
	}

	@Override
	public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider,
			SyncResult result)
	{
		if (!EPApplication.isUserLoggedIn())
		{
			return;
		}
		try
		{
			IEPDataStore store = EPApplication.getDataStore();
			JSONObject doc = WebServiceHelper.getWebService().getMoneyBoxAccount(UserDataSynchronizer.userInfo());
			// The old account must be read before setMoneyBoxAccount overwrites it; otherwise the
			// comparison would always see the new balance.
			MAccount stored = store.getMoneyBoxAccount();
			int balance = DataModelConverter.convertMoneyBoxAccount(doc).getBalance();
			store.setMoneyBoxAccount(doc);
			// No notification is posted on the first sync, when nothing is stored yet, or when the
			// balance is unchanged, for example stored 1500 and fetched 1500.
			if (stored != null && stored.getBalance() != balance)
			{
				Context c = getContext();
				// The notification id is the type's ordinal, which is 2 for MONEYBOX.
				EPApplication.getNotificationCenter().notify(ENotificationType.MONEYBOX.ordinal(), ENotificationType.MONEYBOX,
						c.getString(R.string.ep_str_moneybox_notification_channel_description),
						c.getString(R.string.screen_money_box_balance, PriceUtils.formatPrize(balance)), R.drawable.icon_moneybox, null,
						MoneyBoxActivity.class);
			}
		}
		catch (Exception e)
		{
			// Any network or parsing failure is only logged. If it happens before
			// setMoneyBoxAccount, the store is left untouched.
			ALog.e("MoneyBoxSyncAdapter", e);
		}
	}
}
