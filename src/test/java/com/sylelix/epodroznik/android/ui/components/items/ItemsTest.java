/*
 * Checks three item views in the Polish locale against reservation data. The first is the
 * reservation summary with its ticket rows, total, and payment and invoice controls. The second is
 * a holder line, and the third is the order of place rows. Reservations are written as JSON by doc
 * and turned into model objects by DataModelConverter. doc, convert, text and CUSTOM are public
 * and static, and TrainTicketViewTest uses them. Each test instance creates its own Robolectric
 * activity to host the views.
 */
package com.sylelix.epodroznik.android.ui.components.items;

import static org.junit.Assert.*;
import android.app.*;
import android.graphics.*;
import android.view.*;
import android.widget.*;
import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datamodel.*;
import com.sylelix.epodroznik.android.ui.components.forms.ticketdetails.*;
import com.sylelix.epodroznik.android.webservice.*;
import org.json.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.annotation.*;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pl")
public class ItemsTest {
	/**
	 * Passed as doc's dataExtra, it is pasted inside each ticket's data object, so it must start
	 * with a comma; it adds one carrier code and one info line.
	 */
	public static final String CUSTOM = ",carrierCustom:{codes:[{label:'Kod przewoźnika',text:'C1'}],infos:['Info']}";

	/** A reservation document with two equal tickets of 12,50 zł, Kraków » Kielce. */
	public static JSONObject doc(String type, String invoiceActions, String dataExtra) throws Exception {
		// Both tickets are built from this one string, so they are equal and share id 1. type is
		// inserted unquoted, so callers pass a bare word such as PAID. invoiceActions goes inside
		// the brackets, so each action carries its own quotes, and an empty string gives an empty
		// list.
		String ticket = "{id:1,loginCode:'KOD1',price:1250,tariff:{name:'Normalna',entityType:'PERSON'},"
				+ "places:[{count:1,price:1250}],data:{carrier:'Koleje',commitTime:'2026-12-01 09:14',tariffNumber:'T1',"
				+ "vatRate:0.08,docType:'NAME',forename:'Jan',surname:'Nowak',code2D:'QR1',codeToVerify:'V1',"
				+ "validFrom:'2026-12-20 06:00',train:{numbers:'R 1',sticks:[{from:'Kraków',to:'Kielce',trainType:'REGIO',"
				+ "class:'2'}]},passengers:[{number:1,group:'Normalny'},{number:2,group:'Student',discount:51,"
				+ "discountCode:'S'}]" + dataExtra + "}}";
		return new JSONObject("{id:7,type:" + type + ",paymentTimeout:'2026-12-18 23:59',invoiceActions:["
				+ invoiceActions + "],tickets:[" + ticket + "," + ticket + "]}");
	}

