/*
 * Holds the user-data provider authority and a content URI built from it with the "tickets" path.
 */
package com.sylelix.epodroznik.android.synchronization;

import android.net.Uri;

public class UserDataSynchronizationConst
{
	public static final String USER_DATA_AUTHORITY = "pl.superpks.epodroznik.userdata.provider";

	/** The content URI for this table. */
	public static final Uri CONTENT_URI = Uri.parse("content://" + USER_DATA_AUTHORITY + "/tickets");
}
