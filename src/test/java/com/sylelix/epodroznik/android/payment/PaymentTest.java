/*
 * Robolectric tests of the payment controllers against the app's LocalWebService. They cover which
 * reservation exceptions count as significant, and the P24 flow: register a payment, build the
 * transfer intent, read its result and poll the status. Before each test the demo user logs in and
 * the last unpaid reservation is chosen.
 */
package com.sylelix.epodroznik.android.payment;

import static org.junit.Assert.*;

import android.content.Intent;

import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.common.TicketUtils;
import com.sylelix.epodroznik.android.datamodel.ConfirmPaymentData;
import com.sylelix.epodroznik.android.datamodel.PaymentData;
import com.sylelix.epodroznik.android.datamodel.TicketDetailedReservation;
import com.sylelix.epodroznik.android.datamodel.TicketReservation;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiCommitResrvationException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiReservationException;
import com.sylelix.epodroznik.businessLogic.webService.data.payments.p24.PWSP24PaymentId;
import com.sylelix.epodroznik.businessLogic.webService.local.LocalWebService;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.przelewy24.p24lib.transfer.TransferActivity;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest
{
	/**
	 * The cast holds because WebServiceHelper builds a LocalWebService; the test needs
	 * authorizeP24Payment, which IWebService does not declare.
	 */
	private final LocalWebService ws = (LocalWebService)WebServiceHelper.getWebService();
	private TicketDetailedReservation unpaid;

	@Before
	public void logInAndFindUnpaid() throws Exception
	{
		EPApplication.getDataStore().setUser(DataModelConverter.convertUser(ws.login("demo", "demo123")));
		JSONArray all = ws.getReservations(DataModelConverter.convertUserInfo(EPApplication.getDataStore().getUser().getUserInfo()));
		for (int i = 0; i < all.length(); i++)
		{
			TicketDetailedReservation r = DataModelConverter.convertTicketDetailedReservation(all.getJSONObject(i));
			// The loop keeps the last UNPAYED reservation; if there is none, unpaid stays null and
			// the P24 test fails with NullPointerException.
			if (r.getReservation().getType() == TicketReservation.EReservationType.UNPAYED)
				unpaid = r;
		}
	}

	@Test
	public void sessionExpiryIsTheOnlyInsignificantException()
	{
		MoneyBoxController c = new MoneyBoxController(new PaymentData(0));
		// USER_REMIND is insignificant for both exception types, while other codes such as 2 and 3
		// are significant.
		assertFalse(c.isSignificantReservationException(new PWSTiReservationException(PWSTiReservationException.USER_REMIND, "")));
		assertTrue(c.isSignificantReservationException(new PWSTiReservationException(2, "")));
		assertFalse(c.isSignificantCommitReservationException(new PWSTiCommitResrvationException(PWSTiReservationException.USER_REMIND, "")));
		assertTrue(c.isSignificantCommitReservationException(new PWSTiCommitResrvationException(3, "")));
	}

	@Test
	public void p24ResultAndStatusCheck() throws Exception
	{
		// The payment data is seeded with the reservation's price.
		P24PaymentController c = new P24PaymentController(new PaymentData<PWSP24PaymentId>(TicketUtils.getReservationPrice(unpaid)));
		// Running the register task stores the P24 payment id in the payment data; the intent then
		// carries its token as EXTRA_TOKEN.
		c.getRegisterPaymentTask(unpaid.getId(), "Jan Kowalski", "jan@example.com").call();
		String token = c.getPaymentData().getPaymentTypeSpecificData().getToken();
		assertEquals(token, c.getIntent(RuntimeEnvironment.getApplication()).getStringExtra(TransferActivity.EXTRA_TOKEN));
		// The stand-in activity's own result is unpaid (PaymentActivityTest); only a test-built result is a success.
		ConfirmPaymentData<PWSP24PaymentId> paid = c.getPaymentResult(new Intent().putExtra(TransferActivity.EXTRA_SUCCESS, true));
		assertTrue(paid.isSuccess());

		// NEW after every attempt (3 x 3.5 s)
		assertEquals(EPaymentStatus.STILL_IN_PROGRESS, c.getPaymentTask(unpaid.getId(), paid).call());
		// After the local service authorizes the token, the next status check returns DONE.
		ws.authorizeP24Payment(token);
		assertEquals(EPaymentStatus.DONE, c.getPaymentTask(unpaid.getId(), paid).call());
	}
}
