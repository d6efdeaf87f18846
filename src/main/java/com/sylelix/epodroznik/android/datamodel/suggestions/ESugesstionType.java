package com.sylelix.epodroznik.android.datamodel.suggestions;

/** Kind of a suggested place; suggestions are grouped by the general type. */
public enum ESugesstionType {
	CITY(null), STOP(null), TRAIN_STATION(STOP), BUS_STOP(STOP);

	private final ESugesstionType genralType;

	ESugesstionType(ESugesstionType genralType) {
		this.genralType = genralType;
	}

	public ESugesstionType getGenralType() { return genralType == null ? this : genralType; }
}
