package com.sylelix.epodroznik.android.common;

import android.content.Context;

import java.text.SimpleDateFormat;

/**
 * SimpleDateFormat in the locale of the context's configuration.
 */
public class SmartDateFormat extends SimpleDateFormat {

	public SmartDateFormat(Context context, String pattern) {
		super(pattern, context.getResources().getConfiguration().locale);
	}
}
