/*
 * Immutable pairing of counted places with the one tariff that applies to all of them, e.g. three
 * identical places priced by a single tariff.
 */
package com.sylelix.epodroznik.android.datamodel;

/** Places of one tariff being ordered. */
public class MultipliedTicketOrder {
	private final MultipledPlace multipliedPlace;
	private final Tariff tariff;

	public MultipliedTicketOrder(MultipledPlace multipliedPlace, Tariff tariff) {
		this.multipliedPlace = multipliedPlace;
		this.tariff = tariff;
	}

	public MultipledPlace getMultipliedPlace() { return multipliedPlace; }
	public Tariff getTariff() { return tariff; }
}
