/*
 * Converts web-service JSON into datamodel objects with org.json, and a few datamodel values into
 * web-service parameter objects. Required keys are read with getX calls, which throw JSONException
 * when a key is missing, while optional keys go through str, date, has or optX. Arrays are mapped
 * by the generic list helper with one lambda per element, so nested conversions such as tickets
 * inside reservations or tariffs inside tabs throw through the same path. Ticket conversion runs
 * convertTicket, then convertTariff, then convertTicketData, passing the tariff, login code and
 * price down to fill the ticket data.
 */
package com.sylelix.epodroznik.android.webservice;

import com.sylelix.epodroznik.android.datamodel.CarrierCustomTicketData;
import com.sylelix.epodroznik.android.datamodel.Discount;
import com.sylelix.epodroznik.android.datamodel.EInvoiceAction;
import com.sylelix.epodroznik.android.datamodel.EPTiDocType;
import com.sylelix.epodroznik.android.datamodel.EProductType;
import com.sylelix.epodroznik.android.datamodel.ETravellingEntityType;
import com.sylelix.epodroznik.android.datamodel.Holder;
import com.sylelix.epodroznik.android.datamodel.Invoice;
import com.sylelix.epodroznik.android.datamodel.MultipledPlace;
import com.sylelix.epodroznik.android.datamodel.NormalTicketData;
import com.sylelix.epodroznik.android.datamodel.Passengers;
import com.sylelix.epodroznik.android.datamodel.Payer;
import com.sylelix.epodroznik.android.datamodel.Place;
import com.sylelix.epodroznik.android.datamodel.PurchasingProcessData;
import com.sylelix.epodroznik.android.datamodel.StickSellingData;
import com.sylelix.epodroznik.android.datamodel.SubStickSellingData;
import com.sylelix.epodroznik.android.datamodel.SuggestionList;
import com.sylelix.epodroznik.android.datamodel.Tariff;
import com.sylelix.epodroznik.android.datamodel.Ticket;
import com.sylelix.epodroznik.android.datamodel.Ticket2DCode;
import com.sylelix.epodroznik.android.datamodel.TicketDetailedReservation;
import com.sylelix.epodroznik.android.datamodel.TicketReservation;
import com.sylelix.epodroznik.android.datamodel.TicketStick;
import com.sylelix.epodroznik.android.datamodel.TicketTrainData;
import com.sylelix.epodroznik.android.datamodel.TrainTicketStick;
import com.sylelix.epodroznik.android.datamodel.User;
import com.sylelix.epodroznik.android.datamodel.UserInfo;
import com.sylelix.epodroznik.android.datamodel.moneybox.MAccount;
import com.sylelix.epodroznik.android.datamodel.suggestions.ESugesstionType;
import com.sylelix.epodroznik.android.datamodel.suggestions.ISugesstion;
import com.sylelix.epodroznik.android.datamodel.suggestions.PlaceSuggestion;
import com.sylelix.epodroznik.android.datamodel.suggestions.SuggestionCountry;
import com.sylelix.epodroznik.android.payment.EPaymentMethodType;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSEnumParam;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSUserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Turns the web service's JSON documents into the datamodel, and the datamodel into web-service parameters. */
public final class DataModelConverter {
	/** Dates in the service's documents, in local time. */
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm";

	/**
	 * Only static methods are used; this constructor is private so the class is never
	 * instantiated.
	 */
	private DataModelConverter() { }

	public static PWSUserInfo convertUserInfo(UserInfo userInfo) {
		return new PWSUserInfo(userInfo.getLogin(), userInfo.getToken());
	}

	public static PWSEnumParam convertPaymentForm(EPaymentMethodType type) {
		// The enum constant's name is sent as-is, so renaming a constant changes the value sent to
		// the service.
		return new PWSEnumParam(type.name());
	}

	public static User convertUser(JSONObject doc) throws JSONException {
		return new User(new UserInfo(doc.getString("login"), doc.getString("token")));
	}

	public static Payer convertPayer(JSONObject doc) throws JSONException {
		return new Payer(str(doc, "forename"), str(doc, "surname"), str(doc, "email"), str(doc, "phone"), str(doc, "street"),
				str(doc, "postCode"), str(doc, "city"));
	}

	public static List<Holder> convertHolders(JSONArray docs) throws JSONException {
		return list(docs, (a, i) -> {
			JSONObject doc = a.getJSONObject(i);
			// An unknown docType makes valueOf throw IllegalArgumentException rather than
			// JSONException; the other valueOf calls in this class behave the same way.
			return new Holder(str(doc, "forename"), str(doc, "surname"), str(doc, "phone"), EPTiDocType.valueOf(doc.getString("docType")),
					str(doc, "docValue"));
		});
	}

