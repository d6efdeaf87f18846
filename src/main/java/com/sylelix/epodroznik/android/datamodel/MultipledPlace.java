/*
 * Immutable pair of a place and its count, e.g. multipler 3 stands for three identical places.
 */
package com.sylelix.epodroznik.android.datamodel;

/** A number of identical places. */
public class MultipledPlace {
	private final Place place;
	private final int multipler;

	public MultipledPlace(Place place, int multipler) {
		this.place = place;
		this.multipler = multipler;
	}

	public Place getPlace() { return place; }
	public int getMultipler() { return multipler; }
}
