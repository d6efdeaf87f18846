/*
 * A plain mutable holder for a selector's state: the country list, the suggestion list, a boolean
 * flag and the search text. Fields start as null or false until their setters are called. Nothing
 * is validated or copied, so the lists stay shared with whoever set them.
 */
package com.sylelix.epodroznik.android.ui.components.selectors;

import com.sylelix.epodroznik.android.datamodel.suggestions.ISugesstion;
import com.sylelix.epodroznik.android.datamodel.suggestions.SuggestionCountry;

import java.util.List;

/** Saved state of a location selector: results, countries, the "more" flag and the typed text. */
public class SelectorDataModel {
    private List<SuggestionCountry> countries;
    private List<ISugesstion> suggestionList;
    private boolean needMore;
    private String searchWord;

    public List<SuggestionCountry> getCountries() {
        return countries;
    }

    public void setCountries(List<SuggestionCountry> countries) {
        this.countries = countries;
    }

    public List<ISugesstion> getSuggestionList() {
        return suggestionList;
    }

    public void setSuggestionList(List<ISugesstion> suggestionList) {
        this.suggestionList = suggestionList;
    }

    public boolean isNeedMore() {
        return needMore;
    }

    public void setNeedMore(boolean needMore) {
        this.needMore = needMore;
    }

    public String getSearchWord() {
        return searchWord;
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }
}
