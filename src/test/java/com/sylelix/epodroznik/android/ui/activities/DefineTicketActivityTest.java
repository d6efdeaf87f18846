/*
 * Drives the ticket-definition screen end to end under Robolectric with Polish resources. Stations
 * are picked through the search screen, and the intent it starts opens DefineTicketActivity. The
 * test then edits places, reserves, and checks the stored reservation and the tickets list. The
 * helpers pick, define and error hold the steps the tests share; pick feeds the intent of one
 * search into the next, so the destination search carries the source chosen first. Both tests log
 * in through ScreensTest.logIn and poll with ScreensTest.waitFor, because suggestions, connections
 * and reservations arrive from background work.
 */
package com.sylelix.epodroznik.android.ui.activities;

import static com.sylelix.epodroznik.android.ui.activities.ScreensTest.logIn;
import static com.sylelix.epodroznik.android.ui.activities.ScreensTest.text;
import static com.sylelix.epodroznik.android.ui.activities.ScreensTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.*;
import android.widget.*;
import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.TicketUtils;
import com.sylelix.epodroznik.android.datamodel.suggestions.ISugesstion;
import com.sylelix.epodroznik.android.ui.activityBases.MainStateActivity;
import com.sylelix.epodroznik.android.ui.components.selectors.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pl")
public class DefineTicketActivityTest {

	/** Types into the search screen and taps the suggestion of that name; returns the intent the screen starts. */
	private static Intent pick(Intent search, String typed, String name) throws Exception {
		// setup() takes the activity through create, start and resume, so its views exist before
		// the selector is looked up.
		SearchActivity s = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
		// The selector container's first child is a SwitchableSelector; its suggestion view holds
		// both the search edit text and the suggestion list.
		LocationSelector selector = ((SwitchableSelector) ((ViewGroup) s.findViewById(R.id.screen_search_selector)).getChildAt(0)).getSuggestionView();
		selector.getSearchEditText().setText(typed);
		// Suggestions load in the background, so the list is read only after the looper has
		// delivered them.
		waitFor(selector::hasSuggestions);
		ListView list = SelectorsTest.list(selector);
		int i = 0;
		// Steps past rows that are not ISugesstion items, and past suggestions with other names,
		// stopping at the first exact name match.
		while (!(list.getAdapter().getItem(i) instanceof ISugesstion) || !name.equals(((ISugesstion) list.getAdapter().getItem(i)).getName())) {
			i++;
		}
		list.performItemClick(null, i, 0);
		// The click makes the search screen start its next activity; the intent is read back from
		// the shadow instead of being launched.
		return shadowOf(s).getNextStartedActivity();
	}

	/**
	 * Returns once the sticks container has exactly the expected number of children; with 0 the
	 * condition may already hold, so callers wait again on whatever they check next.
	 */
	private static DefineTicketActivity define(Intent intent, int sticks) throws Exception {
		DefineTicketActivity d = Robolectric.buildActivity(DefineTicketActivity.class, intent).setup().get();
		waitFor(() -> ((ViewGroup) d.findViewById(R.id.screen_define_ticket_sticks)).getChildCount() == sticks);
		return d;
	}

	/**
	 * Reads the validation error of one place row's edit field; null means that row has no error.
	 */
	private static CharSequence error(ViewGroup places, int place) {
		return ((TextView) places.getChildAt(place).findViewById(R.id.item_define_place_edit)).getError();
	}

