/*
 * Robolectric tests of SyncUtils and of the user-data, ticket and money-box sync adapters, run
 * against the app's LocalWebService. Sync requests are checked on the SyncUtils account. The
 * adapters are called directly through onPerformSync, so each test sets the order itself: one run
 * while logged out, then a login as the demo user and further runs. Notifications are read from
 * the shadow notification manager.
 */
package com.sylelix.epodroznik.android.synchronization;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.PeriodicSync;
import android.content.SyncResult;
import android.os.Bundle;

import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datastore.IEPDataStore;
import com.sylelix.epodroznik.android.ui.activities.MoneyBoxActivity;
import com.sylelix.epodroznik.android.ui.activities.TicketsActivity;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;
import com.sylelix.epodroznik.businessLogic.webService.local.LocalWebService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SyncTest
{
	private static final String TICKETS = TicetsSynchronizationConst.TICKETS_AUTHORITY;
	private final EPApplication app = (EPApplication)RuntimeEnvironment.getApplication();
	private final IEPDataStore store = EPApplication.getDataStore();
	/**
	 * The one account on which SyncUtils requests every sync and on which the tests read them
	 * back.
	 */
	private final Account account = SyncUtils.getSyncAccount(app);
	private final ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));

	/**
	 * Stores the converted login answer in the data store, which lets the adapters find a logged
	 * user.
	 */
	static void logIn() throws Exception
	{
		EPApplication.getDataStore().setUser(DataModelConverter.convertUser(WebServiceHelper.getWebService().login("demo", "demo123")));
	}

	@Test
	public void periodicSyncOnRegetAndOff()
	{
		// Turning periodic sync on adds one full tickets sync every 900 seconds (15 minutes),
		// turns on automatic sync, and adds one money-box periodic sync.
		SyncUtils.turnONPeriodicSync(app);
		List<PeriodicSync> tickets = ContentResolver.getPeriodicSyncs(account, TICKETS);
		assertEquals(1, tickets.size());
		assertEquals("SYNC_TYPE_FULL", tickets.get(0).extras.getString("SYNC_TYPE"));
		assertEquals(900, tickets.get(0).period);
		assertTrue(ContentResolver.getSyncAutomatically(account, TICKETS));
		// The app is not on screen: the money box uses its background period.
		List<PeriodicSync> moneyBox = ContentResolver.getPeriodicSyncs(account, MoneyBoxConst.MONEYBOX_AUTHORITY);
		assertEquals(1, moneyBox.size());
		// 3600 seconds is one hour.
		assertEquals(3600, moneyBox.get(0).period);

		// The reget sync is added beside the full one, so the tickets authority now holds 2
		// periodic syncs.
		SyncUtils.turnONTicketRegetSync(app);
		assertEquals(2, ContentResolver.getPeriodicSyncs(account, TICKETS).size());

		// Turning off removes the money-box periodic syncs and turns off automatic sync for both
		// authorities.
		SyncUtils.turnOFFPeriodicSync(app);
		assertTrue(ContentResolver.getPeriodicSyncs(account, MoneyBoxConst.MONEYBOX_AUTHORITY).isEmpty());
		assertFalse(ContentResolver.getSyncAutomatically(account, TICKETS));
		assertFalse(ContentResolver.getSyncAutomatically(account, MoneyBoxConst.MONEYBOX_AUTHORITY));
	}

	@Test
	public void manualAndReservationSyncRequests()
	{
		// A manual request carries SYNC_TYPE_FULL and the manual flag.
		SyncUtils.synchronizeTicketsManually(app);
		Bundle extras = ShadowContentResolver.getStatus(account, TICKETS).syncExtras;
		assertEquals("SYNC_TYPE_FULL", extras.getString("SYNC_TYPE"));
		assertTrue(extras.getBoolean(ContentResolver.SYNC_EXTRAS_MANUAL));

		// A reservation request carries RESERVATION_ID and adds TICKET_ID only when a ticket id is
		// given, so null leaves it out.
		SyncUtils.synchronizeReservation(app, 7, null);
		extras = ShadowContentResolver.getStatus(account, TICKETS).syncExtras;
		assertEquals("SYNC_TYPE_RESERVATION", extras.getString("SYNC_TYPE"));
		assertEquals(7, extras.getLong("RESERVATION_ID"));
		assertFalse(extras.containsKey("TICKET_ID"));

		SyncUtils.synchronizeReservation(app, 7, 3L);
		assertEquals(3, ShadowContentResolver.getStatus(account, TICKETS).syncExtras.getLong("TICKET_ID"));
		// The status counts all three requests made on this account and authority: one manual and
		// two for reservations.
		assertEquals(3, ShadowContentResolver.getStatus(account, TICKETS).syncRequests);
	}

	@Test
	public void userDataSyncStoresPayerAndHoldersOnlyForLoggedUser() throws Exception
	{
		String authority = UserDataSynchronizationConst.USER_DATA_AUTHORITY;
		// With no logged user the adapter stores nothing, leaving the payer null and the holders
		// empty.
		new UserDataSyncAdapter(app, false).onPerformSync(account, new Bundle(), authority, null, new SyncResult());
		assertNull(store.getPayer());
		assertTrue(store.getHolders().isEmpty());

		logIn();
		SyncResult result = new SyncResult();
		// The same SyncResult is used again below; since this run leaves it without errors, the
		// later soft error can only come from the third run.
		new UserDataSyncAdapter(app, false).onPerformSync(account, new Bundle(), authority, null, result);
		assertNotNull(store.getPayer());
		assertFalse(store.getHolders().isEmpty());
		assertFalse(result.hasError());

		// a logged user whose sync fails gets an error the system retries on
		store.setUser(DataModelConverter.convertUser(new JSONObject().put("login", "demo").put("token", "stale")));
		new UserDataSyncAdapter(app, false).onPerformSync(account, new Bundle(), authority, null, result);
		assertTrue(result.hasSoftError());
	}

	@Test
	public void ticketSyncStoresOneReservationThenAll() throws Exception
	{
		TicketSyncAdapter adapter = new TicketSyncAdapter(app, false);
		Bundle full = new Bundle();
		full.putString("SYNC_TYPE", "SYNC_TYPE_FULL");
		// Logged out, a full sync stores no reservations.
		adapter.onPerformSync(account, full, TICKETS, null, new SyncResult());
		assertTrue(store.getReservations().isEmpty());

		logIn();
		JSONArray all = WebServiceHelper.getWebService().getReservations(
				DataModelConverter.convertUserInfo(store.getUser().getUserInfo()));
		// Takes the second reservation, index 1, so the demo user must have at least two.
		long id = all.getJSONObject(1).getLong("id");
		Bundle one = new Bundle();
		one.putString("SYNC_TYPE", "SYNC_TYPE_RESERVATION");
		one.putLong("RESERVATION_ID", id);
		// A reservation sync stores only the one requested reservation.
		adapter.onPerformSync(account, one, TICKETS, null, new SyncResult());
		assertEquals(1, store.getReservations().size());
		assertEquals(id, store.getReservation(id).getId());

		// A full sync stores all reservations. Its notification counts only the ones new to the
		// store, all.length() - 1, because one was stored before; with 4 reservations, for
		// example, the text uses the plural form for 3.
		adapter.onPerformSync(account, full, TICKETS, null, new SyncResult());
		assertEquals(all.length(), store.getReservations().size());
		// one notification of the reservations new to the store, opening the tickets list
		assertEquals(1, notifications.size());
		Notification n = notifications.getAllNotifications().get(0);
		assertEquals(app.getResources().getQuantityString(R.plurals.notification_new_reservations, all.length() - 1, all.length() - 1),
				n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(TicketsActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void moneyBoxSyncNotifiesOfAChangedBalanceWhileNotificationsAreOn() throws Exception
	{
		logIn();
		MoneyBoxSyncAdapter adapter = new MoneyBoxSyncAdapter(app, false);
		LocalWebService ws = (LocalWebService)WebServiceHelper.getWebService();
		String authority = MoneyBoxConst.MONEYBOX_AUTHORITY;
		adapter.onPerformSync(account, new Bundle(), authority, null, new SyncResult());
		// The balance starts at 0 grosze, so adding 2550 makes the second run show one
		// notification with 25,50 zł.
		ws.addMoney("demo", 2550);
		adapter.onPerformSync(account, new Bundle(), authority, null, new SyncResult());
		assertEquals(1, notifications.size());
		Notification n = notifications.getAllNotifications().get(0);
		assertEquals("Saldo skarbonki: 25,50 zł", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(MoneyBoxActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		// Once the notifications are cleared, a run with an unchanged balance posts nothing.
		app.getSystemService(NotificationManager.class).cancelAll();
		adapter.onPerformSync(account, new Bundle(), authority, null, new SyncResult());
		assertEquals(0, notifications.size());
		// With notifications off, adding 100 grosze is still stored (2550 + 100 = 2650) but posts
		// nothing.
		EPApplication.getSettingsStoreInstance().setNotyficationEnabled(false);
		ws.addMoney("demo", 100);
		adapter.onPerformSync(account, new Bundle(), authority, null, new SyncResult());
		assertEquals(0, notifications.size());
		assertEquals(2650, store.getMoneyBoxAccount().getBalance());
	}
}
