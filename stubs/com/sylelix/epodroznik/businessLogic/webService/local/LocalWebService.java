/**
 * STAND-IN for the app's web-service server (no network): keeps its data in memory, loaded from
 * local-web-service.json, and computes every answer from that data and the request. Replaces the
 * server and the app's network client behind IWebService. Only a test's own call of addMoney or
 * authorizeP24Payment adds money or authorizes a Przelewy24 payment.
 */
package com.sylelix.epodroznik.businessLogic.webService.local;

import com.sylelix.epodroznik.businessLogic.webService.IWebService;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSEnumParam;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSUserInfo;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiCommitResrvationException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiReservationException;
import com.sylelix.epodroznik.businessLogic.webService.data.payments.p24.PWSP24PaymentId;
import com.sylelix.epodroznik.businessLogic.webService.data.payments.p24.PWSP24PaymentParams;
import com.sylelix.epodroznik.businessLogic.webService.data.payments.p24.PWSP24PaymentResult;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiReservationId;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

public class LocalWebService implements IWebService {
	private static final int NOT_LOGGED = 2, NOT_PAYABLE = 4, NOT_FOUND = 5, NO_CONNECTION = 6;
	private static final long PAYMENT_TIME = 30 * 60 * 1000;
	private static final int SUGGESTIONS = 5, EXTENDED_SUGGESTIONS = 20;
	private static final Locale PL = new Locale("pl", "PL");

	private final JSONObject data;
	private int paymentCounter;

