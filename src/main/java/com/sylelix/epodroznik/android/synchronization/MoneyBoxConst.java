/*
 * Holds the MoneyBox provider authority, the content URI built from it, and a key string for a new
 * count.
 */
package com.sylelix.epodroznik.android.synchronization;

import android.net.Uri;

public class MoneyBoxConst
{
	public static final String MONEYBOX_AUTHORITY = "pl.superpks.epodroznik.moneybox.provider";

	/** The content URI for this table. */
	public static final Uri CONTENT_URI = Uri.parse("content://" + MONEYBOX_AUTHORITY + "/moneybox");

	public static final String NEW_TICKETS_COUNT = "pl.epodroznik.moneybox.new";

}
