/*
 * Fetches the connection's selling data on the executor, then builds a StickItem and a list of
 * product tabs for each stick. The sticks, tabs, activeTabs and the children of sticksView are all
 * kept in step by stick index. Listener callbacks from the StickItems edit each tab's place list
 * in place and call refill, which rebuilds that item's model. reserve() turns each stick's active
 * tab into a JSON order; the service answers with either per-place errors, shown back in the tabs,
 * or a reservation id that is synced and passed to PaymentActivity.
 */
package com.sylelix.epodroznik.android.ui.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.TicketUtils;
import com.sylelix.epodroznik.android.datamodel.MultipledPlace;
import com.sylelix.epodroznik.android.datamodel.MultipliedTicketOrder;
import com.sylelix.epodroznik.android.datamodel.Place;
import com.sylelix.epodroznik.android.datamodel.StickSellingData;
import com.sylelix.epodroznik.android.datamodel.SubStickSellingData;
import com.sylelix.epodroznik.android.datamodel.Tariff;
import com.sylelix.epodroznik.android.synchronization.TicketSyncAdapter;
import com.sylelix.epodroznik.android.synchronization.UserDataSynchronizer;
import com.sylelix.epodroznik.android.ui.StickGraphicsProvider;
import com.sylelix.epodroznik.android.ui.activityBases.MainStateActivity;
import com.sylelix.epodroznik.android.ui.components.SingleToast;
import com.sylelix.epodroznik.android.ui.components.dialogs.DialogUtils;
import com.sylelix.epodroznik.android.ui.components.forms.ticketdefine.DefineTicketDataModel;
import com.sylelix.epodroznik.android.ui.components.forms.ticketdefine.DefineTicketDataModel.ProductTab;
import com.sylelix.epodroznik.android.ui.components.forms.ticketdefine.items.IPlaceItemListener;
import com.sylelix.epodroznik.android.ui.components.forms.ticketdefine.items.IStickItemListener;
import com.sylelix.epodroznik.android.ui.components.forms.ticketdefine.items.StickItem;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Defines the tickets of the connection between EXTRA_FROM and EXTRA_TO: one StickItem per stick, the places of each
 * product tab (each starts with one place of its first human tariff), then reserves them and opens the payment.
 */
public class DefineTicketActivity extends MainStateActivity implements IStickItemListener, IPlaceItemListener {

	/**
	 * Intent extras holding the source and destination names; both are sent when loading the
	 * selling data and again in the reservation order.
	 */
	public static final String EXTRA_FROM = "EXTRA_FROM", EXTRA_TO = "EXTRA_TO";
	/**
	 * Colours are cycled by stick index: the stick at index 2 takes STICK_COLORS[0] (2 % 2 = 0),
	 * and the stick at index 1 takes STICK_COLORS[1].
	 */
	private static final int[] STICK_COLORS = { 0xFF1E3A5F, 0xFF388E3C };

	private TextView message;
	private LinearLayout sticksView;
	private List<StickSellingData> sticks;
	/**
	 * Indexed as tabs.get(stick).get(tab), in parallel with sticks. Each ProductTab is edited in
	 * place and reused by every refill.
	 */
	private final List<List<ProductTab>> tabs = new ArrayList<List<ProductTab>>();
	/**
	 * Active tab number for each stick; the array starts zero-filled, so each stick begins on its
	 * first tab.
	 */
	private int[] activeTabs;

	public DefineTicketActivity() {
		super(true, false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing()) {
			return;
		}
		setMainContentView(R.layout.screen_define_ticket);
		final String from = getIntent().getStringExtra(EXTRA_FROM), to = getIntent().getStringExtra(EXTRA_TO);
		message = (TextView) findViewById(R.id.screen_define_ticket_message);
		sticksView = (LinearLayout) findViewById(R.id.screen_define_ticket_sticks);
		findViewById(R.id.screen_define_ticket_reserve).setOnClickListener(v -> reserve());
		// The selling data is fetched off the UI thread and handed to showSticks only when the
		// fetch succeeds.
		getWSTaskManager().executeGUITask(() -> {
			try {
				List<StickSellingData> data = DataModelConverter.convertSellingData(WebServiceHelper.getWebService()
						.getConnectionSellingData(from, to, UserDataSynchronizer.userInfo()));
				runOnUiThread(() -> showSticks(data));
			} catch (Exception e) {
				// the service's message stands instead of the sticks
				runOnUiThread(() -> message.setText(e.getMessage()));
			}
		});
	}

