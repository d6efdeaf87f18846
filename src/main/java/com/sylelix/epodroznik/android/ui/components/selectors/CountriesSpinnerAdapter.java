package com.sylelix.epodroznik.android.ui.components.selectors;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.sylelix.epodroznik.android.datamodel.suggestions.SuggestionCountry;

import java.util.List;

/** Countries a search can be limited to, for a Spinner. */
public class CountriesSpinnerAdapter extends ArrayAdapter<SuggestionCountry> {

    public CountriesSpinnerAdapter(Context context) {
        super(context, android.R.layout.simple_spinner_item);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /** Shows the countries of the latest result (the caller clears the old ones first). */
    public void calculateItemsToShow(List<SuggestionCountry> countries) {
        addAll(countries);
    }
}
