/*
 * A plain ISugesstion that holds the type, name and description it was built with. Lists group it
 * by the type's general type, so TRAIN_STATION falls under STOP.
 */
package com.sylelix.epodroznik.android.datamodel.suggestions;

public class PlaceSuggestion implements ISugesstion {
	private final ESugesstionType type;
	private final String name;
	private final String description;

	public PlaceSuggestion(ESugesstionType type, String name, String description) {
		this.type = type;
		this.name = name;
		this.description = description;
	}

	@Override
	public ESugesstionType getType() { return type; }
	@Override
	public String getName() { return name; }
	@Override
	public String getDescription() { return description; }
}
