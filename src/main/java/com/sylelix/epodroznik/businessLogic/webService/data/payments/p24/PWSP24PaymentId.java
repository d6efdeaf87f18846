/*
 * Immutable pair returned by registerP24Payment and handed back to checkP24PaymentStatus: the
 * transfer-screen token and an external-system payment id.
 */
package com.sylelix.epodroznik.businessLogic.webService.data.payments.p24;

public class PWSP24PaymentId {
	private final String token;
	private final String extSysPaymentId;

	public PWSP24PaymentId(String token, String extSysPaymentId) {
		this.token = token;
		this.extSysPaymentId = extSysPaymentId;
	}

	/** Token for the Przelewy24 transfer screen. */
	public String getToken() { return token; }
	public String getExtSysPaymentId() { return extSysPaymentId; }
}
