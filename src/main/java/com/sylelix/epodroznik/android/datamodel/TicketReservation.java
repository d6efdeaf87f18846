package com.sylelix.epodroznik.android.datamodel;

import java.util.Date;
import java.util.List;

public class TicketReservation {
	public enum EReservationType {
		UNPAYED, PAID, CANCELLED
	}

	private final long id;
	private final EReservationType type;
	private final Date reservationDate;
	private final Date paymentTimeout;
	private final List<EInvoiceAction> invoiceActions;

	public TicketReservation(long id, EReservationType type, Date reservationDate, Date paymentTimeout, List<EInvoiceAction> invoiceActions) {
		this.id = id;
		this.type = type;
		this.reservationDate = reservationDate;
		this.paymentTimeout = paymentTimeout;
		this.invoiceActions = invoiceActions;
	}

	public long getId() { return id; }
	public EReservationType getType() { return type; }
	public Date getReservationDate() { return reservationDate; }
	/** Until when an unpaid reservation may be paid; null for others. */
	public Date getPaymentTimeout() { return paymentTimeout; }
	public List<EInvoiceAction> getInvoiceActions() { return invoiceActions; }
}
