/*
 * Manages the one sync account and the periodic and immediate syncs for the tickets, user data and
 * MoneyBox authorities. From FROYO on it uses ContentResolver periodic syncs. Older devices get a
 * repeating AlarmManager broadcast to SyncReceiver, with the authority as the intent action. Two
 * static fields are shared: the visibility timer and the last MoneyBox frequency applied.
 * turnONPeriodicSync starts that timer, which switches the MoneyBox frequency between a foreground
 * and a background value as the app's visibility changes. turnOFFPeriodicSync stops the timer and
 * removes all three authorities.
 */
package com.sylelix.epodroznik.android.synchronization;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.PeriodicSync;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.sylelix.epodroznik.android.DI;
import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.UserProfileManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import outer.ALog;

public class SyncUtils
{
	/**
	 * Null while no timer runs; the start and stop methods check it, so at most one timer exists.
	 */
	private static Timer moneyBoxSyncFreqChanger = null;

	/**
	 * Holds the last MoneyBox interval in seconds that was passed to changeSyncFrequency, or -1
	 * before the first one.
	 */
	private static int SYNC_FREQ_MONEYBOX = -1;

	/**
	 * Every sync call here goes through this method. It returns the existing "superpks" account
	 * and otherwise creates it with no password and no user data, so the first call adds the
	 * account.
	 */
	public static Account getSyncAccount(Context context)
	{
		AccountManager accountManager = (AccountManager)context.getSystemService(Context.ACCOUNT_SERVICE);

		Account[] accounts = accountManager.getAccountsByType("pl.superpks.epodroznik");

		for (Account a : accounts)
		{
			if (a.name.equals("superpks") && a.type.equals("pl.superpks.epodroznik"))
			{
				return a;
			}
		}

		Account newAccount = new Account("superpks", "pl.superpks.epodroznik");

		accountManager.addAccountExplicitly(newAccount, null, null);

		return newAccount;
	}

	private static PendingIntent getPendingIntentForECLAIRSync(Context context, String authority)
	{

		// The same component, the authority as action and request code 0 yield a matching
		// PendingIntent on each call, so the remove path can cancel the alarm the add path set.
		Intent serviceIntent = new Intent(context, SyncReceiver.class);
		serviceIntent.setAction(authority);

		return PendingIntent.getBroadcast(context, 0, serviceIntent, 0);
	}

