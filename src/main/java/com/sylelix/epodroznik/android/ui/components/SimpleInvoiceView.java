/*
 * Renders invoice data as plain text. The first line is a private or company heading, followed by
 * the name, an optional tax id, the street, and the postcode with city. Both fill and
 * setCustomerType re-render, so they may be called in either order.
 */
package com.sylelix.epodroznik.android.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datamodel.Invoice;
import com.sylelix.epodroznik.android.ui.components.forms.paymentView.EInvoiceCustomerType;

/**
 * Invoice data as lines of text, headed by the customer type; the tax id line only for a company.
 */
public class SimpleInvoiceView extends TextView {
	private Invoice invoice;
	/**
	 * Stays PRIVATE until setCustomerType is called, so the tax id line is hidden by default.
	 */
	private EInvoiceCustomerType type = EInvoiceCustomerType.PRIVATE;

	public SimpleInvoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void fill(Invoice invoice) {
		this.invoice = invoice;
		render();
	}

	public void setCustomerType(EInvoiceCustomerType type) {
		this.type = type;
		render();
	}

	private void render() {
		boolean company = type == EInvoiceCustomerType.COMPANY;
		StringBuilder sb = new StringBuilder(getContext().getString(
				company ? R.string.ep_str_invoice_company : R.string.ep_str_invoice_private));
		// Without an invoice only the heading line is shown.
		if (invoice != null) {
			sb.append('\n').append(invoice.getName());
			// The tax id line appears only for COMPANY and only when a tax id is present.
			if (company && invoice.getTaxId() != null) {
				sb.append("\nNIP: ").append(invoice.getTaxId());
			}
			sb.append('\n').append(invoice.getStreet()).append('\n').append(invoice.getPostCode()).append(' ')
					.append(invoice.getCity());
		}
		setText(sb);
	}
}
