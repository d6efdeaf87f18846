/*
 * Fills TrainTicketView three times from the first ticket of ItemsTest's reservation document.
 * Each fill checks which parts are rebuilt. Refilling with equal data keeps the stick rows, the 2D
 * code bitmap and the carrier codes. Changed data recycles the old bitmap, drops the carrier codes
 * and shows the manual-verification block.
 */
package com.sylelix.epodroznik.android.ui.components.ticketInspectorView;

import static com.sylelix.epodroznik.android.ui.components.items.ItemsTest.*;
import static org.junit.Assert.*;
import android.app.*;
import android.graphics.*;
import android.view.*;
import android.widget.*;
import com.sylelix.epodroznik.android.R;
import org.json.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class TrainTicketViewTest {
	private TrainTicketView view;

	/**
	 * Idling the main looper after fill lets any work posted to it run before the asserts.
	 */
	private void fill(JSONObject doc) throws Exception {
		view.fill(convert(doc).getTickets().get(0).getNormalTicketData(), false);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void showsTicketAndKeepsCodesForEqualTicket() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new TrainTicketView(activity);
		activity.setContentView(view);
		JSONObject doc = doc("PAID", "", CUSTOM);
		fill(doc);
		ViewGroup sticks = view.findViewById(R.id.component_train_ticket_driver_details_view_sticks_list);
		assertEquals(1, sticks.getChildCount());
		// Passenger 1, with no discount, shows under N; passenger 2 shows its 51% discount, group
		// and code S.
		assertEquals("N: 1  Normalny\nU 51%: 2\nStudent(S)",
				text(view, R.id.component_train_ticket_driver_details_view_relation_ticket_passengers));
		assertEquals("od 20.12.2026 06:00", text(view, R.id.component_train_ticket_driver_ticket_validity_time_from));
		assertEquals(View.GONE, view.findViewById(R.id.component_train_ticket_driver_ticket_validity_time_to).getVisibility());
		View manual = view.findViewById(R.id.component_train_ticket_driver_details_view_manual_verification);
		assertEquals(View.GONE, manual.getVisibility());
		ImageView qr = view.findViewById(R.id.component_train_ticket_driver_details_view_2Dcode);
		// The view keeps the 2D code bitmap in the ImageView's tag, which is where the test reads
		// it.
		Bitmap code = (Bitmap) qr.getTag();
		assertEquals(200, code.getWidth());
		ViewGroup carrierCodes = view.findViewById(R.id.component_train_ticket_driver_2dcodes);
		assertEquals(1, carrierCodes.getChildCount());
		assertEquals("Kod przewoźnika", text(carrierCodes.getChildAt(0), R.id.qrCode_view_label));

		// Same document again: rows must not be duplicated, and the same bitmap object must be
		// kept unrecycled.
		fill(doc);
		assertEquals(1, sticks.getChildCount());
		assertSame(code, qr.getTag());
		assertFalse(code.isRecycled());
		assertEquals(1, carrierCodes.getChildCount());

		// Edits the JSON in place, so the next fill sees a new 2D text, no carrierCustom section
		// and a third passenger with a 37% discount.
		JSONObject data = doc.getJSONArray("tickets").getJSONObject(0).getJSONObject("data");
		data.put("code2D", "QR2");
		data.remove("carrierCustom");
		data.getJSONArray("passengers").put(new JSONObject("{number:1,group:'Senior',discount:37}"));
		fill(doc);
		assertEquals("N: 1  Normalny\nU 51%: 2\nStudent(S)\nU 37%: 1\nSenior",
				text(view, R.id.component_train_ticket_driver_details_view_relation_ticket_passengers));
		// The new 2D text replaced the bitmap, and the previous one was recycled.
		assertTrue(code.isRecycled());
		assertEquals(0, carrierCodes.getChildCount());
		assertEquals(View.VISIBLE, manual.getVisibility());
		assertEquals("Kraków » Kielce", text(view, R.id.component_train_ticket_driver_details_view_manual_verification_relation));
	}
}