	@SuppressWarnings("deprecation")
	public static void addPeriodicSyncECLAIR(Context context, String authority, Bundle extras,
			long pollFrequency)
	{
		PendingIntent pending = getPendingIntentForECLAIRSync(context, authority);
		AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// pollFrequency is in seconds, so 3600 becomes 3,600,000 ms. The first alarm fires one
		// full period from now, not immediately.
		long pollFrequencyMS = pollFrequency * 1000;
		alarm.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + pollFrequencyMS,
				pollFrequencyMS, pending);
	}

	@SuppressWarnings("deprecation")
	public static void addPeriodic(Context context, Bundle extras, String authority, long pollFrequency)
	{
		Account account = getSyncAccount(context);
		// The account is marked syncable with automatic sync on for this authority before anything
		// is scheduled.
		ContentResolver.setIsSyncable(account, authority, 1);
		ContentResolver.setSyncAutomatically(account, authority, true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
		{
			// Periodic syncs are keyed by account, authority and extras. A call with the same
			// extras replaces the period, and different extras add another entry.
			ContentResolver.addPeriodicSync(account, authority, extras, pollFrequency);
		}
		else
		{
			addPeriodicSyncECLAIR(context, authority, extras, pollFrequency);
		}
	}

	@SuppressWarnings("deprecation")
	private static void removePeriodicSyncECLAIR(Context context, String authority, Bundle extras)
	{
		PendingIntent pending = getPendingIntentForECLAIRSync(context, authority);

		if (pending != null)
		{
			AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			alarm.cancel(pending);
		}
	}

	@SuppressWarnings("deprecation")
	public static void remPeriodic(Context context, String authority)
	{
		// This empty bundle is used only by the pre-FROYO branch.
		Bundle bundle = new Bundle();
		Account account = getSyncAccount(context);
		// Automatic sync is turned off before the periodic entries are removed.
		ContentResolver.setSyncAutomatically(account, authority, false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
		{
			// Each entry is removed with its own extras, so the ticket entries go too.
			for (PeriodicSync sync : new ArrayList<PeriodicSync>(ContentResolver.getPeriodicSyncs(account, authority)))
			{
				ContentResolver.removePeriodicSync(account, authority, sync.extras);
			}
		}
		else
		{
			removePeriodicSyncECLAIR(context, authority, bundle);
		}
	}

	/**
	 * Turns on periodic full ticket synchronization and starts the timer that
	 * adjusts the MoneyBox sync frequency.
	 */
	public static void turnONPeriodicSync(Context context)
	{
		Bundle bundle = new Bundle();

		// The SYNC_TYPE extra makes this periodic entry separate from the ERROR_REGET one, and its
		// period comes from the app properties.
		bundle.putString("SYNC_TYPE", "SYNC_TYPE_FULL");

		addPeriodic(context, bundle, TicetsSynchronizationConst.TICKETS_AUTHORITY,
				DI.INSTANCE.getAppProperties().getSyncFrequency());

		// The force flag reapplies the MoneyBox interval even when it equals the stored value.
		// After turnOFFPeriodicSync has removed the MoneyBox sync, the stored value is stale, and
		// the sync would not be re-added without the flag.
		adjustMoneyBoxSyncFreqValue(true);
		startMoneyBoxFreqTimer();
	}

	/**
	 * Turns on periodic ticket synchronization of the error reget type.
	 */
	public static void turnONTicketRegetSync(Context context)
	{
		Bundle bundle = new Bundle();

		// Because its extras differ, this periodic entry exists next to the full sync and uses the
		// same frequency.
		bundle.putString("SYNC_TYPE", "SYNC_TYPE_ERROR_REGET");

		addPeriodic(context, bundle, TicetsSynchronizationConst.TICKETS_AUTHORITY,
				DI.INSTANCE.getAppProperties().getSyncFrequency());


	}

	public static void turnOFFPeriodicSync(Context context)
	{
		// The timer is stopped first so that a later tick cannot re-add the MoneyBox periodic sync
		// after it is removed.
		stopMoneyBoxFreqTimer();
		remPeriodic(context, TicetsSynchronizationConst.TICKETS_AUTHORITY);
		remPeriodic(context, UserDataSynchronizationConst.USER_DATA_AUTHORITY);
		remPeriodic(context, MoneyBoxConst.MONEYBOX_AUTHORITY);
	}

	/**
	 * Synchronize tickets immediately.
	 */
	public static void synchronizeTicketsManually(Context context)
	{
		// Pass the settings flags by inserting them in a bundle
		Account account = SyncUtils.getSyncAccount(context);
		Bundle settingsBundle = new Bundle();
		// MANUAL and EXPEDITED ask the system to run this sync now, ahead of queued syncs,
		// regardless of the automatic-sync setting.
		settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
		settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
		settingsBundle.putString("SYNC_TYPE", "SYNC_TYPE_FULL");

		/*
		 * Request the sync for the default account, default provider authority,
		 * and manual sync settings
		 */
		ContentResolver.requestSync(account, TicetsSynchronizationConst.TICKETS_AUTHORITY, settingsBundle);
	}

	/**
	 * Synchronize a reservation immediately.
	 */
	public static void synchronizeReservation(Context context, long operationId, Long ticketId)
	{
		// Pass the settings flags by inserting them in a bundle
		Account account = SyncUtils.getSyncAccount(context);
		Bundle settingsBundle = new Bundle();
		settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
		settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
		settingsBundle.putString("SYNC_TYPE", "SYNC_TYPE_RESERVATION");
		settingsBundle.putLong("RESERVATION_ID", operationId);

		if (ticketId != null)
		{
			// TICKET_ID is added only for a non-null id, so a missing key stands for no ticket.
			settingsBundle.putLong("TICKET_ID", ticketId);
		}

		/*
		 * Request the sync for the default account, default provider authority,
		 * and manual sync settings
		 */
		ContentResolver.requestSync(account, TicetsSynchronizationConst.TICKETS_AUTHORITY, settingsBundle);
	}

	public static void synchronizeMoneyBox(Context context)
	{
		// Pass the settings flags by inserting them in a bundle
		Account account = SyncUtils.getSyncAccount(context);
		Bundle settingsBundle = new Bundle();
		// No SYNC_TYPE extra is set, unlike the ticket requests.
		settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
		settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
		/*
		 * Request the sync for the default account, default provider authority,
		 * and manual sync settings
		 */
		ContentResolver.requestSync(account, MoneyBoxConst.MONEYBOX_AUTHORITY, settingsBundle);
	}

	public static void changeSyncFrequency(Context context, String authority, int interval)
	{
		Account account = SyncUtils.getSyncAccount(context);
		ContentResolver.setIsSyncable(account, authority, 1);
		ContentResolver.setSyncAutomatically(account, authority, true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
		{
			// Because the extras are always an empty bundle, repeated calls replace the period of
			// one MoneyBox entry instead of adding more.
			ContentResolver.addPeriodicSync(account, authority, new Bundle(), interval);
		}
		else
		{
			PendingIntent pending = getPendingIntentForECLAIRSync(context, authority);

			if (pending != null)
			{
				AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
				long pollFrequencyMS = interval * 1000;
				alarm.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + pollFrequencyMS,
						pollFrequencyMS, pending);
			}
		}
	}

	/**
	 * Runs on the timer thread. wasVisible holds the visibility last acted on, and firstRun makes
	 * the first tick act whatever the state.
	 */
	private static class MoneyBoxTimerTask extends TimerTask
	{
		boolean wasVisible = false;
		boolean inProgress = false;
		boolean firstRun = true;

		@Override
		public void run()
		{
			if (inProgress)
			{
				ALog.d("MoneyBoxTimerTask", "task in progress... nothing to do");
				return;
			}
			inProgress = true;

			try
			{
				boolean isVisible = EPApplication.isAppVisible();
				ALog.d("MoneyBoxTimerTask", String.format("firstRun: %b, isVisible: %b, wasVisible: %b",
						firstRun, isVisible, wasVisible));

				// XOR is true only when the visibility changed since the last action. For example,
				// wasVisible false and isVisible true triggers an adjustment.
				if (firstRun || isVisible ^ wasVisible)
				{
					firstRun = false;

					UserProfileManager profileManager = new UserProfileManager();

					// Only registered users get the frequency changed, yet wasVisible is still
					// updated below, so a change seen while unregistered is not retried on the
					// next tick.
					if (profileManager.isRegisteredUser())
					{
						ALog.d("MoneyBoxTimerTask", "adjustMoneyBoxSyncFreqValue()");

						adjustMoneyBoxSyncFreqValue(false);
					}

					wasVisible = isVisible;
				}
				else
				{
					ALog.d("MoneyBoxTimerTask", "App ui state not changed... nothing to do.");
				}
			}
			catch (Exception e)
			{
				// The exception is caught and logged because an uncaught exception in a TimerTask
				// would end the Timer's thread and every later tick.
				ALog.e("MoneyBoxTimerTask", e);
			}
			finally
			{
				inProgress = false;
			}
		}
	}

	private static void startMoneyBoxFreqTimer()
	{
		if (moneyBoxSyncFreqChanger != null)
		{
			return;
		}

		moneyBoxSyncFreqChanger = new Timer("MoneyBox Sync Freq Timer");

		// The first tick runs immediately and then repeats every 60,000 ms.
		moneyBoxSyncFreqChanger.scheduleAtFixedRate(new MoneyBoxTimerTask(), 0, 60 * 1000);
	}

	private static void stopMoneyBoxFreqTimer()
	{
		if (moneyBoxSyncFreqChanger == null)
		{
			return;
		}

		moneyBoxSyncFreqChanger.cancel();
		moneyBoxSyncFreqChanger = null;
	}

	/**
	 * Synchronized because both the caller of turnONPeriodicSync and the timer thread read and
	 * write SYNC_FREQ_MONEYBOX.
	 */
	static synchronized void adjustMoneyBoxSyncFreqValue(boolean forceOnChange)
	{
		final boolean isVisible = EPApplication.isAppVisible();

		int syncFreq = -1;
		// In the foreground MoneyBox uses the general sync frequency, and in the background it
		// uses its own value.
		if (isVisible)
		{
			syncFreq = DI.INSTANCE.getAppProperties().getSyncFrequency();
		}
		else
		{
			syncFreq = DI.INSTANCE.getAppProperties().getMoneyBoxBackgroundSyncFreq();
		}

		// For example, if the stored value is 300 and the background value is 3600, the interval
		// changes. An equal value is skipped unless forced.
		if (syncFreq != SYNC_FREQ_MONEYBOX || forceOnChange)
		{
			ALog.d("SyncUtils", "adjustMoneyBoxSyncFreqValue(): Changing MoneyBox Freq to " + syncFreq);

			// The application context is used because this method receives no caller context.
			SyncUtils.changeSyncFrequency(EPApplication.getApplicationInstance().getApplicationContext(),
					MoneyBoxConst.MONEYBOX_AUTHORITY, syncFreq);

			SYNC_FREQ_MONEYBOX = syncFreq;
		}
		else
		{
			ALog.d("SyncUtils",
					"adjustMoneyBoxSyncFreqValue(): " + "SYNC_FREQ_MONEYBOX not changed... nothing to do.");
		}
	}

}
