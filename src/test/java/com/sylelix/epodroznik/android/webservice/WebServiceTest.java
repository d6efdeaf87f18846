/*
 * Logs in the demo user through the web service and stores its reservations, payer and invoice
 * data in one EPDataStore. A second EPDataStore on the same context then reads them back. The test
 * then checks that switching to another user hides the first user's data, and that a null user
 * means logged out.
 */
package com.sylelix.epodroznik.android.webservice;

import static org.junit.Assert.*;

import android.content.Context;

import com.sylelix.epodroznik.android.datamodel.TicketDetailedReservation;
import com.sylelix.epodroznik.android.datamodel.User;
import com.sylelix.epodroznik.android.datamodel.UserInfo;
import com.sylelix.epodroznik.android.datastore.EPDataStore;
import com.sylelix.epodroznik.businessLogic.webService.IWebService;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSUserInfo;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void userDocumentsStoredAndReadBackThroughConverter() throws Exception {
		IWebService service = WebServiceHelper.getWebService();
		User user = DataModelConverter.convertUser(service.login("demo", "demo123"));
		// The web-service calls take the PWS form of the user, converted back from the model.
		PWSUserInfo wsUser = DataModelConverter.convertUserInfo(user.getUserInfo());
		EPDataStore store = new EPDataStore(context);
		store.setUser(user);
		JSONArray docs = service.getReservations(wsUser);
		for (int i = 0; i < docs.length(); i++) {
			store.storeReservation(docs.getJSONObject(i));
		}
		store.setPayer(service.getPayer(wsUser));
		store.setInvoiceData(service.getInvoiceData(wsUser));

		// A second instance on the same context, so the asserts below read what the first instance
		// stored.
		store = new EPDataStore(context);
		assertEquals("demo", store.getUser().getUserInfo().getLogin());
		List<TicketDetailedReservation> all = store.getReservations();
		assertEquals(3, all.size());
		assertEquals(103, all.get(0).getId());
		// intValue drops the fraction: 4321 × 0.08 / 1.08 is about 320.07, giving 320.
		assertEquals(320, store.getReservation(101L).getTickets().get(0).getNormalTicketData().getVatValue().intValue()); // 4321 * 0.08 / 1.08
		assertNull(store.getReservation(999L));
		// getInvoice(true) returns the stored invoice data with its tax id, while
		// getInvoice(false) returns one with no tax id.
		assertEquals("6762512345", store.getInvoice(true).getTaxId());
		assertNull(store.getInvoice(false).getTaxId());

		// Another user must not see the previous user's data; logging out drops everything.
		store.setUser(new User(new UserInfo("other", "t")));
		assertTrue(store.getReservations().isEmpty());
		assertNull(store.getPayer());
		store.setUser(null);
		assertFalse(store.isUserLogged());
		assertNull(store.getUser());
	}
}
