/*
 * Binds the sync framework to a single MoneyBoxSyncAdapter, built once in onCreate with the
 * application context, and returns its binder on every bind.
 */
package com.sylelix.epodroznik.android.synchronization;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MoneyBoxSyncService extends Service
{
	private MoneyBoxSyncAdapter syncAdapter;

	@Override
	public void onCreate()
	{
		syncAdapter = new MoneyBoxSyncAdapter(getApplicationContext(), true);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return syncAdapter.getSyncAdapterBinder();
	}
}
