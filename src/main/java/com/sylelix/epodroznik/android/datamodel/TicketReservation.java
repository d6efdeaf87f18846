/*
 * A reservation's id, its state (unpaid, paid or cancelled), its payment deadline and the invoice
 * actions offered for it. TicketDetailedReservation pairs it with its tickets.
 */
package com.sylelix.epodroznik.android.datamodel;

import java.util.Date;
import java.util.List;

public class TicketReservation {
	/**
	 * States a reservation can be in; getPaymentTimeout is meaningful only for UNPAYED.
	 */
	public enum EReservationType {
		UNPAYED, PAID, CANCELLED
	}

	private final long id;
	private final EReservationType type;
	private final Date paymentTimeout;
	private final List<EInvoiceAction> invoiceActions;

	public TicketReservation(long id, EReservationType type, Date paymentTimeout, List<EInvoiceAction> invoiceActions) {
		this.id = id;
		this.type = type;
		this.paymentTimeout = paymentTimeout;
		this.invoiceActions = invoiceActions;
	}

	public long getId() { return id; }
	public EReservationType getType() { return type; }
	/** Until when an unpaid reservation may be paid; null for others. */
	public Date getPaymentTimeout() { return paymentTimeout; }
	public List<EInvoiceAction> getInvoiceActions() { return invoiceActions; }
}