	private void showSticks(List<StickSellingData> data) {
		sticks = data;
		activeTabs = new int[data.size()];
		// For each index s, the stick's tab list is added to tabs and its StickItem to sticksView
		// before refill(s), which looks both up by that index.
		for (int s = 0; s < data.size(); s++) {
			List<ProductTab> stickTabs = new ArrayList<ProductTab>();
			for (StickSellingData.ProductTabSellingData tab : data.get(s).getProductTabs()) {
				List<MultipliedTicketOrder> places = new ArrayList<MultipliedTicketOrder>();
				Tariff human = humanTariff(tab.getTariffs());
				// A tab without a human tariff starts with no places.
				if (human != null) {
					places.add(place(human));
				}
				stickTabs.add(new ProductTab(tab.getType(), tab.getTariffs(), places, tab.isOnlyOneSeatPerTicket(), new HashMap<Integer, String>()));
			}
			tabs.add(stickTabs);
			sticksView.addView(new StickItem(this, new StickGraphicsProvider(), this, this));
			refill(s);
		}
		// The button is made visible only once sticks, tabs and activeTabs are filled, since
		// reserve() reads all three.
		findViewById(R.id.screen_define_ticket_reserve).setVisibility(View.VISIBLE);
	}

	private void refill(int s) {
		StickSellingData stick = sticks.get(s);
		StickItem item = (StickItem) sticksView.getChildAt(s);
		// A new DefineTicketDataModel is built each time around the same tab lists, so edits made
		// in the callbacks appear on the next refill.
		item.fill(s, STICK_COLORS[s % STICK_COLORS.length], new DefineTicketDataModel(stick.getSubSticks(), false, tabs.get(s), activeTabs[s]),
				stick.isSellable());
		// The cause message is set only for a stick that cannot be sold and carries a cause.
		if (!stick.isSellable() && stick.getNotSellableCause() != null) {
			item.setSellingUnavaibleCauseMessage(stick.getNotSellableCause());
		}
	}

	/**
	 * Returns the first tariff, in list order, whose travelling entity is human, or null if there
	 * is none.
	 */
	private static Tariff humanTariff(List<Tariff> tariffs) {
		for (Tariff tariff : tariffs) {
			if (tariff.getTravellingEntityType().isHuman()) {
				return tariff;
			}
		}
		return null;
	}

	private static MultipliedTicketOrder place(Tariff tariff) {
		// One place at the tariff's place price, with multiplier 1.
		return new MultipliedTicketOrder(new MultipledPlace(new Place(tariff.getPurchasingProcessData().getPlacePrice(), null, null), 1), tariff);
	}

	private void placesChanged(int s, int t) {
		// Errors are keyed by place position. After a place is added, removed or replaced those
		// keys may point at the wrong place, so they are dropped.
		tabs.get(s).get(t).placesErrors.clear();
		refill(s);
	}

	@Override
	public void onProductTabChanged(int stickPosition, int productTabNumber) {
		// A refill adds the active tab checked again, which reports it once more.
		if (activeTabs[stickPosition] != productTabNumber) {
			activeTabs[stickPosition] = productTabNumber;
			refill(stickPosition);
		}
	}

	@Override
	public boolean onProductTabTouch(int stickPosition, int productTabNumber) {
		// The touch is let through only for a tab with at least one available place tariff; a tab
		// with none gets the toast and true instead.
		if (TicketUtils.anyPlaceTariffAvailable(tabs.get(stickPosition).get(productTabNumber).tariffs)) {
			return false;
		}
		new SingleToast(this).show(getString(R.string.screen_define_ticket_tab_unavailable), Toast.LENGTH_SHORT);
		return true;
	}

	@Override
	public void onAddHumanPlaceButtonClicked(int stickPosition, int productTabNumber) {
		ProductTab tab = tabs.get(stickPosition).get(productTabNumber);
		Tariff human = humanTariff(tab.tariffs);
		if (human != null) {
			tab.tickets.add(place(human));
			placesChanged(stickPosition, productTabNumber);
		}
	}

	@Override
	public void onAddPlaceButtonClicked(int stickPosition, int productTabNumber) {
		chooseTariff(stickPosition, productTabNumber, -1);
	}

	@Override
	public void onPlaceEditButtonCliced(int stickPosition, int ticketTabNumber, int ticketPlacePosition) {
		chooseTariff(stickPosition, ticketTabNumber, ticketPlacePosition);
	}

