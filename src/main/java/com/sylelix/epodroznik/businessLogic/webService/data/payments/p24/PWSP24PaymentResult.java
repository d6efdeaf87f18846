/*
 * Answer of checkP24PaymentStatus: a single immutable status, one of NEW, PENDING, AUTHORIZED or
 * ERROR.
 */
package com.sylelix.epodroznik.businessLogic.webService.data.payments.p24;

public class PWSP24PaymentResult {
	public enum EPWSP24PaymentStatus {
		NEW, PENDING, AUTHORIZED, ERROR
	}

	private final EPWSP24PaymentStatus status;

	public PWSP24PaymentResult(EPWSP24PaymentStatus status) { this.status = status; }
	public EPWSP24PaymentStatus getStatus() { return status; }
}