	public LocalWebService() {
		// Unlike a network client, this constructor reads all data once from the classpath
		// resource local-web-service.json and sends no request. Every later change (new
		// reservations, payments, balance, invoice actions) lives only in this instance's memory,
		// so a new instance starts again from the file.
		try (Scanner scanner = new Scanner(getClass().getResourceAsStream("/local-web-service.json"), "UTF-8")) {
			data = new JSONObject(scanner.useDelimiter("\\A").next());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public synchronized JSONObject login(String login, String password) throws Exception {
		JSONObject user = find(data.getJSONArray("users"), "login", login);
		if (user == null || !user.getString("password").equals(password)) {
			throw new Exception("Nieprawidłowy login lub hasło");
		}
		return new JSONObject().put("login", login).put("token", token(user));
	}

	@Override
	public synchronized JSONArray getReservations(PWSUserInfo user) throws Exception {
		return new JSONArray(user(user).getJSONArray("reservations").toString());
	}

	@Override
	public synchronized JSONObject getDetailedReservation(PWSTiReservationId id, PWSUserInfo user) throws Exception {
		return copy(reservation(user(user), id.getId()));
	}

	@Override
	public synchronized JSONObject getTicketByReservationId(PWSTiReservationId id, PWSUserInfo user) throws Exception {
		return copy(reservation(user(user), id.getId()));
	}

	@Override
	public synchronized JSONObject getPayer(PWSUserInfo user) throws Exception {
		return copy(user(user).getJSONObject("payer"));
	}

	@Override
	public synchronized JSONArray getHolders(PWSUserInfo user) throws Exception {
		return new JSONArray(user(user).getJSONArray("holders").toString());
	}

	@Override
	public synchronized JSONObject getInvoiceData(PWSUserInfo user) throws Exception {
		return copy(user(user).getJSONObject("invoiceData"));
	}

	@Override
	public synchronized JSONObject getMoneyBoxAccount(PWSUserInfo user) throws Exception {
		return new JSONObject().put("balance", user(user).getInt("balance"));
	}

	/**
	 * Places whose name contains the pattern, those starting with it first; timetables list no
	 * cities; a forced country scope keeps that country only. "countries": those of all matches.
	 * Anonymous users may ask (user null).
	 */
	@Override
	public synchronized JSONObject getSuggestions(String pattern, String kind, Long countryScopeId, boolean forcingScopeCountryId,
			boolean extendedList, PWSUserInfo user) throws Exception {
		if (user != null) {
			user(user);
		}
		String text = pattern.trim().toLowerCase(PL);
		List<JSONObject> found = new ArrayList<JSONObject>(), containing = new ArrayList<JSONObject>();
		Map<Long, JSONObject> countries = new LinkedHashMap<Long, JSONObject>();
		JSONArray places = data.getJSONArray("places");
		for (int i = 0; i < places.length(); i++) {
			JSONObject place = places.getJSONObject(i);
			String name = place.getString("name").toLowerCase(PL);
			long country = place.getLong("country");
			if (name.contains(text) && !("TIMETABLES".equals(kind) && "CITY".equals(place.getString("type")))) {
				countries.put(country, find(data.getJSONArray("countries"), "id", country));
				if (!forcingScopeCountryId || countryScopeId == null || countryScopeId == country) {
					(name.startsWith(text) ? found : containing).add(place);
				}
			}
		}
		found.addAll(containing);
		int limit = extendedList ? EXTENDED_SUGGESTIONS : SUGGESTIONS;
		JSONArray suggestions = new JSONArray();
		for (JSONObject place : found.subList(0, Math.min(limit, found.size()))) {
			suggestions.put(new JSONObject().put("type", place.getString("type")).put("name", place.getString("name")).put("description",
					place.getString("region") + ", " + countries.get(place.getLong("country")).getString("name")));
		}
		return new JSONObject().put("suggestions", suggestions).put("countries", new JSONArray(countries.values()))
				.put("more", found.size() > limit);
	}

	@Override
	public synchronized JSONObject getConnectionSellingData(String from, String to, PWSUserInfo user) throws Exception {
		user(user);
		return new JSONObject().put("sticks", new JSONArray(connection(from, to).getJSONArray("sticks").toString()));
	}

	/**
	 * Places of a tariff past its limit (per stick) get an error each and nothing is reserved. Otherwise each place
	 * of a sellable stick becomes a ticket priced from its tariff, in a new unpaid reservation.
	 */
	@Override
	public synchronized JSONObject reserveOrder(JSONObject order, PWSUserInfo user) throws Exception {
		JSONObject account = user(user);
		JSONArray sticks = connection(order.getString("from"), order.getString("to")).getJSONArray("sticks");
		JSONArray reservations = account.getJSONArray("reservations"), errors = new JSONArray(), tickets = new JSONArray();
		long id = 1;
		for (int i = 0; i < reservations.length(); i++) {
			id = Math.max(id, reservations.getJSONObject(i).getLong("id") + 1);
		}
		for (int s = 0; s < sticks.length(); s++) {
			JSONObject stick = sticks.getJSONObject(s), ordered = order.getJSONArray("sticks").getJSONObject(s);
			if (!stick.getBoolean("sellable")) {
				continue;
			}
			int tab = ordered.getInt("tab");
			JSONArray tariffs = stick.getJSONArray("tabs").getJSONObject(tab).getJSONArray("tariffs"), places = ordered.getJSONArray("places");
			Map<String, Integer> counts = new HashMap<String, Integer>();
			for (int p = 0; p < places.length(); p++) {
				JSONObject tariff = find(tariffs, "name", places.getJSONObject(p).getString("tariff"));
				int count = places.getJSONObject(p).getInt("count");
				if (counts.merge(tariff.getString("name"), count, Integer::sum) > tariff.getInt("limit")) {
					errors.put(new JSONObject().put("stick", s).put("tab", tab).put("place", p).put("message",
							String.format(PL, "Taryfa %s: limit miejsc to %d", tariff.getString("name"), tariff.getInt("limit"))));
				} else {
					tickets.put(ticket(id * 100 + tickets.length() + 1, stick, tariff, count, account.getJSONObject("payer")));
				}
			}
		}
		if (errors.length() > 0) {
			return new JSONObject().put("errors", errors);
		}
		reservations.put(new JSONObject().put("id", id).put("type", "UNPAYED").put("invoiceActions", new JSONArray()).put("tickets", tickets)
				.put("paymentTimeout", date(System.currentTimeMillis() + PAYMENT_TIME)));
		return new JSONObject().put("reservationId", id);
	}

	@Override
	public synchronized void sendInvoice(PWSTiReservationId id, PWSUserInfo user) throws Exception {
		JSONObject reservation = reservation(user(user), id.getId());
		if (reservation.getJSONArray("invoiceActions").length() == 0) {
			throw new Exception("Dla tej rezerwacji nie można wysłać faktury");
		}
		reservation.put("invoiceActions", new JSONArray().put("SEND_DUPLICATE"));
	}

	@Override
	public synchronized int getMinimalAppVersion() throws Exception {
		// The minimal version is a fixed number from the data file and does not change while the
		// instance lives.
		return data.getInt("minimalAppVersion");
	}

	@Override
	public synchronized String registerPayment(PWSTiReservationId id, PWSEnumParam paymentForm, PWSUserInfo user) throws PWSTiReservationException {
		try {
			return addPayment(user(user), id.getId(), paymentForm.getValue(), null).getString("sessionId");
		} catch (Refusal e) {
			throw new PWSTiReservationException(e.code, e.getMessage());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Pays the whole reservation from the balance, only when the balance covers its price. */
	@Override
	public synchronized boolean useMoneyFromMB(long orderId, PWSUserInfo user) throws PWSTiCommitResrvationException {
		try {
			JSONObject account = user(user);
			JSONObject reservation = payable(reservation(account, orderId));
			int price = 0;
			JSONArray tickets = reservation.getJSONArray("tickets");
			for (int i = 0; i < tickets.length(); i++) {
				price += tickets.getJSONObject(i).getInt("price");
			}
			if (account.getInt("balance") < price) {
				return false;
			}
			account.put("balance", account.getInt("balance") - price);
			markPaid(reservation);
			return true;
		} catch (Refusal e) {
			throw new PWSTiCommitResrvationException(e.code, e.getMessage());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public synchronized PWSP24PaymentId registerP24Payment(PWSTiReservationId id, PWSP24PaymentParams params, PWSUserInfo user) throws Exception {
		// No request reaches Przelewy24. The token is a random UUID, and the record keeps the
		// status NEW until authorizeP24Payment is called with that token.
		JSONObject payment = addPayment(user(user), id.getId(), "P24_v3", UUID.randomUUID().toString()).put("email", params.getEmail())
				.put("payerName", params.getPayerName()).put("sdk", params.getSdkVersion());
		return new PWSP24PaymentId(payment.getString("token"), payment.getString("sessionId"));
	}

	/** NEW until Przelewy24 authorized the payment (here: a test's authorizeP24Payment). */
	@Override
	public synchronized PWSP24PaymentResult checkP24PaymentStatus(PWSP24PaymentId id, PWSUserInfo user) throws PWSTiCommitResrvationException {
		try {
			JSONObject payment = find(user(user).getJSONArray("payments"), "token", id.getToken());
			if (payment == null) {
				throw new Refusal(NOT_FOUND, "Nie znaleziono płatności");
			}
			return new PWSP24PaymentResult(PWSP24PaymentResult.EPWSP24PaymentStatus.valueOf(payment.getString("status")));
		} catch (Refusal e) {
			throw new PWSTiCommitResrvationException(e.code, e.getMessage());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** TEST ONLY: Przelewy24 reports the payment with this token authorized; its reservation becomes paid. */
	public synchronized void authorizeP24Payment(String token) {
		try {
			JSONArray users = data.getJSONArray("users");
			for (int i = 0; i < users.length(); i++) {
				JSONObject payment = find(users.getJSONObject(i).getJSONArray("payments"), "token", token);
				if (payment != null) {
					payment.put("status", "AUTHORIZED");
					markPaid(reservation(users.getJSONObject(i), payment.getLong("reservation")));
					return;
				}
			}
		} catch (JSONException | Refusal e) {
			throw new IllegalStateException(e);
		}
		throw new IllegalArgumentException("Unknown P24 token " + token);
	}

	/** TEST ONLY: tops up the user's money box. */
	public synchronized void addMoney(String login, int grosze) {
		try {
			JSONObject user = find(data.getJSONArray("users"), "login", login);
			user.put("balance", user.getInt("balance") + grosze);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A refused request: the service's error code and Polish message. */
	private static class Refusal extends Exception {
		final int code;

		Refusal(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	/**
	 * The session token of an account, derived from its credentials: the app keeps its login across
	 * restarts, while a new instance of this stand-in starts from the data file.
	 */
	private static String token(JSONObject account) throws JSONException {
		return UUID.nameUUIDFromBytes((account.getString("login") + "\n" + account.getString("password")).getBytes(StandardCharsets.UTF_8)).toString();
	}

	private JSONObject user(PWSUserInfo user) throws Refusal, JSONException {
		JSONObject account = find(data.getJSONArray("users"), "login", user.getLogin());
		if (account == null || !token(account).equals(user.getToken())) {
			throw new Refusal(NOT_LOGGED, "Nieznana sesja użytkownika. Zaloguj się ponownie.");
		}
		return account;
	}

	private static JSONObject reservation(JSONObject account, long id) throws Refusal, JSONException {
		JSONObject reservation = find(account.getJSONArray("reservations"), "id", id);
		if (reservation == null) {
			throw new Refusal(NOT_FOUND, "Nie znaleziono rezerwacji " + id);
		}
		return reservation;
	}

	private static JSONObject payable(JSONObject reservation) throws Refusal, JSONException {
		if (!"UNPAYED".equals(reservation.getString("type"))) {
			throw new Refusal(NOT_PAYABLE, "Rezerwacja nie oczekuje na płatność");
		}
		return reservation;
	}

	/** A NEW payment record of an unpaid reservation, with its session id (and P24 token). */
	private JSONObject addPayment(JSONObject account, long reservationId, String form, String token) throws Refusal, JSONException {
		payable(reservation(account, reservationId));
		JSONObject payment = new JSONObject().put("sessionId", "S-" + (++paymentCounter)).put("reservation", reservationId).put("form", form)
				.put("status", "NEW").putOpt("token", token);
		account.getJSONArray("payments").put(payment);
		return payment;
	}

	private static void markPaid(JSONObject reservation) throws JSONException {
		reservation.put("type", "PAID").put("invoiceActions", new JSONArray().put("ISSUE")).remove("paymentTimeout");
	}

	private JSONObject connection(String from, String to) throws Refusal, JSONException {
		JSONArray connections = data.getJSONArray("connections");
		for (int i = 0; i < connections.length(); i++) {
			if (connections.getJSONObject(i).getString("from").equals(from) && connections.getJSONObject(i).getString("to").equals(to)) {
				return connections.getJSONObject(i);
			}
		}
		throw new Refusal(NO_CONNECTION, "Brak połączenia z " + from + " do " + to + ".");
	}

	/** A ticket shaped like those of the data file: the stick's ticket data, the payer as owner, count places of the tariff. */
	private static JSONObject ticket(long id, JSONObject stick, JSONObject tariff, int count, JSONObject payer) throws JSONException {
		String code = UUID.randomUUID().toString().substring(0, 8).toUpperCase(Locale.ROOT);
		int price = count * tariff.getInt("price");
		JSONObject data = copy(stick.getJSONObject("ticket")).put("commitTime", date(System.currentTimeMillis())).put("docType", "NAME")
				.put("forename", payer.getString("forename")).put("surname", payer.getString("surname"))
				.put("showOwner", "PERSON".equals(tariff.getString("entityType"))).put("code2D", "EP;" + id + ";" + code + ";" + price)
				.put("codeToVerify", id + "-" + code).put("passengers", new JSONArray().put(new JSONObject().put("number", count).put("group", tariff.getString("name"))));
		return new JSONObject().put("id", id).put("loginCode", code).put("price", price).put("tariff", copy(tariff)).put("data", data)
				.put("places", new JSONArray().put(new JSONObject().put("count", count).put("price", tariff.getInt("price"))));
	}

	private static String date(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(millis));
	}

	/** The first object of the array whose key holds the value. */
	private static JSONObject find(JSONArray array, String key, Object value) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			if (String.valueOf(value).equals(array.getJSONObject(i).optString(key))) {
				return array.getJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject copy(JSONObject doc) throws JSONException {
		return new JSONObject(doc.toString());
	}
}