	public static TicketDetailedReservation convert(JSONObject doc) throws Exception {
		return DataModelConverter.convertTicketDetailedReservation(doc);
	}
	/**
	 * Casts without a check, so the view must be a TextView.
	 */
	public static String text(View v) {
		return ((TextView) v).getText().toString();
	}
	public static String text(View root, int id) {
		return text(root.findViewById(id));
	}

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void reservationInfoItemShowsTicketsPriceAndLinks() throws Exception {
		ReservationInfoItem item = new ReservationInfoItem(activity);
		final Ticket[] clicked = new Ticket[1];
		item.setOnTicketClick(new ReservationInfoItem.OnTicketClickListener() {
			public void onTicketClick(View v, TicketDetailedReservation r, Ticket ticket) { clicked[0] = ticket; }
		});
		// UNPAYED with SEND_DUPLICATE: the pay button and the payment deadline are shown, and the
		// total of 25,00 zł is the two ticket prices of 1250 grosze summed.
		TicketDetailedReservation unpaid = convert(doc("UNPAYED", "'SEND_DUPLICATE'", ""));
		item.fill(unpaid);
		ViewGroup tickets = item.findViewById(R.id.reservationTickets);
		assertEquals(2, tickets.getChildCount());
		// A ticket row joins the route from its stick with the ticket's login code.
		assertEquals("Kraków » Kielce\nKod biletu: KOD1", text(tickets.getChildAt(0)));
		assertEquals("2 bilety", text(item, R.id.ticketsCount));
		assertEquals("25,00 zł", text(item, R.id.price));
		assertEquals(View.VISIBLE, item.findViewById(R.id.pay).getVisibility());
		assertEquals("Termin płatności: 18.12.2026 23:59", text(item, R.id.reservationDate));
		assertEquals("Wyślij fakturę ponownie", text(item, R.id.sendInvoice));
		// Clicking the second row hands that very ticket object to the listener, as assertSame
		// checks.
		tickets.getChildAt(1).performClick();
		assertSame(unpaid.getTickets().get(1), clicked[0]);

		// Refilling the same item replaces the ticket rows rather than appending, so the count
		// stays 2. PAID hides pay and the deadline, ISSUE changes the invoice label, and an empty
		// action list hides the invoice button.
		item.fill(convert(doc("PAID", "'ISSUE'", "")));
		assertEquals(2, tickets.getChildCount());
		assertEquals(View.GONE, item.findViewById(R.id.pay).getVisibility());
		assertEquals(View.GONE, item.findViewById(R.id.reservationDate).getVisibility());
		assertEquals("Wyślij fakturę", text(item, R.id.sendInvoice));
		item.fill(convert(doc("PAID", "", "")));
		assertEquals(View.GONE, item.findViewById(R.id.sendInvoice).getVisibility());
	}

	@Test
	public void simpleHolderItemAddsDocumentUnlessName() {
		SimpleHolderItem item = new SimpleHolderItem(activity);
		// A document type other than NAME adds its label and number after a line break; NAME, with
		// a null number, gives only name and phone.
		item.fill(new Holder("Piotr", "Nowak", "601300400", EPTiDocType.ID_CARD, "AXB204761"));
		assertEquals("Piotr Nowak, tel.: 601300400,\nDowód osobisty:AXB204761", item.getText().toString());
		item.fill(new Holder("Anna", "Nowak", "600100200", EPTiDocType.NAME, null));
		assertEquals("Anna Nowak, tel.: 600100200", item.getText().toString());
	}

	/**
	 * Price is in grosze; a null discount name gives no Discount and a null date an active place;
	 * count multiplies the place.
	 */
	private static MultipledPlace place(int count, int price, String discount, Date cancelled) {
		return new MultipledPlace(new Place(price, discount == null ? null : new Discount(discount), cancelled), count);
	}

	@Test
	public void placesComponentOrdersActiveNoDiscountByPriceThenDiscountsThenCancelled() {
		PlacesComponent component = new PlacesComponent(activity);
		// Rows without a discount are labelled Normalny and show the row total, so 2 × 1000 and 1
		// × 2000 both read 20,00 zł. The expected order puts the 2 × 1000 row first, then the
		// discounts Ulga A (800) before Ulga B (900), and the cancelled place last.
		component.fill(Arrays.asList(place(1, 500, null, new Date()), place(1, 900, "Ulga B", null),
				place(1, 2000, null, null), place(1, 800, "Ulga A", null), place(2, 1000, null, null)),
				new Tariff("Normalna", ETravellingEntityType.PERSON, null));
		String[] expected = { "2 × Normalny – 20,00 zł", "1 × Normalny – 20,00 zł",
				"1 × Ulga A – 8,00 zł", "1 × Ulga B – 9,00 zł",
				"1 × Normalny – 5,00 zł (anulowane)" };
		assertEquals(expected.length, component.getChildCount());
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], text(component.getChildAt(i)));
		}
		// The cancelled row, at index 4, is also drawn struck through.
		assertTrue((((TextView) component.getChildAt(4)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
	}
}
