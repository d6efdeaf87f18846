/*
 * Persists the logged user's login and token, and the documents the web service returned, each as
 * a JSON string under its own key in the private "ep_data" SharedPreferences file. Writers store
 * the raw JSON. Readers parse it again through DataModelConverter on every call, so nothing is
 * cached in memory. A logout or a different login wipes the whole file before the new login is
 * written.
 */
package com.sylelix.epodroznik.android.datastore;

import android.content.Context;
import android.content.SharedPreferences;

import com.sylelix.epodroznik.android.datamodel.Holder;
import com.sylelix.epodroznik.android.datamodel.Invoice;
import com.sylelix.epodroznik.android.datamodel.Payer;
import com.sylelix.epodroznik.android.datamodel.TicketDetailedReservation;
import com.sylelix.epodroznik.android.datamodel.User;
import com.sylelix.epodroznik.android.datamodel.UserInfo;
import com.sylelix.epodroznik.android.datamodel.moneybox.MAccount;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Keeps the user's documents in SharedPreferences as the service's JSON and converts them on read. */
public class EPDataStore implements IEPDataStore {
	private static final String LOGIN = "user_login", TOKEN = "user_token";
	/**
	 * Each reservation gets its own key: this prefix followed by its id, for example
	 * reservation_42. getReservations finds reservations by this prefix.
	 */
	private static final String RESERVATION = "reservation_", PAYER = "payer", HOLDERS = "holders", INVOICE = "invoice";
	private static final String MONEY_BOX = "money_box";

	private final SharedPreferences prefs;

	public EPDataStore(Context context) {
		prefs = context.getSharedPreferences("ep_data", Context.MODE_PRIVATE);
	}

	@Override
	public User getUser() {
		String login = prefs.getString(LOGIN, null);
		// Only the presence of a login decides whether a user is returned; the token is whatever
		// was stored with it.
		return login == null ? null : new User(new UserInfo(login, prefs.getString(TOKEN, null)));
	}

	@Override
	public void setUser(User user) {
		SharedPreferences.Editor editor = prefs.edit();
		// Another user's (or a logged-out user's) documents must not stay.
		if (user == null || !user.getUserInfo().getLogin().equals(prefs.getString(LOGIN, null))) {
			editor.clear();
		}
		// With the same login nothing is cleared, so the stored documents survive a token refresh.
		if (user != null) {
			UserInfo info = user.getUserInfo();
			editor.putString(LOGIN, info.getLogin()).putString(TOKEN, info.getToken());
		}
		editor.apply();
	}

	@Override
	public boolean isUserLogged() {
		return prefs.contains(LOGIN);
	}

	@Override
	public TicketDetailedReservation getReservation(Long reservationId) {
		// Returns null when no document is stored under that id; a stored document that no longer
		// parses throws IllegalStateException from read.
		return read(RESERVATION + reservationId, doc -> DataModelConverter.convertTicketDetailedReservation(new JSONObject(doc)));
	}

	/** Newest (highest id) first. */
	@Override
	public List<TicketDetailedReservation> getReservations() {
		List<TicketDetailedReservation> reservations = new ArrayList<TicketDetailedReservation>();
		for (String key : prefs.getAll().keySet()) {
			if (key.startsWith(RESERVATION)) {
				// The id is taken from the key's suffix, and the document is then read and
				// converted again through getReservation.
				reservations.add(getReservation(Long.valueOf(key.substring(RESERVATION.length()))));
			}
		}
		Collections.sort(reservations, new Comparator<TicketDetailedReservation>() {
			@Override
			public int compare(TicketDetailedReservation a, TicketDetailedReservation b) {
				// The arguments are reversed to give descending order: ids 5, 12, 7 come out as
				// 12, 7, 5.
				return Long.compare(b.getId(), a.getId());
			}
		});
		return reservations;
	}

	@Override
	public void storeReservation(JSONObject reservationDoc) throws JSONException {
		// The document is converted first only to learn its id, so if conversion throws, nothing
		// is written. Storing the same id again replaces the earlier document.
		long id = DataModelConverter.convertTicketDetailedReservation(reservationDoc).getId();
		prefs.edit().putString(RESERVATION + id, reservationDoc.toString()).apply();
	}

	@Override
	public Payer getPayer() {
		return read(PAYER, doc -> DataModelConverter.convertPayer(new JSONObject(doc)));
	}

	@Override
	public void setPayer(JSONObject payerDoc) {
		prefs.edit().putString(PAYER, payerDoc.toString()).apply();
	}

	/** Empty until the holders were stored. */
	@Override
	public List<Holder> getHolders() {
		List<Holder> holders = read(HOLDERS, doc -> DataModelConverter.convertHolders(new JSONArray(doc)));
		// read yields null for a missing key; an empty list is returned instead, so callers can
		// iterate without a null check.
		return holders == null ? new ArrayList<Holder>() : holders;
	}

	@Override
	public void setHolders(JSONArray holderDocs) {
		prefs.edit().putString(HOLDERS, holderDocs.toString()).apply();
	}

	@Override
	public Invoice getInvoice(boolean company) {
		// One stored invoice document serves both kinds; the flag only tells the converter which
		// of the two to build.
		return read(INVOICE, doc -> DataModelConverter.convertInvoice(new JSONObject(doc), company));
	}

	@Override
	public void setInvoiceData(JSONObject invoiceDataDoc) {
		prefs.edit().putString(INVOICE, invoiceDataDoc.toString()).apply();
	}

	@Override
	public MAccount getMoneyBoxAccount() {
		return read(MONEY_BOX, doc -> DataModelConverter.convertMoneyBoxAccount(new JSONObject(doc)));
	}

	@Override
	public void setMoneyBoxAccount(JSONObject accountDoc) {
		prefs.edit().putString(MONEY_BOX, accountDoc.toString()).apply();
	}

	private interface Converter<T> {
		T convert(String doc) throws JSONException;
	}

	/** The stored document converted, or null when none is stored. */
	private <T> T read(String key, Converter<T> converter) {
		String doc = prefs.getString(key, null);
		try {
			return doc == null ? null : converter.convert(doc);
		} catch (JSONException e) {
			// A stored document that fails to parse becomes an unchecked error rather than a
			// missing value, so callers never get null for it.
			throw new IllegalStateException("Stored document " + key, e);
		}
	}
}
