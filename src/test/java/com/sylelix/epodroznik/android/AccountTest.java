/*
 * Robolectric tests of account-related wiring: the application's state at start-up, the
 * Authenticator's add-account flow through LoginActivity, and NotificationCenter posting and
 * cancelling. Each test runs on the Robolectric application instance. The login test takes its
 * expected error text from the web-service client itself, so it does not hard-code the refusal
 * message.
 */
package com.sylelix.epodroznik.android;

import static org.junit.Assert.*;
import static com.sylelix.epodroznik.android.ui.activities.ScreensTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sylelix.epodroznik.android.navigation.outputs.PSpeechNavigationOutput;
import com.sylelix.epodroznik.android.notyfications.ENotificationType;
import com.sylelix.epodroznik.android.notyfications.NotificationCenter;
import com.sylelix.epodroznik.android.synchronization.Authenticator;
import com.sylelix.epodroznik.android.synchronization.SyncUtils;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;


@RunWith(RobolectricTestRunner.class)
public class AccountTest
{
	private final EPApplication app = (EPApplication)RuntimeEnvironment.getApplication();
	private static final String TYPE = "pl.superpks.epodroznik";

	@Test
	public void applicationStartsWithStoresChannelsAndVisibility()
	{
		assertSame(app, EPApplication.getApplicationInstance());
		assertFalse(EPApplication.isUserLoggedIn());
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		// Exactly three channels exist after start-up, and each ENotificationType finds its own
		// channel by its channel id.
		assertEquals(3, nm.getNotificationChannels().size());
		for (ENotificationType type : ENotificationType.values())
			assertNotNull(type.getChannelId(), nm.getNotificationChannel(type.getChannelId()));
		// On a fresh settings store the speech navigation output reports itself disabled.
		assertFalse(new PSpeechNavigationOutput(EPApplication.getSettingsStoreInstance()).isEnabled());

		// Visibility follows the activity lifecycle: false with no activity, true once
		// LoginActivity is created, started and resumed, and false again after pause and stop.
		assertFalse(EPApplication.isAppVisible());
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
		assertTrue(EPApplication.isAppVisible());
		c.pause().stop();
		assertFalse(EPApplication.isAppVisible());
	}

	@Test
	public void addAccountLoginRefusesWrongPasswordThenLogsInAndSetsToken() throws Exception
	{
		// A one-element array lets the anonymous stub hand the reported bundle back to the test.
		final Bundle[] reported = new Bundle[1];
		AccountAuthenticatorResponse response = new AccountAuthenticatorResponse(new IAccountAuthenticatorResponse.Stub()
		{
			public void onResult(Bundle b) { reported[0] = b; }
			public void onRequestContinued() {}
			public void onError(int code, String message) {}
		});
		Authenticator authenticator = new Authenticator(app);
		// addAccount creates no account by itself; its bundle holds a KEY_INTENT opening
		// LoginActivity with the account type and the adding flag.
		Intent intent = authenticator.addAccount(response, TYPE, "Read only", null, null).getParcelable(AccountManager.KEY_INTENT);
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(TYPE, intent.getStringExtra("ACCOUNT_TYPE"));
		assertTrue(intent.getBooleanExtra("IS_ADDING_ACCOUNT", false));
		final LoginActivity a = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		final TextView error = (TextView)a.findViewById(R.id.login_error);

		String refusal = null;
		// Asks the client directly with the same wrong password, so the assertion below compares
		// against whatever message the client throws.
		try { WebServiceHelper.getWebService().login("demo", "zle"); } catch (Exception e) { refusal = e.getMessage(); }
		submit(a, "demo", "zle");
		// The test waits until the error view has text before reading it.
		waitFor(() -> error.length() > 0);
		assertEquals(refusal, error.getText().toString());
		assertFalse(EPApplication.isUserLoggedIn());
		// A refused login leaves the user logged out and keeps the activity open for another
		// attempt.
		assertFalse(a.isFinishing());

		// The correct password finishes the activity with RESULT_OK, stores the user with a token,
		// and reports the token, account name and account type through the response.
		submit(a, "demo", "demo123");
		waitFor(() -> a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		String token = EPApplication.getDataStore().getUser().getUserInfo().getToken();
		assertNotNull(token);
		Account account = SyncUtils.getSyncAccount(app);
		assertEquals(token, reported[0].getString(AccountManager.KEY_AUTHTOKEN));
		assertEquals(account.name, reported[0].getString(AccountManager.KEY_ACCOUNT_NAME));
		assertEquals(TYPE, reported[0].getString(AccountManager.KEY_ACCOUNT_TYPE));
		// getAuthToken returns the stored token for the "Read only" type, but for
		// Authenticator.AUTHTOKEN_TYPE it returns only an error message.
		assertEquals(token, authenticator.getAuthToken(null, account, "Read only", null).getString(AccountManager.KEY_AUTHTOKEN));
		assertEquals("invalid authTokenType",
				authenticator.getAuthToken(null, account, Authenticator.AUTHTOKEN_TYPE, null).getString(AccountManager.KEY_ERROR_MESSAGE));
		// Leaves periodic sync off when the test ends.
		SyncUtils.turnOFFPeriodicSync(app);
	}

	/**
	 * Fills both fields and clicks the login button, as a user would.
	 */
	private static void submit(LoginActivity a, String login, String password)
	{
		((TextView)a.findViewById(R.id.login_login)).setText(login);
		((TextView)a.findViewById(R.id.login_password)).setText(password);
		a.findViewById(R.id.login_button).performClick();
	}

	@Test
	public void notificationCenterPostsReplacesCancelsAndHonoursSwitch()
	{
		NotificationCenter nc = new NotificationCenter(app);
		ShadowNotificationManager snm = shadowOf(app.getSystemService(NotificationManager.class));
		int icon = android.R.drawable.ic_dialog_info;
		nc.notify(1, ENotificationType.TICKETS, "Bilet", "a", icon);
		// A second notify with the same id replaces the first, so id 1 ends up titled "Nowy
		// bilet".
		nc.notify(1, ENotificationType.TICKETS, "Nowy bilet", "b", icon);
		// This overload takes a tag, an intent and a flag; with true the notification carries
		// FLAG_ONGOING_EVENT.
		nc.notify(2, "tag", ENotificationType.MONEYBOX, "Skarbonka", "c", new Intent(), icon, true);
		// Two remain: the replaced id 1 and the tagged id 2.
		assertEquals(2, snm.size());
		Notification n = snm.getNotification(1);
		assertEquals("Nowy bilet", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(ENotificationType.TICKETS.getChannelId(), n.getChannelId());
		assertTrue((snm.getNotification("tag", 2).flags & Notification.FLAG_ONGOING_EVENT) != 0);
		// Cancelling needs the same id, plus the same tag for a tagged notification; once both are
		// cancelled nothing is left.
		nc.cancelNotification(1);
		nc.cancelNotification(2, "tag");
		assertEquals(0, snm.size());

		// With notifications switched off in the settings, notify posts nothing.
		EPApplication.getSettingsStoreInstance().setNotyficationEnabled(false);
		nc.notify(3, ENotificationType.TICKETS, "Bilet", "a", icon);
		assertEquals(0, snm.size());
	}
}
