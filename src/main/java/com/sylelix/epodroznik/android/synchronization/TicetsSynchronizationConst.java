/*
 * Holds the tickets provider authority, the content URI built from it, and a key string for a new
 * ticket count.
 */
package com.sylelix.epodroznik.android.synchronization;

import android.net.Uri;

public class TicetsSynchronizationConst
{
	public static final String TICKETS_AUTHORITY = "pl.superpks.epodroznik.tickets.provider";

	/** The content URI for this table. */
	public static final Uri CONTENT_URI = Uri.parse("content://" + TICKETS_AUTHORITY + "/tickets");

	public static final String NEW_TICKETS_COUNT = "pl.epodroznik.tickets.new";
}