	/** The private or the company part of the invoice-data document; null when the user has none. */
	public static Invoice convertInvoice(JSONObject invoiceDataDoc, boolean company) throws JSONException {
		// optJSONObject gives null both when the key is absent and when its value is not an
		// object.
		JSONObject doc = invoiceDataDoc.optJSONObject(company ? "company" : "private");
		return doc == null ? null : new Invoice(str(doc, "name"), str(doc, "taxId"), str(doc, "street"), str(doc, "postCode"), str(doc, "city"));
	}

	public static MAccount convertMoneyBoxAccount(JSONObject doc) throws JSONException {
		return new MAccount(doc.getInt("balance"));
	}

	public static SuggestionList convertSuggestions(JSONObject doc) throws JSONException {
		// Each suggestion requires type and name, while description may be missing or JSON null.
		List<ISugesstion> suggestions = list(doc.getJSONArray("suggestions"), (a, i) -> new PlaceSuggestion(
				ESugesstionType.valueOf(a.getJSONObject(i).getString("type")), a.getJSONObject(i).getString("name"), str(a.getJSONObject(i), "description")));
		List<SuggestionCountry> countries = list(doc.getJSONArray("countries"),
				(a, i) -> new SuggestionCountry(a.getJSONObject(i).getLong("id"), a.getJSONObject(i).getString("name")));
		// The "more" key is required, and a missing key throws.
		return new SuggestionList(suggestions, countries, doc.getBoolean("more"));
	}

	public static TicketDetailedReservation convertTicketDetailedReservation(JSONObject doc) throws JSONException {
		// paymentTimeout may be absent or null, which gives a null date; the ticket list is
		// converted element by element through convertTicket.
		TicketReservation reservation = new TicketReservation(doc.getLong("id"), TicketReservation.EReservationType.valueOf(doc.getString("type")),
				date(doc, "paymentTimeout"),
				list(doc.getJSONArray("invoiceActions"), (a, i) -> EInvoiceAction.valueOf(a.getString(i))));
		return new TicketDetailedReservation(reservation, list(doc.getJSONArray("tickets"), (a, i) -> convertTicket(a.getJSONObject(i))));
	}

	private static Ticket convertTicket(JSONObject doc) throws JSONException {
		Tariff tariff = convertTariff(doc.getJSONObject("tariff"));
		List<MultipledPlace> places = list(doc.getJSONArray("places"), (a, i) -> {
			JSONObject place = a.getJSONObject(i);
			// Whether the key is present decides if the place gets a discount.
			Discount discount = place.has("discount") ? new Discount(place.getString("discount")) : null;
			// The "count" value becomes the place's multiplier, which PlaceItem multiplies by the
			// price.
			return new MultipledPlace(new Place(place.getInt("price"), discount, date(place, "cancelDate")), place.getInt("count"));
		});
		int price = doc.getInt("price");
		// The same login code is passed both to the Ticket and down to its ticket data.
		return new Ticket(doc.getLong("id"), doc.getString("loginCode"), price,
				convertTicketData(doc.getJSONObject("data"), doc.getString("loginCode"), price, tariff), places, tariff);
	}

	private static Tariff convertTariff(JSONObject t) throws JSONException {
		// strikedOutPrice stays a null Integer when the key is absent, while optInt turns a
		// missing price or limit into 0.
		return new Tariff(t.getString("name"), ETravellingEntityType.valueOf(t.getString("entityType")), new PurchasingProcessData(
				t.has("strikedOutPrice") ? t.getInt("strikedOutPrice") : null, t.optInt("price"), t.optInt("limit")));
	}

	/** The sticks of a connection's selling data. */
	public static List<StickSellingData> convertSellingData(JSONObject doc) throws JSONException {
		return list(doc.getJSONArray("sticks"), (a, i) -> {
			JSONObject stick = a.getJSONObject(i);
			// Every stick requires subSticks, sellable and tabs; only reason may be missing.
			return new StickSellingData(list(stick.getJSONArray("subSticks"), (b, j) -> new SubStickSellingData(
					b.getJSONObject(j).getString("carrier"), b.getJSONObject(j).getString("from"), b.getJSONObject(j).getString("to"))),
					stick.getBoolean("sellable"), str(stick, "reason"), list(stick.getJSONArray("tabs"), (b, j) -> {
						JSONObject tab = b.getJSONObject(j);
						// optBoolean makes onlyOneSeat false when the key is absent.
						return new StickSellingData.ProductTabSellingData(EProductType.valueOf(tab.getString("type")), tab.optBoolean("onlyOneSeat"),
								list(tab.getJSONArray("tariffs"), (c, k) -> convertTariff(c.getJSONObject(k))));
					}));
		});
	}

