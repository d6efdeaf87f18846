package com.sylelix.epodroznik.android.ui.components.forms.ticketdefine.items;

import static com.sylelix.epodroznik.android.ui.components.items.ItemsTest.text;
import static org.junit.Assert.*;
import android.app.*;
import android.graphics.*;
import android.view.*;
import android.widget.*;
import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datamodel.*;
import com.sylelix.epodroznik.android.ui.components.forms.ticketdefine.*;
import com.sylelix.epodroznik.android.ui.components.forms.ticketdefine.DefineTicketDataModel.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.annotation.*;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pl")
public class StickItemTest {
	private final List<String> calls = new ArrayList<String>();

	private class Recorder implements IStickItemListener, IPlaceItemListener {
		public void onProductTabChanged(int s, int t) { calls.add("tab " + s + "," + t); }
		public boolean onProductTabTouch(int s, int t) { return false; }
		public void onAddPlaceButtonClicked(int s, int t) { calls.add("add " + s + "," + t); }
		public void onAddHumanPlaceButtonClicked(int s, int t) { calls.add("human " + s + "," + t); }
		public void onCarrierButtonClicked(int s, int c) { calls.add("carrier " + s + "," + c); }
		public void onPlaceRemoveButtonClicked(int s, int t, int p) { calls.add("remove " + s + "," + t + "," + p); }
		public void onPlaceEditButtonCliced(int s, int t, int p) { calls.add("edit " + s + "," + t + "," + p); }
	}

	private static MultipliedTicketOrder order(int price, int count, Tariff tariff) {
		return new MultipliedTicketOrder(new MultipledPlace(new Place(price, null, null), count), tariff);
	}

	@Test
	public void showsPlacesTotalsTabsAndReportsPositions() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Tariff person = new Tariff("Normalna", ETravellingEntityType.PERSON, null);
		Tariff bike = new Tariff("Rower", ETravellingEntityType.BIKE, null);
		ProductTab single = new ProductTab(EProductType.DEFAULT_PRODUCT, Arrays.asList(person, bike),
				Arrays.asList(order(1000, 2, person), order(500, 1, bike)), false, Collections.singletonMap(1, "Błąd"));
		ProductTab longTime = new ProductTab(EProductType.LONG_TIME_TICKET, Collections.EMPTY_LIST, Collections.EMPTY_LIST, false, null);
		DefineTicketDataModel model = new DefineTicketDataModel(Arrays.asList(new SubStickSellingData(), new SubStickSellingData()),
				false, Arrays.asList(longTime, single), 1);
		Recorder recorder = new Recorder();
		StickItem item = new StickItem(activity, null, recorder, recorder);
		item.fill(3, Color.RED, model, true);

		ViewGroup places = item.findViewById(R.id.item_define_stick_places_list);
		assertEquals(2, places.getChildCount());
		assertEquals("Rower", text(places.getChildAt(1), R.id.item_define_place_discount));
		assertEquals("Błąd", ((TextView) places.getChildAt(1).findViewById(R.id.item_define_place_edit)).getError().toString());
		assertEquals("3 miejsca, razem 25,00 zł", text(item, R.id.item_define_stick_places_summary));
		assertEquals(View.VISIBLE, item.findViewById(R.id.item_define_stick_add_place_combo).getVisibility());
		RadioGroup tabs = item.findViewById(R.id.item_define_stick_product_tabs);
		assertEquals(2, tabs.getChildCount());
		assertEquals(1, tabs.getCheckedRadioButtonId());
		assertEquals("Bilet okresowy", text(tabs.getChildAt(0)));
		assertEquals(2, ((ViewGroup) item.findViewById(R.id.stickInfoList)).getChildCount());

		item.findViewById(R.id.item_define_stick_add_place_combo_human).performClick();
		item.findViewById(R.id.item_define_stick_add_place_combo_all).performClick();
		places.getChildAt(1).findViewById(R.id.item_define_place_remove).performClick();
		places.getChildAt(0).findViewById(R.id.item_define_place_edit).performClick();
		((ViewGroup) item.findViewById(R.id.stickInfoList)).getChildAt(1).performClick();
		((RadioButton) tabs.getChildAt(0)).setChecked(true);
		assertEquals(Arrays.asList("human 3,1", "add 3,1", "remove 3,1,1", "edit 3,1,0", "carrier 3,1", "tab 3,0"), calls);
	}
}
