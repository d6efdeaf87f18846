/*
 * Runs the user-data sync on the sync thread. When the app reports no logged-in user, it first
 * asks AccountManager for a token. It then updates the payer and then the holder list through
 * UserDataSynchronizer, but only if the data store has a logged-in user. Auth and IO failures are
 * counted in SyncResult so the sync framework can judge them.
 */
package com.sylelix.epodroznik.android.synchronization;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.datastore.IEPDataStore;

import java.io.IOException;

public class UserDataSyncAdapter extends AbstractThreadedSyncAdapter
{
	private static final String TAG = UserDataSyncAdapter.class.getName();

	private IEPDataStore dataStore;

	private Context context;

	public UserDataSyncAdapter(Context context, boolean autoInitialize)
	{
		super(context, autoInitialize);

		// The data store is looked up once and reused for every sync.
		dataStore = EPApplication.getDataStore(context);
		this.context = context;
	}

	@Override
	public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider,
			SyncResult result)
	{
		if (!EPApplication.isUserLoggedIn())
		{
			try
			{
				// A blocking call is allowed here because onPerformSync runs on a background
				// thread. With notifyAuthFailure set to true, a needed login is shown as a
				// notification rather than started.
				AccountManager.get(context).blockingGetAuthToken(account,
						Authenticator.AUTHTOKEN_TYPE, true);
			}
			catch (OperationCanceledException e)
			{
				// In SyncResult, auth exceptions count as hard errors, while IO exceptions count
				// as soft errors that lead to a retry.
				result.stats.numAuthExceptions++;
			}
			catch (AuthenticatorException e)
			{
				result.stats.numAuthExceptions++;
			}
			catch (IOException e)
			{
				result.stats.numIoExceptions++;
			}
		}

		try
		{
			// Does nothing and returns false when the data store has no logged-in user; for a
			// logged-in user false means a failure, counted so that the system retries the sync.
			if (!synchronizeUserData() && dataStore.isUserLogged())
			{
				result.stats.numIoExceptions++;
			}
		}
		catch (InterruptedException e)
		{
			result.stats.numIoExceptions++;
			onWebServiceException(e);
		}
	}

	/**
	 * Synchronizuje dane o uzytkowniku z serwerem.
	 * 
	 * @throws InterruptedException
	 */
	public boolean synchronizeUserData() throws InterruptedException
	{
		if (!dataStore.isUserLogged())
		{
			return false;
		}
		try
		{

			boolean retval = false;

			// The holder list is synchronized only after the payer succeeds, and true comes back
			// only when both steps succeed.
			if (UserDataSynchronizer.synchronizePayer())
			{
				if (UserDataSynchronizer.synchronizeHolderList())
				{
					retval = true;
				}
			}

			return retval;
		}
		catch (Exception e)
		{
			// Any failure, including a runtime one, is passed to the hook and reported as false.
			onWebServiceException(e);
			return false;
		}
	}

	/**
	 * An empty hook that receives each caught failure from this class.
	 */
	public void onWebServiceException(Exception e)
	{
	}

}
