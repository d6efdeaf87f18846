/*
 * Walks the app's main screens under Robolectric with the demo account against the web service
 * that WebServiceHelper returns. It covers header navigation and logout, the login redirect, the
 * tickets list, ticket details online and offline, invoice sending, notification settings and
 * station search. It also provides helpers that other screen tests import: logIn puts the demo
 * user into the shared data store and returns the service's reservations, waitFor pumps the main
 * looper until a condition holds, and text reads a TextView's text. State is shared through
 * EPApplication's data store and settings store, so tests that need a user call logIn themselves.
 */
package com.sylelix.epodroznik.android.ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.LoginActivity;
import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datamodel.Ticket;
import com.sylelix.epodroznik.android.datamodel.TicketDetailedReservation;
import com.sylelix.epodroznik.android.datamodel.TicketReservation;
import com.sylelix.epodroznik.android.datamodel.suggestions.ISugesstion;
import com.sylelix.epodroznik.android.notyfications.ENotificationType;
import com.sylelix.epodroznik.android.notyfications.NotifiactionSettings;
import com.sylelix.epodroznik.android.ui.activityBases.MainStateActivity;
import com.sylelix.epodroznik.android.ui.activityBases.TicketDetailsActivityBase;
import com.sylelix.epodroznik.android.ui.components.NotificationSettingsPicker;
import com.sylelix.epodroznik.android.ui.components.forms.ticketdetails.PlacesComponent;
import com.sylelix.epodroznik.android.ui.components.header.MainActivityHeader;
import com.sylelix.epodroznik.android.ui.components.selectors.LocationSelector;
import com.sylelix.epodroznik.android.ui.components.selectors.SelectorsTest;
import com.sylelix.epodroznik.android.ui.components.selectors.SwitchableSelector;
import com.sylelix.epodroznik.android.ui.components.ticketInspectorView.TrainTicketView;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/** Logs the demo user in as LoginActivity does; returns the user's reservations as the service has them. */
	static TicketDetailedReservation[] logIn() throws Exception {
		// The user is stored first because the reservations request is built from the stored
		// user's info.
		EPApplication.getDataStore().setUser(DataModelConverter.convertUser(WebServiceHelper.getWebService().login("demo", "demo123")));
		JSONArray docs = WebServiceHelper.getWebService().getReservations(
				DataModelConverter.convertUserInfo(EPApplication.getDataStore().getUser().getUserInfo()));
		// One converted reservation per JSON document, in service order; callers use the array
		// length as the expected number of list rows.
		TicketDetailedReservation[] all = new TicketDetailedReservation[docs.length()];
		for (int i = 0; i < all.length; i++) {
			all[i] = DataModelConverter.convertTicketDetailedReservation(docs.getJSONObject(i));
		}
		return all;
	}

	/** Runs the main looper until done (background work posts its results there), at most 20 s. */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		// The deadline is absolute, so a condition that never holds fails with "timed out" after
		// about 20 s instead of hanging the run.
		long end = System.currentTimeMillis() + 20000;
		// A condition that already holds returns without running the looper at all.
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// The sleep gives background threads time to post, and idling the main looper then
			// runs what they posted, including the view updates the condition checks.
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(android.app.Activity a, int id) {
		// Looks under the decor view, so ids anywhere in the window are found.
		return text(a.getWindow().getDecorView(), id);
	}

	private static String started(android.app.Activity a) {
		// getNextStartedActivity also removes the intent from the shadow's queue, so each call
		// sees the next one.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void headerEntriesOpenTheirScreensAndLogoutReturnsToLogin() throws Exception {
		logIn();
		TicketsActivity a = Robolectric.buildActivity(TicketsActivity.class).setup().get();
		// The header is the first child of the first child of the content frame.
		MainActivityHeader header = (MainActivityHeader) ((ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		int[] entries = {R.id.header_quick_action_tickets, R.id.header_quick_action_my_account, R.id.header_quick_action_settings,
				R.id.header_quick_action_moneybox, R.id.header_quick_action_connection_searching, R.id.header_quick_action_logout};
		Class<?>[] screens = {TicketsActivity.class, AccountActivity.class, SettingsActivity.class, MoneyBoxActivity.class,
				SearchActivity.class, LoginActivity.class};
		// The quick-action popup is opened afresh for each entry, and the started intent must name
		// the class at the same index in screens.
		for (int i = 0; i < entries.length; i++) {
			header.showQuickActionMenu();
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entries[i]).performClick();
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// Each target except the login screen is built from its intent and must stay open;
			// logout is last in the arrays, so all earlier screens still see a logged-in user.
			if (screens[i] != LoginActivity.class) {
				assertFalse(Robolectric.buildActivity((Class<MainStateActivity>) screens[i], next).setup().get().isFinishing());
			}
		}
		assertFalse(EPApplication.isUserLoggedIn());
	}

	@Test
	public void loginRequiredScreenRedirectsToLoginAndComesBackAfterIt() throws Exception {
		AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
		// With no user in the store, the account screen finishes at once and starts LoginActivity.
		assertTrue(account.isFinishing());
		Intent toLogin = shadowOf(account).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		((TextView) login.findViewById(R.id.login_login)).setText("demo");
		((TextView) login.findViewById(R.id.login_password)).setText("demo123");
		login.findViewById(R.id.login_button).performClick();
		// Login runs in the background; when it is done, the login screen finishes and starts the
		// screen that asked for it.
		waitFor(login::isFinishing);
		Intent back = shadowOf(login).getNextStartedActivity();
		assertEquals(AccountActivity.class.getName(), back.getComponent().getClassName());
		final AccountActivity shown = Robolectric.buildActivity(AccountActivity.class, back).setup().get();
		assertFalse(shown.isFinishing());
		// Holders load after the screen opens, so the payer check waits for them first.
		waitFor(() -> ((LinearLayout) shown.findViewById(R.id.screen_account_holders)).getChildCount() > 0);
		assertTrue(text(shown, R.id.screen_account_payer).contains(EPApplication.getDataStore().getPayer().getEmail()));
	}

	@Test
	public void ticketsListShowsReservationsAndOpensDetailsAndPayment() throws Exception {
		int count = logIn().length;
		TicketsActivity a = Robolectric.buildActivity(TicketsActivity.class).setup().get();
		final LinearLayout list = (LinearLayout) a.findViewById(R.id.screen_tickets_list);
		waitFor(() -> list.getChildCount() == count);
		// Rows are compared by index with the data store's reservations, so the list is expected
		// in the store's order.
		TicketDetailedReservation[] all = EPApplication.getDataStore().getReservations().toArray(new TicketDetailedReservation[0]);
		assertEquals(View.GONE, a.findViewById(R.id.screen_tickets_empty).getVisibility());
		for (int i = 0; i < all.length; i++) {
			View row = list.getChildAt(i), pay = row.findViewById(R.id.pay);
			assertEquals(all[i].getTickets().size(), ((ViewGroup) row.findViewById(R.id.reservationTickets)).getChildCount());
			boolean unpaid = all[i].getReservation().getType() == TicketReservation.EReservationType.UNPAYED;
			// Only unpaid reservations show the pay button, and clicking it starts PaymentActivity
			// with that reservation's id.
			assertEquals(unpaid ? View.VISIBLE : View.GONE, pay.getVisibility());
			if (unpaid) {
				pay.performClick();
				Intent payment = shadowOf(a).getNextStartedActivity();
				assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
				assertEquals(all[i].getId(), payment.getLongExtra(PaymentActivity.RESERVATION_ID, 0));
			}
		}
		// Clicking the first ticket row passes the reservation id, the ticket's login code and the
		// ticket id as extras.
		Ticket ticket = all[0].getTickets().get(0);
		((ViewGroup) list.getChildAt(0).findViewById(R.id.reservationTickets)).getChildAt(0).performClick();
		Intent details = shadowOf(a).getNextStartedActivity();
		assertEquals(TicketDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(all[0].getId(), details.getLongExtra(TicketDetailsActivityBase.RESERVATION_STRING, 0));
		assertEquals(ticket.getTicketLoginCode(), details.getStringExtra(TicketDetailsActivityBase.TICKET_STRING));
		assertEquals(ticket.getId(), details.getLongExtra(TicketDetailsActivityBase.TICKET_ID_STRING, 0));
	}

	@Test
	public void ticketDetailsShowSyncedTicketOnlineAndCloseOfflineWithoutStoredCopy() throws Exception {
		// Index 1 and its ticket at index 1 require the demo data to hold at least two
		// reservations, the second with at least two tickets.
		TicketDetailedReservation reservation = logIn()[1];
		Ticket ticket = reservation.getTickets().get(1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketDetailsActivity.class)
				.putExtra(TicketDetailsActivityBase.RESERVATION_STRING, reservation.getId())
				.putExtra(TicketDetailsActivityBase.TICKET_STRING, ticket.getTicketLoginCode())
				.putExtra(TicketDetailsActivityBase.TICKET_ID_STRING, ticket.getId());
		TicketDetailsActivity details = Robolectric.buildActivity(TicketDetailsActivity.class, intent).setup().get();
		final LinearLayout list = (LinearLayout) details.findViewById(R.id.screen_ticket_details_list);
		// Two children are expected: the train ticket view and the places component, which has one
		// child per place.
		waitFor(() -> list.getChildCount() == 2);
		// Opening the details stored the reservation locally.
		assertNotNull(EPApplication.getDataStore().getReservation(reservation.getId()));
		assertEquals(ticket.getTicketLoginCode(), text(list.getChildAt(0), R.id.component_train_ticket_driver_details_view_relation_ticket_number));
		assertEquals(ticket.getPlaces().size(), ((PlacesComponent) list.getChildAt(1)).getChildCount());
		assertTrue(list.getChildAt(0) instanceof TrainTicketView);

		// Clearing the user and logging in again leaves the store without that reservation.
		EPApplication.getDataStore().setUser(null);
		logIn();
		assertNull(EPApplication.getDataStore().getReservation(reservation.getId()));
		// With no active network and no stored copy, the details screen finishes on creation.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertTrue(Robolectric.buildActivity(TicketDetailsActivity.class, intent).setup().get().isFinishing());
	}

	@Test
	public void sendInvoiceTurnsTheLinkIntoTheDuplicateOne() throws Exception {
		logIn();
		TicketsActivity a = Robolectric.buildActivity(TicketsActivity.class).setup().get();
		final LinearLayout list = (LinearLayout) a.findViewById(R.id.screen_tickets_list);
		final String issue = a.getString(R.string.btnSendInvoiceText), duplicate = "Wyślij fakturę ponownie";
		waitFor(() -> list.getChildCount() > 0);
		int row = 0;
		// Uses the first row whose button both reads the issue label and is visible; a row with
		// the label but a hidden button is skipped.
		while (!issue.equals(text(list.getChildAt(row), R.id.sendInvoice)) || list.getChildAt(row).findViewById(R.id.sendInvoice).getVisibility() != View.VISIBLE) {
			row++;
		}
		list.getChildAt(row).findViewById(R.id.sendInvoice).performClick();
		// Lambdas need an effectively final copy of the row index.
		final int sent = row;
		// After sending, the same row's button switches to the duplicate label.
		waitFor(() -> duplicate.equals(text(list.getChildAt(sent), R.id.sendInvoice)));
	}

	@Test
	public void settingsSavedPerNotificationTypeAreWhatNotificationCenterReads() throws Exception {
		ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class).setup();
		LinearLayout list = (LinearLayout) c.get().findViewById(R.id.screen_settings_pickers);
		int type = 0;
		// Only NotificationSettingsPicker children count; picker n gets sound for n = 0, vibration
		// for 1 and LED for 2, so from picker 3 on all three boxes are unchecked.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i) instanceof NotificationSettingsPicker) {
				View picker = list.getChildAt(i);
				((CheckBox) picker.findViewById(R.id.component_notification_settings_sound_check_box)).setChecked(type == 0);
				((CheckBox) picker.findViewById(R.id.component_notification_settings_vibrations_check_box)).setChecked(type == 1);
				((CheckBox) picker.findViewById(R.id.component_notification_settings_led_check_box)).setChecked(type == 2);
				type++;
			}
		}
		// There is one picker per ENotificationType.
		assertEquals(ENotificationType.values().length, type);
		((CheckBox) c.get().findViewById(R.id.screen_settings_enabled)).setChecked(false);
		// The settings are read from the store only after pause.
		c.pause();
		assertFalse(EPApplication.getSettingsStoreInstance().isNotyficationEnabled());
		// Picker n maps to the type with ordinal n, so the store must hold the same
		// one-flag-per-type pattern.
		for (ENotificationType t : ENotificationType.values()) {
			NotifiactionSettings s = EPApplication.getSettingsStoreInstance().getNotyficationSettings(t);
			assertEquals(t.ordinal() == 0, s.isSound());
			assertEquals(t.ordinal() == 1, s.isVibration());
			assertEquals(t.ordinal() == 2, s.isLed());
		}
	}

	@Test
	public void searchShowsSuggestionsGroupedByTypeForTypedText() throws Exception {
		SearchActivity s = Robolectric.buildActivity(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
				.putExtra(MainStateActivity.EXTRA_SEARCH_KIND, "SOURCE")).setup().get();
		final LocationSelector selector = ((SwitchableSelector) ((ViewGroup) s.findViewById(R.id.screen_search_selector)).getChildAt(0)).getSuggestionView();
		selector.getSearchEditText().setText("kra");
		waitFor(selector::hasSuggestions);
		ListAdapter adapter = SelectorsTest.list(selector).getAdapter();
		// The grouping check must report 3 for this input.
		assertEquals(3, SelectorsTest.checkGrouping(adapter));
		for (int i = 0; i < adapter.getCount(); i++) {
			// Every suggestion row for "kra" must name a place starting with Kraków; rows that are
			// not suggestions are ignored.
			assertFalse(adapter.getItem(i) instanceof ISugesstion && !((ISugesstion) adapter.getItem(i)).getName().startsWith("Kraków"));
		}
	}
}
