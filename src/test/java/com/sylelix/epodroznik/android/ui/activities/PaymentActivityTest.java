/*
 * Exercises PaymentActivity on the demo user's unpaid reservation along both payment paths. Paying
 * from the money box fails until the account is topped up by the price. Paying through the P24
 * transfer screen has its result fed back by hand. open logs in, remembers the unpaid reservation,
 * syncs reservations into the local store and waits until the money-box method is enabled.
 * storedType reads that reservation's state back from the data store, so it must run after open.
 */
package com.sylelix.epodroznik.android.ui.activities;

import static com.sylelix.epodroznik.android.ui.activities.ScreensTest.logIn;
import static com.sylelix.epodroznik.android.ui.activities.ScreensTest.text;
import static com.sylelix.epodroznik.android.ui.activities.ScreensTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.TicketUtils;
import com.sylelix.epodroznik.android.datamodel.PaymentMethod;
import com.sylelix.epodroznik.android.datamodel.TicketDetailedReservation;
import com.sylelix.epodroznik.android.datamodel.TicketReservation.EReservationType;
import com.sylelix.epodroznik.android.synchronization.TicketSyncAdapter;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;
import com.sylelix.epodroznik.businessLogic.webService.local.LocalWebService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import pl.przelewy24.p24lib.transfer.TransferActivity;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

	/**
	 * Set by open; if the demo user has several unpaid reservations, the last one seen is kept.
	 */
	private TicketDetailedReservation unpaid;

	/** The payment screen of the demo user's unpaid reservation, once its payer and money box are loaded. */
	private PaymentActivity open() throws Exception {
		for (TicketDetailedReservation r : logIn()) {
			if (r.getReservation().getType() == EReservationType.UNPAYED) {
				unpaid = r;
			}
		}
		// Syncing fills the local data store, where storedType later looks the reservation up by
		// id.
		TicketSyncAdapter.syncAllReservations();
		final PaymentActivity p = Robolectric.buildActivity(PaymentActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				PaymentActivity.class).putExtra(PaymentActivity.RESERVATION_ID, unpaid.getId())).setup().get();
		// The wait ends when the PaymentMethod tagged on the money-box view reports itself
		// enabled, which happens after background loading.
		waitFor(() -> ((PaymentMethod) p.findViewById(R.id.component_payment_method_moneybox).getTag()).isEnabled());
		return p;
	}

	private EReservationType storedType() {
		return EPApplication.getDataStore().getReservation(unpaid.getId()).getReservation().getType();
	}

	@Test
	public void moneyBoxPaymentIsPaidWhenFundedAndAnErrorWhenNot() throws Exception {
		final PaymentActivity p = open();
		// Choosing the money box before any top-up makes the first payment fail and leaves the
		// reservation unpaid.
		p.findViewById(R.id.component_payment_method_moneybox).performClick();
		p.findViewById(R.id.screen_payment_pay).performClick();
		waitFor(() -> p.getString(R.string.screen_payment_error).equals(text(p, R.id.screen_payment_status)));
		assertEquals(EReservationType.UNPAYED, storedType());

		((LocalWebService) WebServiceHelper.getWebService()).addMoney("demo", TicketUtils.getReservationPrice(unpaid));
		p.findViewById(R.id.screen_payment_pay).performClick();
		waitFor(() -> p.getString(R.string.screen_payment_done).equals(text(p, R.id.screen_payment_status)));
		assertEquals(EReservationType.PAID, storedType());
	}

	@Test
	public void p24PaymentReturnsUnpaidFromTheStandIn() throws Exception {
		final PaymentActivity p = open();
		// With the money box not chosen, the pay button starts TransferActivity for a result.
		p.findViewById(R.id.screen_payment_pay).performClick();
		waitFor(() -> shadowOf(p).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult p24 = shadowOf(p).getNextStartedActivityForResult();
		assertEquals(TransferActivity.class.getName(), p24.intent.getComponent().getClassName());
		// The transfer activity is built from the same intent, and its result code and data are
		// handed back to the payment screen as if it had returned; that result shows as an error
		// and the reservation stays unpaid.
		TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class, p24.intent).setup().get();
		shadowOf(p).receiveResult(p24.intent, shadowOf(transfer).getResultCode(), shadowOf(transfer).getResultIntent());
		waitFor(() -> p.getString(R.string.screen_payment_error).equals(text(p, R.id.screen_payment_status)));
		assertEquals(EReservationType.UNPAYED, storedType());
	}
}
