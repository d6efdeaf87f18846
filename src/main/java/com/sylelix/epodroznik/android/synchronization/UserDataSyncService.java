/*
 * Builds one UserDataSyncAdapter from the application context when the service is created and
 * returns that adapter's sync binder on each bind.
 */
package com.sylelix.epodroznik.android.synchronization;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class UserDataSyncService extends Service
{
	private UserDataSyncAdapter syncAdapter;

	@Override
	public void onCreate()
	{
		syncAdapter = new UserDataSyncAdapter(getApplicationContext(), true);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return syncAdapter.getSyncAdapterBinder();
	}
}
