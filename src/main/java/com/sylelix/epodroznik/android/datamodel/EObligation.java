package com.sylelix.epodroznik.android.datamodel;

/** Whether an invoice is required, optional or not available for a purchase. */
public enum EObligation {
	REQUIRED, OPTIONAL, NOT_APPLY
}
