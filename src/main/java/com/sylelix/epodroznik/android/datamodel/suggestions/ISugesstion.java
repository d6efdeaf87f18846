package com.sylelix.epodroznik.android.datamodel.suggestions;

/** A place suggested for a typed text. */
public interface ISugesstion {
	ESugesstionType getType();

	String getName();

	/** Extra line (e.g. the region), or null. */
	String getDescription();
}
