/*
 * Builds one TicketSyncAdapter from the application context when the service is created and
 * returns that adapter's sync binder on each bind.
 */
package com.sylelix.epodroznik.android.synchronization;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class TicketSyncService extends Service
{
	private TicketSyncAdapter syncAdapter;

	@Override
	public void onCreate()
	{
		syncAdapter = new TicketSyncAdapter(getApplicationContext(), true);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return syncAdapter.getSyncAdapterBinder();
	}
}
