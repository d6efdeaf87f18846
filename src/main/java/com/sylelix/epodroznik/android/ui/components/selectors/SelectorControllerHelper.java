package com.sylelix.epodroznik.android.ui.components.selectors;

import com.sylelix.epodroznik.android.datamodel.suggestions.SuggestionCountry;

import java.util.List;

public final class SelectorControllerHelper {
    private SelectorControllerHelper() {
    }

    /** True when a country of the list has the given id (never for a null id). */
    public static boolean containsSelectedCountry(List<SuggestionCountry> countries, Long countryScopeId) {
        for (SuggestionCountry country : countries) {
            if (countryScopeId != null && countryScopeId.equals(country.getId())) {
                return true;
            }
        }
        return false;
    }
}
