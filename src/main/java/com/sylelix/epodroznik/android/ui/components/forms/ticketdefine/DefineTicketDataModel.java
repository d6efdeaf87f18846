/*
 * Holds what the ticket-definition form shows for one stick: the sub-sticks, whether simple sticks
 * are displayed as one, the product tabs and the index of the active tab. Every per-tab accessor
 * indexes the tabs list directly, so a tab index must lie between zero and getProductTabsCount()
 * minus one, or List.get throws. The lists and maps passed to the constructors are stored as
 * given, so later changes the caller makes to them show through the getters.
 */
package com.sylelix.epodroznik.android.ui.components.forms.ticketdefine;

import com.sylelix.epodroznik.android.datamodel.EProductType;
import com.sylelix.epodroznik.android.datamodel.ETravellingEntityType;
import com.sylelix.epodroznik.android.datamodel.MultipliedTicketOrder;
import com.sylelix.epodroznik.android.datamodel.SubStickSellingData;
import com.sylelix.epodroznik.android.datamodel.Tariff;

import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/**
 * What is being bought for one stick: its sub-sticks and its product tabs, one of them active.
 */
public class DefineTicketDataModel {

	/** One product (tab): its tariffs, the places ordered, and errors by place index. */
	public static class ProductTab {
		public final EProductType type;
		public final List<Tariff> tariffs;
		public final List<MultipliedTicketOrder> tickets;
		public final boolean onlyOneSeatPerTicket;
		public final Map<Integer, String> placesErrors;

		public ProductTab(EProductType type, List<Tariff> tariffs, List<MultipliedTicketOrder> tickets,
				boolean onlyOneSeatPerTicket, Map<Integer, String> placesErrors) {
			this.type = type;
			this.tariffs = tariffs;
			this.tickets = tickets;
			this.onlyOneSeatPerTicket = onlyOneSeatPerTicket;
			this.placesErrors = placesErrors;
		}
	}

	private final List<SubStickSellingData> subStickSellingDataList;
	private final boolean displaySimpleSticksAsOne;
	private final List<ProductTab> tabs;
	/**
	 * Index into tabs, used by getActiveTabTickets; it is not checked against the tab count here.
	 */
	private final int activeProductTab;

	public DefineTicketDataModel(List<SubStickSellingData> subStickSellingDataList, boolean displaySimpleSticksAsOne,
			List<ProductTab> tabs, int activeProductTab) {
		this.subStickSellingDataList = subStickSellingDataList;
		this.displaySimpleSticksAsOne = displaySimpleSticksAsOne;
		this.tabs = tabs;
		this.activeProductTab = activeProductTab;
	}

	public int getActiveProductTab() {
		return activeProductTab;
	}

	public List<SubStickSellingData> getSubStickSellingDataList() {
		return subStickSellingDataList;
	}

	public boolean getDisplaySimpleSticksAsOne() {
		return displaySimpleSticksAsOne;
	}

	/**
	 * Throws IndexOutOfBoundsException when activeProductTab is outside the tabs list, for example
	 * any index when the list is empty.
	 */
	public List<MultipliedTicketOrder> getActiveTabTickets() {
		return tabs.get(activeProductTab).tickets;
	}

	/**
	 * The place index is boxed to an Integer key; the result is null when that place has no error
	 * entry.
	 */
	public String getPlacesError(int productTab, int placeIndex) {
		return tabs.get(productTab).placesErrors.get(placeIndex);
	}

	/** The entity types of the tab's tariffs. */
	public Collection<ETravellingEntityType> getAvailableTravelingEntitiyTypes(int productTab) {
		// An EnumSet drops duplicate types and keeps enum declaration order; for example, three
		// tariffs of two distinct types give a set of two. A tab without tariffs gives an empty
		// set.
		Collection<ETravellingEntityType> types = EnumSet.noneOf(ETravellingEntityType.class);
		for (Tariff tariff : tabs.get(productTab).tariffs) {
			types.add(tariff.getTravellingEntityType());
		}
		return types;
	}

	public boolean isOnlyOneSeatPerTicket(int productTab) {
		return tabs.get(productTab).onlyOneSeatPerTicket;
	}

	public int getProductTabsCount() {
		return tabs.size();
	}

	public EProductType getProductTabType(int tab) {
		return tabs.get(tab).type;
	}

	public List<Tariff> getTariffList(int tab) {
		return tabs.get(tab).tariffs;
	}
}
