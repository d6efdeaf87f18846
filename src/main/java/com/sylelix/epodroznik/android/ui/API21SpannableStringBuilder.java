package com.sylelix.epodroznik.android.ui;

import android.text.SpannableStringBuilder;

/**
 * Brings append(text, span, flags), added to SpannableStringBuilder in API 21, to older systems.
 */
public class API21SpannableStringBuilder extends SpannableStringBuilder {

	@Override
	public API21SpannableStringBuilder append(CharSequence text, Object what, int flags) {
		int start = length();
		append(text);
		setSpan(what, start, length(), flags);
		return this;
	}
}
