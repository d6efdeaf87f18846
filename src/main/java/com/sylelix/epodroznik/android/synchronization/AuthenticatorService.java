/*
 * Each bind creates a new Authenticator for this service and returns its binder.
 */
package com.sylelix.epodroznik.android.synchronization;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Hands the account authenticator to AccountManager. */
public class AuthenticatorService extends Service
{
	@Override
	public IBinder onBind(Intent intent)
	{
		return new Authenticator(this).getIBinder();
	}
}