	private static NormalTicketData convertTicketData(JSONObject doc, String loginCode, int price, Tariff tariff) throws JSONException {
		NormalTicketData data = new NormalTicketData();
		JSONObject train = doc.getJSONObject("train");
		List<TrainTicketStick> sticks = list(train.getJSONArray("sticks"), (a, i) -> {
			JSONObject stick = a.getJSONObject(i);
			return new TrainTicketStick(stick.getString("from"), stick.getString("to"), stick.getString("trainType"), stick.getString("class"));
		});
		// A new list is needed because a List of TrainTicketStick is not a List of TicketStick;
		// both lists hold the same stick objects.
		data.setTicketSticks(new ArrayList<TicketStick>(sticks));
		data.setTrainData(new TicketTrainData(sticks, str(train, "through"), str(train, "offerDescription"), train.getString("numbers")));
		data.setPassengers(list(doc.getJSONArray("passengers"), (a, i) -> {
			JSONObject p = a.getJSONObject(i);
			boolean withDiscount = p.has("discount");
			// The discount stays a null Double when the key is absent; otherwise getDouble reads
			// it as a number.
			return new Passengers(p.getInt("number"), withDiscount, str(p, "group"), withDiscount ? p.getDouble("discount") : null, str(p, "discountCode"));
		}));
		data.setTicketLoginCode(loginCode);
		data.setTravellingEntityType(tariff.getTravellingEntityType());
		data.setTariffName(tariff.getName());
		data.setTariffNumber(doc.getString("tariffNumber"));
		data.setCommitTimestamp(date(doc, "commitTime"));
		data.setCarrierName(doc.getString("carrier"));
		// This flag and the other optBoolean flags below default to false when their keys are
		// missing.
		data.setZonalTicket(doc.optBoolean("zonal"));
		data.setLongTimeTicket(doc.optBoolean("longTime"));
		data.setDistanceInKm(str(doc, "distanceKm"));
		// The ticket price is the gross price; VAT is the part of it the rate gives (grosze).
		float vatRate = (float) doc.getDouble("vatRate");
		BigDecimal gross = BigDecimal.valueOf(price);
		data.setGrossPrice(gross);
		data.setVatRate(vatRate);
		// Extracts the VAT part from a gross amount as gross × rate ÷ (1 + rate), rounded half-up
		// to whole units; for example, price 12300 with rate 0.23 gives 12300 × 0.23 ÷ 1.23 =
		// 2300.
		data.setVatValue(gross.multiply(BigDecimal.valueOf(vatRate)).divide(BigDecimal.valueOf(1 + vatRate), 0, RoundingMode.HALF_UP));
		data.setForename(str(doc, "forename"));
		data.setSurname(str(doc, "surname"));
		data.setDocType(EPTiDocType.valueOf(doc.getString("docType")));
		data.setIdDocValue(str(doc, "idDocValue"));
		data.setShouldShowTicketOwnerData(doc.optBoolean("showOwner"));
		// The main 2D code carries no label; only the carrier's extra codes below may have one.
		data.setTicket2DCode(new Ticket2DCode(null, doc.getString("code2D")));
		data.setTicketCodeToVerify(doc.getString("codeToVerify"));
		data.setBeginOfValidity(date(doc, "validFrom"));
		data.setEndOfValidity(date(doc, "validTo"));
		// When carrierCustom is absent, setCarrierCustomTicketData is not called at all.
		JSONObject custom = doc.optJSONObject("carrierCustom");
		if (custom != null) {
			data.setCarrierCustomTicketData(new CarrierCustomTicketData(
					list(custom.getJSONArray("codes"), (a, i) -> new Ticket2DCode(str(a.getJSONObject(i), "label"), a.getJSONObject(i).getString("text"))),
					list(custom.getJSONArray("infos"), (a, i) -> a.getString(i))));
		}
		return data;
	}

	/**
	 * Used instead of a java.util.function type so that element lambdas can throw the checked
	 * JSONException.
	 */
	private interface Item<T> {
		T get(JSONArray array, int index) throws JSONException;
	}

	/**
	 * Keeps the array's order and gives an empty list for an empty array; the first element that
	 * throws aborts the whole list.
	 */
	private static <T> List<T> list(JSONArray array, Item<T> item) throws JSONException {
		List<T> list = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++) {
			list.add(item.get(array, i));
		}
		return list;
	}

	/** Null when the key is missing or JSON null. */
	private static String str(JSONObject doc, String key) throws JSONException {
		// isNull is true both for a missing key and for an explicit JSON null.
		return doc.isNull(key) ? null : doc.getString(key);
	}

	private static Date date(JSONObject doc, String key) throws JSONException {
		try {
			// A new formatter is built on every call because SimpleDateFormat instances are not
			// safe to share across threads; Locale.US fixes how digits are parsed, while the
			// device's default time zone is still used.
			return doc.isNull(key) ? null : new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(doc.getString(key));
		} catch (ParseException e) {
			// The ParseException is wrapped as a JSONException so callers handle a single
			// exception type, and the message names the key and the raw text.
			throw new JSONException("Bad date " + key + ": " + doc.getString(key));
		}
	}
}
