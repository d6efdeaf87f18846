package com.sylelix.epodroznik.android.datamodel.suggestions;

import com.sylelix.epodroznik.android.R;

public final class SuggestionFiller {
	private SuggestionFiller() { }
	/** The string resource naming a suggestion type (section titles of the suggestion list). */
	public static int getTypeNameResource(ESugesstionType type) {
		switch (type) {
			case CITY:
				return R.string.ep_str_suggestion_type_city;
			case TRAIN_STATION:
				return R.string.ep_str_suggestion_type_train_station;
			case BUS_STOP:
				return R.string.ep_str_suggestion_type_bus_stop;
			default:
				return R.string.ep_str_suggestion_type_stop;
		}
	}
}
