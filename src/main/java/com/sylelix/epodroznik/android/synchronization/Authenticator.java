/*
 * Implements the account authenticator that Android's account manager calls for this app's
 * accounts. Adding an account returns an intent for LoginActivity. A token request returns the
 * cached token when one exists and otherwise returns a login intent. Each login intent carries the
 * account type, the token type and the caller's response object. Credential confirmation, property
 * editing and credential updates return null, and feature queries always answer false.
 */
package com.sylelix.epodroznik.android.synchronization;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sylelix.epodroznik.android.LoginActivity;

public class Authenticator extends AbstractAccountAuthenticator
{
	// Authentication Service context
	private final Context mContext;

	// Authtoken type string.
	public static final String AUTHTOKEN_TYPE = "pl.superpks.epodroznik";

	private String TAG = "UdinicAuthenticator";

	/**
	 * The context is kept so that later calls can build intents and reach AccountManager.
	 */
	public Authenticator(Context context)
	{
		super(context);

		mContext = context;
	}

	@Override
	public Bundle addAccount(AccountAuthenticatorResponse response,
			String accountType, String authTokenType, String[] requiredFeatures,
			Bundle options) throws NetworkErrorException
	{
		Intent i = new Intent(mContext, LoginActivity.class);
		// The IS_ADDING_ACCOUNT flag sets this request apart from the token path, which sets
		// AUTH_LOGIN instead.
		i.putExtra("ACCOUNT_TYPE", accountType);
		i.putExtra("AUTH_TYPE", authTokenType);
		i.putExtra("IS_ADDING_ACCOUNT", true);
		// The key string equals the value of AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE.
		i.putExtra("accountAuthenticatorResponse", response);

		Bundle retval = new Bundle();
		// A result holding only an intent tells AccountManager that the user must finish this step
		// in the UI.
		retval.putParcelable(AccountManager.KEY_INTENT, i);

		return retval;
	}

	@Override
	public Bundle confirmCredentials(AccountAuthenticatorResponse response,
			Account account, Bundle options) throws NetworkErrorException
	{
		return null;
	}

	@Override
	public Bundle editProperties(AccountAuthenticatorResponse response,
			String accountType)
	{
		return null;
	}

	@Override
	public Bundle getAuthToken(AccountAuthenticatorResponse response,
			Account account, String authTokenType, Bundle options)
			throws NetworkErrorException
	{
		// Only the two literal types pass. Any other string gets an error bundle, and a null type
		// throws here because equals is called on it.
		if (!authTokenType.equals("Read only")
				&& !authTokenType.equals("Full access"))
		{
			final Bundle result = new Bundle();
			result.putString(AccountManager.KEY_ERROR_MESSAGE,
					"invalid authTokenType");
			return result;
		}

		final AccountManager am = AccountManager.get(mContext);

		// peekAuthToken only reads the token cached in AccountManager and makes no network call.
		String authToken = am.peekAuthToken(account, authTokenType);

		if (TextUtils.isEmpty(authToken))
		{
			am.getPassword(account);
		}

		if (!TextUtils.isEmpty(authToken))
		{
			// A bundle holding the account name, account type and token completes the request with
			// no UI.
			final Bundle result = new Bundle();
			result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
			result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
			result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
			return result;
		}

		// No cached token, so the user is sent to LoginActivity, flagged with AUTH_LOGIN.
		final Intent intent = new Intent(mContext, LoginActivity.class);
		intent.putExtra("AUTH_LOGIN", true);
		intent.putExtra("accountAuthenticatorResponse", response);
		intent.putExtra("ACCOUNT_TYPE", account.type);
		intent.putExtra("AUTH_TYPE", authTokenType);

		final Bundle bundle = new Bundle();
		bundle.putParcelable(AccountManager.KEY_INTENT, intent);
		return bundle;
	}

	@Override
	public String getAuthTokenLabel(String authTokenType)
	{
		// For example, "Read only" becomes "Read only (Label)".
		return authTokenType + " (Label)";
	}

	@Override
	public Bundle hasFeatures(AccountAuthenticatorResponse response,
			Account account, String[] features) throws NetworkErrorException
	{

		final Bundle result = new Bundle();
		// Any feature list, even an empty one, is reported as unsupported.
		result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
		return result;
	}

	@Override
	public Bundle updateCredentials(AccountAuthenticatorResponse response,
			Account account, String authTokenType, Bundle options)
			throws NetworkErrorException
	{
		return null;
	}

}
