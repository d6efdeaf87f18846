package com.sylelix.epodroznik.businessLogic.webService;

import com.sylelix.epodroznik.businessLogic.webService.data.PWSEnumParam;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSUserInfo;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiCommitResrvationException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiReservationException;
import com.sylelix.epodroznik.businessLogic.webService.data.payments.p24.PWSP24PaymentId;
import com.sylelix.epodroznik.businessLogic.webService.data.payments.p24.PWSP24PaymentParams;
import com.sylelix.epodroznik.businessLogic.webService.data.payments.p24.PWSP24PaymentResult;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiReservationId;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Calls of the app's web service. Documents the app keeps (reservations, payer, holders, invoice
 * data, suggestions, money-box account) travel as JSON; DataModelConverter turns them into the
 * datamodel. Money amounts are in grosze.
 */
public interface IWebService {
	/** Returns the user document (login, token); a refused login throws with the service's message. */
	JSONObject login(String login, String password) throws Exception;
	JSONArray getReservations(PWSUserInfo user) throws Exception;
	JSONObject getDetailedReservation(PWSTiReservationId id, PWSUserInfo user) throws Exception;
	JSONObject getTicketByReservationId(PWSTiReservationId id, PWSUserInfo user) throws Exception;
	JSONObject getPayer(PWSUserInfo user) throws Exception;
	JSONArray getHolders(PWSUserInfo user) throws Exception;
	/** {"private":{..},"company":{..}} */
	JSONObject getInvoiceData(PWSUserInfo user) throws Exception;
	/** {"balance":grosze} */
	JSONObject getMoneyBoxAccount(PWSUserInfo user) throws Exception;
	/** {"more":bool,"suggestions":[..],"countries":[..]} */
	JSONObject getSuggestions(String pattern, String kind, Long countryScopeId, boolean forcingScopeCountryId, boolean extendedList, PWSUserInfo user) throws Exception;
	/** {"sticks":[..]}: the selling data of the connection between two places; a pair without one throws with the service's message. */
	JSONObject getConnectionSellingData(String from, String to, PWSUserInfo user) throws Exception;
	/**
	 * Reserves {"from","to","sticks":[{"tab","places":[{"tariff","count"}]}]}: answers {"reservationId"} or
	 * {"errors":[{"stick","tab","place","message"}]}.
	 */
	JSONObject reserveOrder(JSONObject order, PWSUserInfo user) throws Exception;
	void sendInvoice(PWSTiReservationId id, PWSUserInfo user) throws Exception;
	int getMinimalAppVersion() throws Exception;
	/** Returns the payment session id. */
	String registerPayment(PWSTiReservationId id, PWSEnumParam paymentForm, PWSUserInfo user) throws PWSTiReservationException;
	boolean useMoneyFromMB(long orderId, PWSUserInfo user) throws PWSTiCommitResrvationException;
	PWSP24PaymentId registerP24Payment(PWSTiReservationId id, PWSP24PaymentParams params, PWSUserInfo user) throws Exception;
	PWSP24PaymentResult checkP24PaymentStatus(PWSP24PaymentId id, PWSUserInfo user) throws PWSTiCommitResrvationException;
}
