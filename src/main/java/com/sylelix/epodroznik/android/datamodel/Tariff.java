/*
 * A named tariff for one travelling entity type, with its prices and place limit held in
 * PurchasingProcessData; ProductTabSellingData lists the tariffs a product is sold in.
 */
package com.sylelix.epodroznik.android.datamodel;

public class Tariff {
	private final String name;
	private final ETravellingEntityType travellingEntityType;
	private final PurchasingProcessData purchasingProcessData;

	public Tariff(String name, ETravellingEntityType travellingEntityType, PurchasingProcessData purchasingProcessData) {
		this.name = name;
		this.travellingEntityType = travellingEntityType;
		this.purchasingProcessData = purchasingProcessData;
	}

	public String getName() { return name; }
	public ETravellingEntityType getTravellingEntityType() { return travellingEntityType; }
	public PurchasingProcessData getPurchasingProcessData() { return purchasingProcessData; }
}
