package com.sylelix.epodroznik.android.datamodel;

/** Price data of a tariff for the purchase: the regular price shown struck out (grosze), or null. */
public class PurchasingProcessData {
	private final Integer strikedOutPrice;

	public PurchasingProcessData(Integer strikedOutPrice) { this.strikedOutPrice = strikedOutPrice; }
	public Integer getStrikedOutPrice() { return strikedOutPrice; }
}
