package com.sylelix.epodroznik.android.datamodel;

/** What a ticket carries: a person or a thing. */
public enum ETravellingEntityType {
	PERSON(true), BAGGAGE(false), BIKE(false), DOG(false), PARCEL(false);

	private final boolean human;

	ETravellingEntityType(boolean human) {
		this.human = human;
	}

	public boolean isHuman() { return human; }
}
