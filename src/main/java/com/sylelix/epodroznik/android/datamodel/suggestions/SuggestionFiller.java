package com.sylelix.epodroznik.android.datamodel.suggestions;

import com.sylelix.epodroznik.android.R;

public final class SuggestionFiller {
	private SuggestionFiller() { }
	/** The string resource naming a general suggestion type (section titles of the suggestion list). */
	public static int getTypeNameResource(ESugesstionType type) {
		return type == ESugesstionType.CITY ? R.string.ep_str_suggestion_type_city : R.string.ep_str_suggestion_type_stop;
	}
}
