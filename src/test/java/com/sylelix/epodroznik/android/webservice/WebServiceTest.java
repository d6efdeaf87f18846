package com.sylelix.epodroznik.android.webservice;

import static org.junit.Assert.*;

import android.content.Context;
import android.net.Uri;

import com.sylelix.epodroznik.android.datamodel.EInvoiceAction;
import com.sylelix.epodroznik.android.datamodel.EPTiDocType;
import com.sylelix.epodroznik.android.datamodel.ETravellingEntityType;
import com.sylelix.epodroznik.android.datamodel.NormalTicketData;
import com.sylelix.epodroznik.android.datamodel.NormalTicketStick;
import com.sylelix.epodroznik.android.datamodel.SuggestionList;
import com.sylelix.epodroznik.android.datamodel.Ticket;
import com.sylelix.epodroznik.android.datamodel.TicketDetailedReservation;
import com.sylelix.epodroznik.android.datamodel.TicketReservation.EReservationType;
import com.sylelix.epodroznik.android.datamodel.User;
import com.sylelix.epodroznik.android.datamodel.UserInfo;
import com.sylelix.epodroznik.android.datamodel.suggestions.ESugesstionType;
import com.sylelix.epodroznik.android.datamodel.suggestions.ISugesstion;
import com.sylelix.epodroznik.android.datastore.EPDataStore;
import com.sylelix.epodroznik.android.datastore.SettingsStore;
import com.sylelix.epodroznik.android.notyfications.ENotificationType;
import com.sylelix.epodroznik.android.notyfications.NotifiactionSettings;
import com.sylelix.epodroznik.android.ui.components.selectors.SearchLocationController.ESRequestKind;
import com.sylelix.epodroznik.android.webservice.task.GetSuggestionsTask;
import com.sylelix.epodroznik.businessLogic.webService.IWebService;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private User login() throws Exception {
		return DataModelConverter.convertUser(WebServiceHelper.getWebService().login("demo", "demo123"));
	}

	@Test
	public void reservationsStoredAndReadBackThroughConverter() throws Exception {
		IWebService service = WebServiceHelper.getWebService();
		User user = login();
		EPDataStore store = new EPDataStore(context);
		store.setUser(user);
		JSONArray docs = service.getReservations(DataModelConverter.convertUserInfo(user.getUserInfo()));
		for (int i = 0; i < docs.length(); i++) {
			store.storeReservation(docs.getJSONObject(i));
		}
		store.setPayer(service.getPayer(DataModelConverter.convertUserInfo(user.getUserInfo())));
		store.setHolders(service.getHolders(DataModelConverter.convertUserInfo(user.getUserInfo())));
		store.setInvoiceData(service.getInvoiceData(DataModelConverter.convertUserInfo(user.getUserInfo())));

		store = new EPDataStore(context);
		assertEquals("demo", store.getUser().getUserInfo().getLogin());
		List<TicketDetailedReservation> all = store.getReservations();
		assertEquals(3, all.size());
		assertEquals(103, all.get(0).getId());

		TicketDetailedReservation paid = store.getReservation(101L);
		assertEquals(EReservationType.PAID, paid.getReservation().getType());
		assertEquals(EInvoiceAction.ISSUE, paid.getReservation().getInvoiceActions().get(0));
		NormalTicketData data = paid.getTickets().get(0).getNormalTicketData();
		assertEquals("Kielce", ((NormalTicketStick) data.getTicketSticks().get(0)).getToStopName());
		assertEquals("2", data.getTrainData().getSticks().get(0).getTrainClass());
		assertEquals(51, data.getPassengers().get(1).getDicountValue().intValue());
		assertEquals(4321, data.getGrossPrice().intValue());
		assertEquals(320, data.getVatValue().intValue()); // 4321 * 0.08 / 1.08
		assertEquals(EPTiDocType.ID_CARD, data.getDocType());
		assertNotNull(data.getCarrierCustomTicketData().getTicket2DCodes().get(0).getText());

		TicketDetailedReservation unpaid = store.getReservation(102L);
		assertEquals(EReservationType.UNPAYED, unpaid.getReservation().getType());
		assertNotNull(unpaid.getReservation().getPaymentTimeout());
		assertTrue(unpaid.getReservation().getInvoiceActions().isEmpty());
		Ticket bike = unpaid.getTickets().get(1);
		assertEquals(ETravellingEntityType.BIKE, bike.getTariff().getTravellingEntityType());
		assertFalse(bike.getNormalTicketData().getTravellingEntityType().isHuman());
		assertEquals(5400, unpaid.getTickets().get(0).getTariff().getPurchasingProcessData().getStrikedOutPrice().intValue());
		assertNotNull(store.getReservation(103L).getTickets().get(0).getPlaces().get(0).getPlace().getCancelDate());
		assertNull(store.getReservation(999L));

		assertFalse(store.getPayer().isMissingRequiredData());
		assertEquals(EPTiDocType.NAME, store.getHolders().get(0).getDocType());
		assertEquals("6762512345", store.getInvoice(true).getTaxId());
		assertNull(store.getInvoice(false).getTaxId());

		// Another user must not see the previous user's data; logging out drops everything.
		store.setUser(new User(new UserInfo("other", "t", "Inny")));
		assertTrue(store.getReservations().isEmpty());
		assertNull(store.getPayer());
		store.setUser(null);
		assertFalse(store.isUserLogged());
		assertNull(store.getUser());
		assertTrue(store.getHolders().isEmpty());
	}

	@Test
	public void settingsDefaultsAndSave() {
		SettingsStore settings = new SettingsStore(context);
		assertTrue(settings.isNotyficationEnabled());
		settings.setNotyficationEnabled(false);

		NotifiactionSettings tickets = new NotifiactionSettings();
		tickets.setVibration(true);
		tickets.setSoundURI(Uri.parse("content://media/audio/5"));
		tickets.setSoundUriFileName("dzwonek.ogg");
		settings.setNotyficationSettings(ENotificationType.TICKETS, tickets);

		settings = new SettingsStore(context);
		assertFalse(settings.isNotyficationEnabled());
		NotifiactionSettings read = settings.getNotyficationSettings(ENotificationType.TICKETS);
		assertFalse(read.isSound());
		assertTrue(read.isVibration());
		assertFalse(read.isLed());
		assertEquals(Uri.parse("content://media/audio/5"), read.getSoundURI());
		assertEquals("dzwonek.ogg", read.getSoundUriFileName());
		assertNotNull(settings.getNotyficationSettings(ENotificationType.NAVIGATION)); // seeded by the app's NotificationCenter
	}

	private SuggestionList suggest(WebServiceExecutor executor, User user, String text, ESRequestKind kind, Long country, boolean extended)
			throws Exception {
		return executor.executeCallable(new GetSuggestionsTask(user, text, kind, null, country, country != null, extended, Locale.getDefault())).get();
	}

	private static List<String> names(SuggestionList list) {
		List<String> names = new ArrayList<String>();
		for (ISugesstion suggestion : list.getSuggestionsList()) {
			names.add(suggestion.getName());
		}
		return names;
	}

	@Test
	public void suggestionTaskReturnsFilteredPlaces() throws Exception {
		WebServiceExecutor executor = new WebServiceExecutor();
		User user = login();
		SuggestionList krakow = suggest(executor, user, "KRA", ESRequestKind.SOURCE, null, false);
		assertEquals(3, krakow.getSuggestionsList().size());
		assertTrue(names(krakow).contains("Kraków MDA"));
		assertEquals(ESugesstionType.STOP, krakow.getSuggestionsList().get(0).getType().getGenralType());
		assertEquals("Polska", krakow.getCountries().get(0).toString());
		assertFalse(krakow.isMore());

		assertFalse(names(suggest(executor, user, "kra", ESRequestKind.TIMETABLES, null, false)).contains("Kraków"));

		SuggestionList praha = suggest(executor, null, "pra", ESRequestKind.DESTINATION, 2L, false);
		assertEquals(3, praha.getSuggestionsList().size());
		assertEquals("Czechy", praha.getCountries().get(0).getName());

		SuggestionList first = suggest(executor, user, "a", ESRequestKind.WITHOUT_CONTEXT, null, false);
		assertTrue(first.isMore());
		assertTrue(suggest(executor, user, "a", ESRequestKind.WITHOUT_CONTEXT, null, true).getSuggestionsList().size() > first.getSuggestionsList().size());
		executor.killFutue(null);
	}
}
