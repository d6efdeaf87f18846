package com.sylelix.epodroznik.android.synchronization;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Target of the alarms that emulate periodic sync (SyncUtils, pre-Froyo): the action is the
 * authority. The alarm carries no extras, and a periodic tickets sync is a full one.
 */
public class SyncReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Bundle extras = new Bundle();
		extras.putString("SYNC_TYPE", "SYNC_TYPE_FULL");
		ContentResolver.requestSync(SyncUtils.getSyncAccount(context), intent.getAction(), extras);
	}
}
