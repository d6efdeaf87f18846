package com.sylelix.epodroznik.android.datamodel;

/** What the user may do with the invoice of a reservation. */
public enum EInvoiceAction {
	ISSUE, SEND_DUPLICATE
}
