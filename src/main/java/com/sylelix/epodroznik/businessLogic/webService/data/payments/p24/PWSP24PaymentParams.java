/*
 * Immutable input of registerP24Payment: SDK version, payer e-mail and payer name, kept exactly as
 * given with no checks, so any of them may be null.
 */
package com.sylelix.epodroznik.businessLogic.webService.data.payments.p24;

public class PWSP24PaymentParams {
	private final String sdkVersion;
	private final String email;
	private final String payerName;

	public PWSP24PaymentParams(String sdkVersion, String email, String payerName) {
		this.sdkVersion = sdkVersion;
		this.email = email;
		this.payerName = payerName;
	}

	public String getSdkVersion() { return sdkVersion; }
	public String getEmail() { return email; }
	public String getPayerName() { return payerName; }
}
