/*
 * Login screen: a button click disables the button and calls the web service on a new thread, then
 * goes back to the UI thread either to show the exception message and re-enable the button, or to
 * finish the login. Finishing stores the user, sets the session token as the auth token of the
 * sync account, passes account name, type and token to setAccountAuthenticatorResult, turns on
 * periodic sync, starts the intent given in EXTRA_INTENT if there is one and closes with
 * RESULT_OK.
 */
package com.sylelix.epodroznik.android;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sylelix.epodroznik.android.datamodel.User;
import com.sylelix.epodroznik.android.synchronization.SyncUtils;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;

/**
 * Logs the user in through the web service, keeps the user and the session token (as the auth
 * token of the sync account) and reports the result to the AccountManager response, if any
 * (AccountAuthenticatorActivity reads the "accountAuthenticatorResponse" extra itself).
 */
public class LoginActivity extends AccountAuthenticatorActivity
{
	private EditText loginField;
	private EditText passwordField;
	private Button loginButton;
	private TextView errorText;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		loginField = (EditText)findViewById(R.id.login_login);
		passwordField = (EditText)findViewById(R.id.login_password);
		errorText = (TextView)findViewById(R.id.login_error);
		loginButton = (Button)findViewById(R.id.login_button);
		loginButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				logIn(loginField.getText().toString(), passwordField.getText().toString());
			}
		});
	}

	private void logIn(final String login, final String password)
	{
		// Stays disabled until the call fails, so a second click cannot start a parallel login; on
		// success the activity finishes instead.
		loginButton.setEnabled(false);
		errorText.setText(null);
		// The network call runs off the UI thread; views are touched only inside runOnUiThread.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					final User user = DataModelConverter.convertUser(WebServiceHelper.getWebService().login(login, password));
					runOnUiThread(new Runnable()
					{
						public void run()
						{
							onLoggedIn(user);
						}
					});
				}
				catch (final Exception e)
				{
					runOnUiThread(new Runnable()
					{
						public void run()
						{
							// A null message leaves the error text empty, as setText(null) does
							// above.
							errorText.setText(e.getMessage());
							loginButton.setEnabled(true);
						}
					});
				}
			}
		}).start();
	}

	private void onLoggedIn(User user)
	{
		EPApplication.getDataStore().setUser(user);

		// Token type asked for by the caller; without one the token is stored under "Full access".
		String authTokenType = getIntent().getStringExtra("AUTH_TYPE");
		if (authTokenType == null)
		{
			authTokenType = "Full access";
		}
		// getSyncAccount adds the account when it is missing (IS_ADDING_ACCOUNT and AUTH_LOGIN both
		// end here: there is only one app account).
		Account account = SyncUtils.getSyncAccount(this);
		String token = user.getUserInfo().getToken();
		AccountManager.get(this).setAuthToken(account, authTokenType, token);

		Bundle result = new Bundle();
		result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
		result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
		result.putString(AccountManager.KEY_AUTHTOKEN, token);
		setAccountAuthenticatorResult(result);

		SyncUtils.turnONPeriodicSync(this);
		// Screen to continue with after login, if the starter passed one.
		Intent back = getIntent().getParcelableExtra(Intent.EXTRA_INTENT);
		if (back != null)
		{
			startActivity(back);
		}
		setResult(RESULT_OK);
		finish();
	}
}