	@Override
	public void onPlaceRemoveButtonClicked(int stickPosition, int ticketTabNumber, int ticketPlacePosition) {
		tabs.get(stickPosition).get(ticketTabNumber).tickets.remove(ticketPlacePosition);
		placesChanged(stickPosition, ticketTabNumber);
	}

	@Override
	public void onCarrierButtonClicked(int stickPosition, int carrierIndex) {
		// carrierIndex addresses the stick's sub-sticks. The chosen sub-stick's carrier titles the
		// dialog and its two ends fill the route text.
		SubStickSellingData subStick = sticks.get(stickPosition).getSubSticks().get(carrierIndex);
		DialogUtils.createTwoButtonDialog(this, subStick.getCarrier(),
				getString(R.string.screen_define_ticket_route, subStick.getFrom(), subStick.getTo())).show();
	}

	/** Lists the tab's tariffs: the chosen one is added as a place, or replaces the tariff of the place at position. */
	private void chooseTariff(int s, int t, int position) {
		List<Tariff> tariffs = tabs.get(s).get(t).tariffs;
		String[] names = new String[tariffs.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = tariffs.get(i).getName();
		}
		new AlertDialog.Builder(this).setTitle(R.string.ep_str_tariff).setItems(names, (dialog, which) -> {
			List<MultipliedTicketOrder> places = tabs.get(s).get(t).tickets;
			// Dialog rows follow the tariff list order, so which indexes tariffs directly. For
			// example, position 2 with which 0 replaces the third place with the first tariff.
			if (position < 0) {
				places.add(place(tariffs.get(which)));
			} else {
				places.set(position, place(tariffs.get(which)));
			}
			placesChanged(s, t);
		}).show();
	}

	/** Sends the active tab's places of each sellable stick; place errors come back onto their PlaceItems. */
	private void reserve() {
		final JSONObject order = new JSONObject();
		try {
			JSONArray sticksOrder = new JSONArray();
			for (int s = 0; s < sticks.size(); s++) {
				JSONArray places = new JSONArray();
				if (sticks.get(s).isSellable()) {
					// A stick that cannot be sold still gets an entry with an empty places array,
					// so each entry's index equals its stick index.
					for (MultipliedTicketOrder place : tabs.get(s).get(activeTabs[s]).tickets) {
						places.put(new JSONObject().put("tariff", place.getTariff().getName()).put("count", place.getMultipliedPlace().getMultipler()));
					}
				}
				// Example entry for a stick on tab 0 with one place:
				// {"tab":0,"places":[{"tariff":name,"count":1}]}, where count is the place's
				// multiplier.
				sticksOrder.put(new JSONObject().put("tab", activeTabs[s]).put("places", places));
			}
			order.put("from", getIntent().getStringExtra(EXTRA_FROM)).put("to", getIntent().getStringExtra(EXTRA_TO)).put("sticks", sticksOrder);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		getWSTaskManager().executeGUITask(() -> {
			try {
				JSONObject result = WebServiceHelper.getWebService().reserveOrder(order, UserDataSynchronizer.userInfo());
				JSONArray errors = result.optJSONArray("errors");
				// An errors array ends the flow here: its entries are shown on the places and no
				// payment screen opens.
				if (errors != null) {
					runOnUiThread(() -> showPlacesErrors(errors));
					return;
				}
				long id = result.getLong("reservationId");
				// The new reservation is synced on the executor before PaymentActivity opens,
				// because that screen prices it from the data store.
				TicketSyncAdapter.syncReservation(id, null);
				runOnUiThread(() -> {
					startActivity(new Intent(this, PaymentActivity.class).putExtra(PaymentActivity.RESERVATION_ID, id));
					// Finishing here means going back from the payment screen does not return to
					// this order.
					finish();
				});
			} catch (Exception e) {
				getInProgressComponentsManager().handleUncaughtException(e);
			}
		});
	}

	private void showPlacesErrors(JSONArray errors) {
		try {
			for (int i = 0; i < errors.length(); i++) {
				JSONObject error = errors.getJSONObject(i);
				// Each error gives stick, tab and place indices and a message, and is stored in
				// that tab's placesErrors under the place index. A stick or tab index out of range
				// throws IndexOutOfBoundsException.
				tabs.get(error.getInt("stick")).get(error.getInt("tab")).placesErrors.put(error.getInt("place"), error.getString("message"));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		// Every stick is refilled, since the errors may concern any of them.
		for (int s = 0; s < sticks.size(); s++) {
			refill(s);
		}
	}
}
