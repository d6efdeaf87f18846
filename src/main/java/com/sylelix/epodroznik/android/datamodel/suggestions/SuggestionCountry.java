package com.sylelix.epodroznik.android.datamodel.suggestions;

/** A country a location search can be limited to. */
public class SuggestionCountry {
	private final Long id;
	private final String name;

	public SuggestionCountry(Long id, String name) {
		this.id = id;
		this.name = name;
	}

	public Long getId() { return id; }
	public String getName() { return name; }
	@Override
	public String toString() { return name; }
}