	@Test
	public void placesPickedInTheSearchAreDefinedReservedAndListed() throws Exception {
		// The reservation count before reserving shows later that the rejected attempt added
		// nothing and the accepted one added exactly one.
		int reservations = logIn().length;
		// The source search returns an intent that opens the destination search, and that intent
		// is passed back into pick for the second station.
		Intent destination = pick(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
				.putExtra(MainStateActivity.EXTRA_SEARCH_KIND, "SOURCE"), "krak", "Kraków Główny");
		Intent intent = pick(destination, "praha", "Praha hl.n.");
		assertEquals(DefineTicketActivity.class.getName(), intent.getComponent().getClassName());
		// Two sticks are expected: the first, Kraków Główny – Katowice, is shown as not sellable,
		// and the second is the one whose places are edited.
		DefineTicketActivity d = define(intent, 2);
		ViewGroup sticks = d.findViewById(R.id.screen_define_ticket_sticks), stick = (ViewGroup) sticks.getChildAt(1);
		assertEquals("Bilety na odcinek Kraków Główny – Katowice sprzedaje tylko przewoźnik.",
				text(sticks.getChildAt(0), R.id.item_define_stick_not_sellable_info));
		assertEquals("1 miejsce, razem 59,00 zł", text(stick, R.id.item_define_stick_places_summary));

		((ViewGroup) stick.findViewById(R.id.stickInfoList)).getChildAt(1).performClick();
		assertEquals("České dráhy a.s.", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		ViewGroup tabs = stick.findViewById(R.id.item_define_stick_product_tabs);
		// Tab 2 gets a raw ACTION_DOWN rather than a click; the unavailable tab answers the touch
		// with a toast.
		tabs.getChildAt(2).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(d.getString(R.string.screen_define_ticket_tab_unavailable), text(ShadowToast.getLatestToast().getView(), R.id.toast_text));
		((RadioButton) tabs.getChildAt(1)).setChecked(true);
		// On tab 1 one place costs 489,00 zł and the add-place row is hidden, so tab 0 is restored
		// before places are added.
		assertEquals("1 miejsce, razem 489,00 zł", text(stick, R.id.item_define_stick_places_summary));
		assertEquals(View.GONE, stick.findViewById(R.id.item_define_stick_add_place_view).getVisibility());
		((RadioButton) tabs.getChildAt(0)).setChecked(true);

		stick.findViewById(R.id.item_define_stick_add_place_combo_human).performClick();
		// One extra passenger doubles 59,00 to 118,00 zł for two places.
		assertEquals("2 miejsca, razem 118,00 zł", text(stick, R.id.item_define_stick_places_summary));
		// Each pass opens the add dialog and picks its third entry, giving four place rows in all.
		for (int i = 0; i < 2; i++) {
			stick.findViewById(R.id.item_define_stick_add_place_combo_all).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		}
		ViewGroup places = stick.findViewById(R.id.item_define_stick_places_list);
		places.getChildAt(0).findViewById(R.id.item_define_place_edit).performClick();
		// Changing the first place to entry 1 of its dialog brings the total for four places to
		// 106,11 zł.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("4 miejsca, razem 106,11 zł", text(stick, R.id.item_define_stick_places_summary));

		// the second bike is past its tariff's limit of one
		d.findViewById(R.id.screen_define_ticket_reserve).performClick();
		// Validation is reported asynchronously, so the wait is for the fourth row's error; the
		// third row must stay clean.
		waitFor(() -> error(places, 3) != null);
		assertEquals("Taryfa Przewóz roweru: limit miejsc to 1", error(places, 3).toString());
		assertNull(error(places, 2));
		// The rejected attempt created no reservation on the service.
		assertEquals(reservations, logIn().length);

		// Removing the offending row leaves the other rows' errors untouched and lets the next
		// reservation go through.
		places.getChildAt(3).findViewById(R.id.item_define_place_remove).performClick();
		assertNull(error(places, 2));
		d.findViewById(R.id.screen_define_ticket_reserve).performClick();
		// A successful reservation finishes the screen and starts PaymentActivity with the new
		// reservation's id.
		waitFor(d::isFinishing);
		Intent payment = shadowOf(d).getNextStartedActivity();
		assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
		long id = payment.getLongExtra(PaymentActivity.RESERVATION_ID, 0);
		// The stored price is in hundredths of a złoty: 9701 is the 97,01 zł shown in the list.
		assertEquals(9701, TicketUtils.getReservationPrice(EPApplication.getDataStore().getReservation(id)));

		TicketsActivity list = Robolectric.buildActivity(TicketsActivity.class).setup().get();
		LinearLayout rows = list.findViewById(R.id.screen_tickets_list);
		// The list grows by exactly one, and the new reservation appears as row 0.
		waitFor(() -> rows.getChildCount() == reservations + 1);
		assertEquals("97,01 zł", text(rows.getChildAt(0), R.id.price));
	}

	@Test
	public void aPairWithoutConnectionShowsTheServiceMessage() throws Exception {
		logIn();
		DefineTicketActivity d = define(new Intent(RuntimeEnvironment.getApplication(), DefineTicketActivity.class)
				.putExtra(DefineTicketActivity.EXTRA_FROM, "Kielce").putExtra(DefineTicketActivity.EXTRA_TO, "Katowice"), 0);
		// The no-connection message comes from background work, so it is polled for rather than
		// read at once.
		waitFor(() -> text(d, R.id.screen_define_ticket_message).equals("Brak połączenia z Kielce do Katowice."));
		assertEquals(View.GONE, d.findViewById(R.id.screen_define_ticket_reserve).getVisibility());
	}
}
