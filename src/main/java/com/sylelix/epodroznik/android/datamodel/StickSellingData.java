package com.sylelix.epodroznik.android.datamodel;

import java.util.List;

/** Selling data of one stick of a connection: its sub-sticks, its product tabs, or why it is not sold. */
public class StickSellingData {

	/** A product of the stick and the tariffs it is sold in. */
	public static class ProductTabSellingData {
		private final EProductType type;
		private final boolean onlyOneSeatPerTicket;
		private final List<Tariff> tariffs;

		public ProductTabSellingData(EProductType type, boolean onlyOneSeatPerTicket, List<Tariff> tariffs) {
			this.type = type;
			this.onlyOneSeatPerTicket = onlyOneSeatPerTicket;
			this.tariffs = tariffs;
		}

		public EProductType getType() { return type; }
		public boolean isOnlyOneSeatPerTicket() { return onlyOneSeatPerTicket; }
		public List<Tariff> getTariffs() { return tariffs; }
	}

	private final List<SubStickSellingData> subSticks;
	private final boolean sellable;
	private final String notSellableCause;
	private final List<ProductTabSellingData> productTabs;

	public StickSellingData(List<SubStickSellingData> subSticks, boolean sellable, String notSellableCause,
			List<ProductTabSellingData> productTabs) {
		this.subSticks = subSticks;
		this.sellable = sellable;
		this.notSellableCause = notSellableCause;
		this.productTabs = productTabs;
	}

	public List<SubStickSellingData> getSubSticks() { return subSticks; }
	public boolean isSellable() { return sellable; }
	/** The service's reason for a stick that is not sold, or null. */
	public String getNotSellableCause() { return notSellableCause; }
	public List<ProductTabSellingData> getProductTabs() { return productTabs; }
}
