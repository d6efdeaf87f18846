package com.sylelix.epodroznik.android.ui.components.forms.paymentView;

import com.sylelix.epodroznik.android.datamodel.PaymentMethod;

/**
 * Receives the choices made in a DefinePaymentView.
 */
public interface DefinePaymentViewController {
	void setPaymentMethod(PaymentMethod method);

	void onPayerItemSelected();

	void onInvoiceItemSelected(EInvoiceCustomerType type);
}
