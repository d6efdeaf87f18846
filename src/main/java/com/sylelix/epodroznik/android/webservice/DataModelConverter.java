package com.sylelix.epodroznik.android.webservice;

import com.sylelix.epodroznik.android.datamodel.CarrierCustomTicketData;
import com.sylelix.epodroznik.android.datamodel.Discount;
import com.sylelix.epodroznik.android.datamodel.EInvoiceAction;
import com.sylelix.epodroznik.android.datamodel.EPTiDocType;
import com.sylelix.epodroznik.android.datamodel.ETravellingEntityType;
import com.sylelix.epodroznik.android.datamodel.Holder;
import com.sylelix.epodroznik.android.datamodel.Invoice;
import com.sylelix.epodroznik.android.datamodel.MultipledPlace;
import com.sylelix.epodroznik.android.datamodel.NormalTicketData;
import com.sylelix.epodroznik.android.datamodel.Passengers;
import com.sylelix.epodroznik.android.datamodel.Payer;
import com.sylelix.epodroznik.android.datamodel.Place;
import com.sylelix.epodroznik.android.datamodel.PurchasingProcessData;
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

    private DataModelConverter() {
    }

    public static PWSUserInfo convertUserInfo(UserInfo userInfo) {
        return new PWSUserInfo(userInfo.getLogin(), userInfo.getToken());
    }

    public static PWSEnumParam convertPaymentForm(EPaymentMethodType type) {
        return new PWSEnumParam(type.name());
    }

    public static User convertUser(JSONObject doc) throws JSONException {
        return new User(new UserInfo(doc.getString("login"), doc.getString("token"), str(doc, "name")));
    }

    public static Payer convertPayer(JSONObject doc) throws JSONException {
        return new Payer(str(doc, "forename"), str(doc, "surname"), str(doc, "email"), str(doc, "phone"), str(doc, "street"),
                str(doc, "postCode"), str(doc, "city"));
    }

    public static List<Holder> convertHolders(JSONArray docs) throws JSONException {
        List<Holder> holders = new ArrayList<Holder>();
        for (int i = 0; i < docs.length(); i++) {
            JSONObject doc = docs.getJSONObject(i);
            holders.add(new Holder(str(doc, "forename"), str(doc, "surname"), str(doc, "phone"), EPTiDocType.valueOf(doc.getString("docType")),
                    str(doc, "docValue")));
        }
        return holders;
    }

    /** The private or the company part of the invoice-data document; null when the user has none. */
    public static Invoice convertInvoice(JSONObject invoiceDataDoc, boolean company) throws JSONException {
        JSONObject doc = invoiceDataDoc.optJSONObject(company ? "company" : "private");
        return doc == null ? null : new Invoice(str(doc, "name"), company ? str(doc, "taxId") : null, str(doc, "street"),
                str(doc, "postCode"), str(doc, "city"));
    }

    public static MAccount convertMoneyBoxAccount(JSONObject doc) throws JSONException {
        return new MAccount(doc.getInt("balance"));
    }

    public static SuggestionList convertSuggestions(JSONObject doc) throws JSONException {
        List<ISugesstion> suggestions = new ArrayList<ISugesstion>();
        JSONArray items = doc.getJSONArray("suggestions");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            suggestions.add(new PlaceSuggestion(ESugesstionType.valueOf(item.getString("type")), item.getString("name"), str(item, "description")));
        }
        List<SuggestionCountry> countries = new ArrayList<SuggestionCountry>();
        JSONArray countryDocs = doc.getJSONArray("countries");
        for (int i = 0; i < countryDocs.length(); i++) {
            JSONObject country = countryDocs.getJSONObject(i);
            countries.add(new SuggestionCountry(country.getLong("id"), country.getString("name")));
        }
        return new SuggestionList(suggestions, countries, doc.getBoolean("more"));
    }

    public static TicketDetailedReservation convertTicketDetailedReservation(JSONObject doc) throws JSONException {
        List<EInvoiceAction> invoiceActions = new ArrayList<EInvoiceAction>();
        JSONArray actions = doc.getJSONArray("invoiceActions");
        for (int i = 0; i < actions.length(); i++) {
            invoiceActions.add(EInvoiceAction.valueOf(actions.getString(i)));
        }
        TicketReservation reservation = new TicketReservation(doc.getLong("id"), TicketReservation.EReservationType.valueOf(doc.getString("type")),
                date(doc, "reservationDate"), date(doc, "paymentTimeout"), invoiceActions);
        List<Ticket> tickets = new ArrayList<Ticket>();
        JSONArray ticketDocs = doc.getJSONArray("tickets");
        for (int i = 0; i < ticketDocs.length(); i++) {
            tickets.add(convertTicket(ticketDocs.getJSONObject(i)));
        }
        return new TicketDetailedReservation(reservation, tickets);
    }

    private static Ticket convertTicket(JSONObject doc) throws JSONException {
        JSONObject tariffDoc = doc.getJSONObject("tariff");
        PurchasingProcessData purchasing = tariffDoc.has("strikedOutPrice") ? new PurchasingProcessData(tariffDoc.getInt("strikedOutPrice")) : null;
        Tariff tariff = new Tariff(tariffDoc.getString("name"), ETravellingEntityType.valueOf(tariffDoc.getString("entityType")), purchasing);
        List<MultipledPlace> places = new ArrayList<MultipledPlace>();
        JSONArray placeDocs = doc.getJSONArray("places");
        for (int i = 0; i < placeDocs.length(); i++) {
            JSONObject place = placeDocs.getJSONObject(i);
            Discount discount = place.has("discount") ? new Discount(place.getString("discount")) : null;
            places.add(new MultipledPlace(new Place(place.getInt("price"), discount, date(place, "cancelDate")), place.getInt("count")));
        }
        int price = doc.getInt("price");
        return new Ticket(doc.getLong("id"), doc.getString("loginCode"), price,
                convertTicketData(doc.getJSONObject("data"), doc.getString("loginCode"), price, tariff), places, tariff);
    }

    private static NormalTicketData convertTicketData(JSONObject doc, String loginCode, int price, Tariff tariff) throws JSONException {
        NormalTicketData data = new NormalTicketData();
        JSONObject train = doc.getJSONObject("train");
        List<TrainTicketStick> sticks = new ArrayList<TrainTicketStick>();
        JSONArray stickDocs = train.getJSONArray("sticks");
        for (int i = 0; i < stickDocs.length(); i++) {
            JSONObject stick = stickDocs.getJSONObject(i);
            sticks.add(new TrainTicketStick(stick.getString("from"), stick.getString("to"), stick.getString("trainType"), stick.getString("class")));
        }
        data.setTicketSticks(new ArrayList<TicketStick>(sticks));
        data.setTrainData(new TicketTrainData(sticks, str(train, "through"), str(train, "offerDescription"), train.getString("numbers")));
        List<Passengers> passengers = new ArrayList<Passengers>();
        JSONArray passengerDocs = doc.getJSONArray("passengers");
        for (int i = 0; i < passengerDocs.length(); i++) {
            JSONObject p = passengerDocs.getJSONObject(i);
            boolean withDiscount = p.has("discount");
            passengers.add(new Passengers(p.getInt("number"), withDiscount, str(p, "group"), withDiscount ? p.getDouble("discount") : null,
                    str(p, "discountCode")));
        }
        data.setPassengers(passengers);
        data.setTicketLoginCode(loginCode);
        data.setTravellingEntityType(tariff.getTravellingEntityType());
        data.setTariffName(tariff.getName());
        data.setTariffNumber(doc.getString("tariffNumber"));
        data.setCommitTimestamp(date(doc, "commitTime"));
        data.setCarrierName(doc.getString("carrier"));
        data.setZonalTicket(doc.optBoolean("zonal"));
        data.setLongTimeTicket(doc.optBoolean("longTime"));
        data.setDistanceInKm(str(doc, "distanceKm"));
        // The ticket price is the gross price; VAT is the part of it the rate gives (grosze).
        float vatRate = (float) doc.getDouble("vatRate");
        BigDecimal gross = BigDecimal.valueOf(price);
        data.setGrossPrice(gross);
        data.setVatRate(vatRate);
        data.setVatValue(gross.multiply(BigDecimal.valueOf(vatRate)).divide(BigDecimal.valueOf(1 + vatRate), 0, RoundingMode.HALF_UP));
        data.setForename(str(doc, "forename"));
        data.setSurname(str(doc, "surname"));
        data.setDocType(EPTiDocType.valueOf(doc.getString("docType")));
        data.setIdDocValue(str(doc, "idDocValue"));
        data.setShouldShowTicketOwnerData(doc.optBoolean("showOwner"));
        data.setTicket2DCode(new Ticket2DCode(null, doc.getString("code2D")));
        data.setTicketCodeToVerify(doc.getString("codeToVerify"));
        data.setBeginOfValidity(date(doc, "validFrom"));
        data.setEndOfValidity(date(doc, "validTo"));
        JSONObject custom = doc.optJSONObject("carrierCustom");
        if (custom != null) {
            List<Ticket2DCode> codes = new ArrayList<Ticket2DCode>();
            JSONArray codeDocs = custom.getJSONArray("codes");
            for (int i = 0; i < codeDocs.length(); i++) {
                codes.add(new Ticket2DCode(str(codeDocs.getJSONObject(i), "label"), codeDocs.getJSONObject(i).getString("text")));
            }
            List<String> infos = new ArrayList<String>();
            JSONArray infoDocs = custom.getJSONArray("infos");
            for (int i = 0; i < infoDocs.length(); i++) {
                infos.add(infoDocs.getString(i));
            }
            data.setCarrierCustomTicketData(new CarrierCustomTicketData(codes, infos));
        }
        return data;
    }

    /** Null when the key is missing or JSON null. */
    private static String str(JSONObject doc, String key) throws JSONException {
        return doc.isNull(key) ? null : doc.getString(key);
    }

    private static Date date(JSONObject doc, String key) throws JSONException {
        if (doc.isNull(key)) {
            return null;
        }
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(doc.getString(key));
        } catch (ParseException e) {
            throw new JSONException("Bad date " + key + ": " + doc.getString(key));
        }
    }
}
