/*
 * The invoice customer kinds. SimpleInvoiceView uses COMPANY to show the company heading and the
 * tax id line.
 */
package com.sylelix.epodroznik.android.ui.components.forms.paymentView;

public enum EInvoiceCustomerType {
	PRIVATE,
	COMPANY
}
