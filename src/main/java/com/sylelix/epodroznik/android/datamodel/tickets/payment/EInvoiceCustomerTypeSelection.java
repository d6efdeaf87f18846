package com.sylelix.epodroznik.android.datamodel.tickets.payment;

/** Which invoice the user chose: none, for a private person or for a company. */
public enum EInvoiceCustomerTypeSelection {
	NONE, PRIVATE, COMPANY
}
