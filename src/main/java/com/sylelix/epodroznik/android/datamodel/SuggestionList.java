/*
 * Result of a suggestion search: the suggested places, the countries offered for narrowing the
 * search, and a flag saying more results exist. After construction only the flag can change,
 * through setMore; the lists are kept exactly as passed in.
 */
package com.sylelix.epodroznik.android.datamodel;

import com.sylelix.epodroznik.android.datamodel.suggestions.ISugesstion;
import com.sylelix.epodroznik.android.datamodel.suggestions.SuggestionCountry;

import java.util.List;

/** Places suggested for a typed text, the countries they lie in, and whether more are available. */
public class SuggestionList {
	private final List<ISugesstion> suggestionsList;
	private final List<SuggestionCountry> countries;
	private boolean more;

	public SuggestionList(List<ISugesstion> suggestionsList, List<SuggestionCountry> countries, boolean more) {
		this.suggestionsList = suggestionsList;
		this.countries = countries;
		this.more = more;
	}

	public List<ISugesstion> getSuggestionsList() { return suggestionsList; }
	public List<SuggestionCountry> getCountries() { return countries; }
	public boolean isMore() { return more; }
	public void setMore(boolean more) { this.more = more; }
}
