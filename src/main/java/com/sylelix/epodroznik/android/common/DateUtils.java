/*
 * Formats dates in the default locale and time zone, building a new SimpleDateFormat on each call
 * so no formatter is shared between threads; validity begin and end use the same pattern, to the
 * minute.
 */
package com.sylelix.epodroznik.android.common;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	public static String formatFullDate(Date d) {
		return new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(d);
	}

	public static String formatTicketValidityBegin(Date d) {
		return new SimpleDateFormat("dd.MM.yyyy HH:mm").format(d);
	}

	public static String formatTicketValidityEnd(Date d) {
		return new SimpleDateFormat("dd.MM.yyyy HH:mm").format(d);
	}
}
