package com.sylelix.epodroznik.android.datastore;

import com.sylelix.epodroznik.android.datamodel.Holder;
import com.sylelix.epodroznik.android.datamodel.Invoice;
import com.sylelix.epodroznik.android.datamodel.Payer;
import com.sylelix.epodroznik.android.datamodel.TicketDetailedReservation;
import com.sylelix.epodroznik.android.datamodel.User;
import com.sylelix.epodroznik.android.datamodel.moneybox.MAccount;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** The app's local data: the logged user and the user's documents as the web service sent them. */
public interface IEPDataStore {
	User getUser();

	/** Null logs the user out and drops the stored data. */
	void setUser(User user);

	boolean isUserLogged();

	TicketDetailedReservation getReservation(Long reservationId);

	List<TicketDetailedReservation> getReservations();

	void storeReservation(JSONObject reservationDoc) throws JSONException;

	Payer getPayer();

	void setPayer(JSONObject payerDoc);

	List<Holder> getHolders();

	void setHolders(JSONArray holderDocs);

	Invoice getInvoice(boolean company);

	void setInvoiceData(JSONObject invoiceDataDoc);

	/** The account of the latest money-box sync, or null. */
	MAccount getMoneyBoxAccount();

	void setMoneyBoxAccount(JSONObject accountDoc);
}
