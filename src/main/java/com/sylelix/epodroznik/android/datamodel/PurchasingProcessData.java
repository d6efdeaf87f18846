package com.sylelix.epodroznik.android.datamodel;

/**
 * Price data of a tariff for the purchase (grosze): the regular price shown struck out, or null; the price of one
 * place and how many places one order may hold.
 */
public class PurchasingProcessData {
	private final Integer strikedOutPrice;
	private final int placePrice;
	private final int placesLimit;

	public PurchasingProcessData(Integer strikedOutPrice, int placePrice, int placesLimit) {
		this.strikedOutPrice = strikedOutPrice;
		this.placePrice = placePrice;
		this.placesLimit = placesLimit;
	}

	public Integer getStrikedOutPrice() { return strikedOutPrice; }
	public int getPlacePrice() { return placePrice; }
	public int getPlacesLimit() { return placesLimit; }
}
